/*
 * Renders a topic collection row from a ReadFeedBack.Record: description, reply and like counts,
 * author name, date, framed avatar and finalist badge. The avatar shows a default image first and
 * then loads asynchronously. The expected URL is stored as the view's tag, so results for a row
 * that has since been rebound are discarded. Tapping the user block opens that user's personal
 * page; tapping elsewhere opens the record's detail through the presenter and logs a click. The
 * record field links bindHolder and onClick.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.presenter.ReadFeedBackPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.EventTracker;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.widiget.TopicCollectLinearLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

public class TopicCollectListHolder extends BaseHolder implements View.OnClickListener {
    /**
     * Decoded once per holder and used as the placeholder, and as the fallback when a load fails
     * or returns a null bitmap.
     */
    private BitmapDrawable defaultAvatar;
    private TopicCollectLinearLayout itemLayout;
    private ReadFeedBack.Record record;

    public TopicCollectListHolder(Context context, BasePresenter presenter) {
        super(new TopicCollectLinearLayout(context), presenter);
        defaultAvatar = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mine_photo_cover); // 默认头像
    }

    @Override
    protected void initView(View view) {
        // The row's click listener is attached once here, while the user block's listener is set
        // on each bind.
        itemLayout = (TopicCollectLinearLayout) view;
        itemLayout.setOnClickListener(this);
    }

    @Override
    public void bindHolder(StyleNameProvider data, int position) {
        super.bindHolder(data, position);
        record = (ReadFeedBack.Record) data;
        // A null record returns before any view is touched, so the row keeps its previous content
        // while onClick does nothing.
        if (record == null) {
            return;
        }

        // 点赞数 评论数 话题
        if (!TextUtils.isEmpty(record.topicContent)) {
            // The description shows contentSimpleFormat, but only when topicContent is non-empty.
            itemLayout.mDesc.setText(record.contentSimpleFormat);
        } else {
            itemLayout.mDesc.setText("");
        }

        // The two counts are joined with no separator, so 12 replies and 5 likes give "125".
        String replyPraiseStr = "" + record.replyNum + "" + record.likeNum;
        itemLayout.mTvReplyPraise.setText(replyPraiseStr);
        itemLayout.mUserView.mTvPublishDate.setText(record.time);
        itemLayout.mUserView.mTvName.setText(record.userNick);
        // Must be set before the load starts, because both callbacks compare the loaded URL with
        // this tag.
        itemLayout.mUserView.mIvPhoto.setTag(record.avatar);
        ((AvatartFrameView) itemLayout.mUserView.mIvPhoto).setFrame(record.avatarFrame);
        ((AvatartFrameView) itemLayout.mUserView.mIvPhoto).setImageDrawable(defaultAvatar);
        itemLayout.mIvRuWei.setVisibility(record.inFinallist ? View.VISIBLE : View.INVISIBLE);
        // 异步加载头像
        final View avatarView = itemLayout.mUserView.mIvPhoto;
        ImageHelper.loadImageQuick(record.avatar,new ImageHelper.LoadCallback(){

            @Override
            public void onSuccess(Bitmap bitmap, String url, boolean isCache) {
                // A late load for the row's previous record is dropped.
                if (!TextUtils.equals(url, (String) avatarView.getTag())) return;
                // A successful load that returns a null bitmap falls back to the default avatar.
                Bitmap bmp = bitmap;
                if (bmp == null) {
                    bmp = defaultAvatar.getBitmap();
                }
                ((AvatartFrameView) avatarView).setImageBitmap(bmp);
            }

            @Override
            public void onError(Exception exception, String url, Drawable drawable) {
                if (!TextUtils.equals(url, (String) avatarView.getTag())) return;
                ((AvatartFrameView) avatarView).setImageDrawable(defaultAvatar);
            }
        });
        // 监听
        itemLayout.mUserView.setOnClickListener(this);
    }

    /**
     * 页面跳转
     */
    public void loadUrl(BaseFragment fragment, String url, Bundle extras, int requestCode,
            boolean isNeedTurn) {
        // Does nothing when the fragment is null or no longer has an activity. Otherwise it passes
        // url, extras, requestCode and isNeedTurn unchanged to the plugin launcher.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        PluginRely.startActivityOrFragmentForResult(fragment.getActivity(), url, extras, requestCode,
                isNeedTurn);
    }

    @Override
    public void onClick(View view) {
        if (record != null) {
            // A null record, possible after a null bind, makes any tap a no-op.
            if (view == itemLayout.mUserView) {
                // 跳转个人书单
                if (!TextUtils.isEmpty(record.userName)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", record.userName);
                    // presenter.getView() must be a BaseFragment. The personal page opens with
                    // userName in its extras, requestCode -1 and isNeedTurn false, and only when
                    // userName is non-empty.
                    loadUrl((BaseFragment) presenter.getView(), CommonUtil.makePluginUrl(
                            "pluginwebdiff_bookdetail") + "/PersonalFragment", bundle, -1, false);
                }
            } else {
                ((ReadFeedBackPresenter) presenter).jumpDetail(record.url, null, -1, false);
                // Any view other than the user block reaches this branch, which opens the detail
                // page and records a "post" click with the topic id.
                EventTracker.eventFeedBackClick("post", "post", null, record.topicId, "tab","", null, null);
            }
        }
    }
}
