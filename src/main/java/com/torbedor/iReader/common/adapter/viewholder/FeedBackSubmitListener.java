/*
 * Submit handler for the user feedback form. It validates the typed content and phone, which the
 * holder keeps in hint and extra, through canSubmit. Codes 2, 4 and 3 each show a toast instead of
 * submitting. Any other code publishes the tag, the content, the picture addresses and the phone.
 * Whenever the presenter is this FeedBackPresenter type, the soft keyboard is hidden afterwards,
 * whether or not anything was sent.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.feedback.FeedBackPresenter;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.plugin.PluginRely;

final class FeedBackSubmitListener implements View.OnClickListener {
    private FeedBackHolder   holder;
    private UserFeedBackData data;

    FeedBackSubmitListener(FeedBackHolder holder, UserFeedBackData data) {
        this.holder  = holder;
        this.data    = data;
    }

    @Override
    public final void onClick(View v) {
        if (holder.presenter instanceof FeedBackPresenter) {
            // canSubmit is called again for each branch with the same arguments. The toasts read
            // code 2 as more than 200 characters, 4 as fewer than 5 characters, and 3 as images
            // not yet uploaded.
            if (data.canSubmit(holder.extra, holder.hint) == 2) {
                PluginRely.showToast("不可输入超过200字哦~");
            }
            else if (data.canSubmit(holder.extra, holder.hint) == 4) {
                PluginRely.showToast("反馈内容不得少于5个字");
            }
            else if (data.canSubmit(holder.extra, holder.hint) == 3){
                PluginRely.showToast("还有部分图片未上传成功哦~");
            }
            else {
                if (TextUtils.isEmpty(holder.selectedTag)) {
                    // With no tag chosen, the presenter's default tag is stored on the holder, so
                    // later submits reuse it.
                    holder.selectedTag = ((FeedBackPresenter)holder.presenter).getTag();
                }
                ((FeedBackPresenter) holder.presenter).publishContent(
                        holder.selectedTag,
                        holder.hint,
                        data.getPicAddr().replace("&", "%26"),
                        holder.extra);
            }
            ((FeedBackPresenter) holder.presenter).hideSoftInputWindow();
        }
    }

}
