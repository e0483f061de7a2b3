/*
 * Binds one feedback conversation message, found by group and item position in FeedBackDetailData,
 * into a FeedBackDetailLayout the holder creates itself. It lays the row out by the item's from
 * value and fills avatar, name and date. It then shows either an image, from a remote URL or a
 * local path, or rich text whose question and go-feedback callbacks act through FeedBackPresenter.
 * Comment state and solve state decide whether rating buttons or a comment line appear. Last, the
 * row's clicks are routed to a FeedBackClickListener built from this bind's values.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.AiFeedBackDetailData;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.util.ImageLoader;
import com.torbedor.iReader.common.view.FeedBackDetailLayout;
import com.torbedor.iReader.common.view.LoadingImageView;
import com.torbedor.iReader.ui.presenter.BasePresenter;

/**
 * @description: 意见反馈 消息实体 item
 */
public class FeedBackDetailHolder extends BaseHolder {

    public FeedBackDetailHolder(Context context, BasePresenter presenter) {
        super(new FeedBackDetailLayout(context), presenter);
    }

    /**
     * Left empty because every child view is reached through the layout's getters at bind time.
     */
    @Override
    protected void initView(View itemView) {

    }

    /**
     * position is kept apart from the group and item indexes and handed to the click listener for
     * comment and resend calls.
     */
    public void bindHolder(final FeedBackDetailData data, int groupPosition, final int itemPosition, final int position) {
        // Missing data or an empty group hides the whole row instead of throwing.
        if (data == null || data.isEmpty() || data.body == null || data.body.get(groupPosition) == null || data.body.get(groupPosition).dataList == null || data.body.get(groupPosition).dataList.size() == 0) {
            CommonUtil.hideView(itemView);
            return;
        } else {
            CommonUtil.showViews(itemView);
        }

        final FeedBackDetailData.Item item = data.body.get(groupPosition).dataList.get(itemPosition);
        // A from value of 1 is passed to reLayout as true; every other value is passed as false.
        boolean fromMe = item.from == 1;
        final FeedBackDetailLayout layout = (FeedBackDetailLayout) itemView;
        layout.reLayout(fromMe);

        CommonUtil.showViews(layout.getIvAvatar());

        // The bundled default avatar is set before the remote load, so a recycled row does not
        // keep the previous message's avatar meanwhile.
        Bitmap avatar = BitmapFactory.decodeResource(APP.getResources(),R.drawable.user_avatar,null);
        layout.getIvAvatar().getIvPic().setImageBitmap(avatar);
        ImageHelper.loadImageQuick(layout.getIvAvatar().getIvPic(), item.avatar);
        if (!TextUtils.isEmpty(item.showName)) {
            CommonUtil.showViews(layout.getTvName());
            layout.getTvName().setText(item.showName);
        } else {
            CommonUtil.hideView(layout.getTvName());
        }
        if (!TextUtils.isEmpty(item.showTime)) {
            CommonUtil.showViews(layout.getTvDate());
            layout.getTvDate().setText(item.showTime);
        } else {
            CommonUtil.hideView(layout.getTvDate());
        }
        // Only from 0 messages show the retry icon with their upload state; other rows reset it to
        // normal without hiding it.
        if (item.from == 0) {
            CommonUtil.showViews(layout.getIvRetry());
            layout.getIvRetry().bindState(item.getUpLoadState());
        } else {
            layout.getIvRetry().bindState(FeedBackDetailLayout.RetryView.STATE_NORMAL);
        }

        // A late load for a message this row showed before is dropped.
        layout.getIvPic().setTag(item.pic);
        // showType 1 is an image message; every other value renders text content.
        if (item.showType == 1) {
            CommonUtil.showViews(layout.getIvPic());
            CommonUtil.hideView(layout.getTvContent());
            // A remote pic wins over localPath. When both are empty, the whole row is hidden and
            // the method returns before any click listener is attached.
            if (!TextUtils.isEmpty(item.pic)) {
                layout.getIvPic().bindState(LoadingImageView.LOADING);
                ImageHelper.loadImageQuick(item.pic, new ImageHelper.LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, String url, boolean isDisk) {
                        // The URL is checked against the tag, so a bitmap that arrives after the
                        // row was rebound is dropped.
                        if (!TextUtils.equals(url, (String) layout.getIvPic().getTag())) return;
                        layout.getIvPic().getIvPic().setImageBitmap(bitmap, !isDisk);
                    }

                    @Override
                    public void onError(Exception e, String url, Drawable errorDrawable) {
                        if (!TextUtils.equals(url, (String) layout.getIvPic().getTag())) return;
                        layout.getIvPic().bindState(LoadingImageView.ERROR);
                    }
                });
            } else if (!TextUtils.isEmpty(item.localPath)) {
                layout.getIvPic().bindState(LoadingImageView.NORMAL);
                ImageLoader.getInstance().loadImage(item.localPath, layout.getIvPic().getIvPic());
            } else {
                CommonUtil.hideView(layout, layout.getIvPic(), layout.getIvPic().getIvPic());
                return;
            }
        } else {
            CommonUtil.hideView(layout.getIvPic());
            CommonUtil.showViews(layout.getTvContent());


            // getContent builds the text with two callbacks. A question tap joins the question and
            // learnKey with "&@", so "a" and "k" give "a&@k". It sends that as a new message with
            // position -1 and logs the click.
            CharSequence markdownStr = item.getContent(new FeedBackDetailData.OnQuestionClickListener() {
                @Override
                public void onClick(AiFeedBackDetailData.Question question) {
                    String message = question.question + "&@" +question.learnKey;
                    ((FeedBackPresenter) presenter).sendMessage("",message,-1);
                    ((FeedBackPresenter) presenter).clickEvent("question",
                            question.learnKey,question.question,null);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A go-feedback tap logs the item's feedback type, then opens its jump URL.
                    ArrayMap<String,String> map = new ArrayMap<>();
                    map.put("type",item.getGoFeedBackType());
                    ((FeedBackPresenter) presenter).clickEvent("feedback_go",
                            "","",map);
                    ((FeedBackPresenter) presenter).loadUrl(item.getJumpUrl());
                }
            },"");

            // Text with questions uses a 1.6 line-spacing multiplier; other text uses 1.3.
            boolean haveQuestion = (item.questions != null && item.questions.size() > 0);
            layout.getTvContent().getTvContent().setLineSpacing(0, haveQuestion ? 1.6f : 1.3f);
            layout.getTvContent().setContent(markdownStr);

            // Comment state 0 hides the comment line and shows rating buttons only when from is 1
            // and the id is not "0".
            if (item.commentState == 0) {
                CommonUtil.hideView(layout.getTvContent().getTvComment());
                if (item.from != 1 || "0".equals(item.id)) {
                    CommonUtil.hideView(layout.getTvContent().getLayoutEvalute());
                } else {
                    CommonUtil.showViews(layout.getTvContent().getLayoutEvalute());
                }
            } else if(item.commentState == 1
                    ||item.commentState == 5){
                // Comment states 1 and 5 hide the rating buttons; the comment line is shown only
                // when from is 1.
                CommonUtil.hideView(layout.getTvContent().getLayoutEvalute());
                if (item.from == 1) {
                    CommonUtil.showViews(layout.getTvContent().getTvComment());
                    String str_eva = item.commentState==1?"":"";
                    layout.getTvContent().setComment(new StringBuilder().append(str_eva).toString());
                } else {
                    CommonUtil.hideView(layout.getTvContent().getTvComment());
                }
            }else {
                // For any other comment state with from 1: solve state 3 hides both; 0 shows
                // rating buttons with their texts cleared; other values show the comment line.
                if (item.from == 1) {
                    if(item.solveState == 3){
                        CommonUtil.hideView(layout.getTvContent().getLayoutEvalute());
                        CommonUtil.hideView(layout.getTvContent().getTvComment());
                    }else{
                        if(item.solveState == 0){
                            CommonUtil.showViews(layout.getTvContent().getLayoutEvalute());
                            CommonUtil.hideView(layout.getTvContent().getTvComment());
                            layout.getTvContent().getTvPleased().setText("");
                            layout.getTvContent().getTvUnPleased().setText("");
                        }else{
                            CommonUtil.hideView(layout.getTvContent().getLayoutEvalute());
                            CommonUtil.showViews(layout.getTvContent().getTvComment());
                            String str_ai = "";
                            String str_eva = item.solveState == 1?"":"";
                            layout.getTvContent().setComment(new StringBuilder().append(str_ai).append(str_eva).toString());
                        }
                    }
                } else {
                    CommonUtil.hideView(layout.getTvContent().getTvComment());
                    CommonUtil.hideView(layout.getTvContent().getLayoutEvalute());
                }
            }
        }
        // A new listener is built on each bind, so clicks always act on this bind's item and
        // position.
        layout.setOnViewClickListener(new FeedBackClickListener(this,layout, data, item,position));
    }
}
