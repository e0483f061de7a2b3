/*
 * Binds one collected topic record into its row. The row shows the description, the reply and like
 * counts, the poster's date and nickname, the avatar and a finalist badge. The avatar view is
 * tagged with the avatar url and given frameCover as a placeholder. An AvatarLoadCallback then
 * loads the image and reads frameCover back as its fallback, with the tag letting it drop results
 * for an older record. A click on the user area opens that user's page with userName in a Bundle.
 * Any other click opens the topic detail and logs a collected-tab event.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.TabAdapter;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.feedback.ReadFeedBackPresenter;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.common.widiget.TopicCollectLinearLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

public class TopicCollectHolder extends BaseHolder implements View.OnClickListener {

    private TopicCollectLinearLayout collectLayout;
    private ReadFeedBack.Record record;
    /**
     * Package-private because AvatarLoadCallback reads it. The cast assumes the drawable resource
     * decodes to a BitmapDrawable.
     */
    BitmapDrawable frameCover;

    public TopicCollectHolder(Context context, BasePresenter presenter) {
        super(new TopicCollectLinearLayout(context), presenter);
        frameCover = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mine_photo_cover);
    }

    @Override
    protected final void initView(View view) {
        collectLayout = (TopicCollectLinearLayout)view;
        collectLayout.setOnClickListener(this);
    }
    @Override
    public void bindHolder(StyleNameProvider model, int position) {
        super.bindHolder(model, position);
        record = (ReadFeedBack.Record) model;
        if (record != null) {
            String replyPraise;
            // The check is on topicContent while the text comes from contentSimpleFormat. The else
            // branch clears text left behind by the record this recycled row showed before.
            if (!TextUtils.isEmpty(record.topicContent)) {
                collectLayout.mDesc.setText(record.contentSimpleFormat);
            } else {
                collectLayout.mDesc.setText("");
            }
            // With replyNum 3 and likeNum 5 this gives "回复 3     点赞 5".
            replyPraise = "回复 " + record.replyNum + "     点赞 " + record.likeNum;
            collectLayout.mTvReplyPraise.setText(replyPraise);

            collectLayout.mUserView.mTvPublishDate.setText(record.time);
            collectLayout.mUserView.mTvName.setText(record.userNick);

            // The tag must be set before the load starts, because the callback compares the loaded
            // source against it.
            collectLayout.mUserView.mIvPhoto.setTag(record.avatar);
            ((AvatartFrameView)collectLayout.mUserView.mIvPhoto).setFrame(record.avatarFrame);
            ((AvatartFrameView)collectLayout.mUserView.mIvPhoto).setImageDrawable(frameCover);
            // INVISIBLE keeps the badge's space, so the layout does not shift between finalists
            // and others.
            collectLayout.mIvRuWei.setVisibility(record.inFinallist?View.VISIBLE:View.INVISIBLE);
            // The placeholder is set just before this, so the frame cover shows until the callback
            // replaces it.
            ImageUtil.loadImageQuick(record.avatar, new AvatarLoadCallback(this, collectLayout.mUserView.mIvPhoto));
            // The listener is attached on every bind, and onClick tells this view apart by
            // identity.
            collectLayout.mUserView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (record != null) {
            // A tap on the user area with an empty userName does nothing.
            if (v==collectLayout.mUserView) {
                if (!TextUtils.isEmpty(record.userName)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", record.userName);
                    // The presenter's view is cast to BaseFragment. loadUrl skips the launch when
                    // that fragment or its activity is null.
                    loadUrl((BaseFragment) presenter.getView(),
                            PluginUtil.makePluginUrl("pluginweb_pub_bookdetail", "PersonalFragment"), bundle, -1, false);
                }
            } else {
                ((ReadFeedBackPresenter)presenter).jumpDetail(record.url, null, -1, false);
                TabAdapter.TabViewHolder
                        .eventFeedBackClick("post", "post", null, record.topicId, "tab", "我收藏的", null, null);
            }
        }

    }

    /**
     * Launches the url through PluginRely only while the fragment is attached to an activity.
     */
    public void loadUrl(BaseFragment fragment, String url, Bundle bundle, int requestCode, boolean showInReadCenter) {
        if (fragment != null && fragment.getActivity() != null) {
            PluginRely.startActivityOrFragmentForResult(fragment.getActivity(), url, bundle, requestCode, showInReadCenter);
        }
    }
}
