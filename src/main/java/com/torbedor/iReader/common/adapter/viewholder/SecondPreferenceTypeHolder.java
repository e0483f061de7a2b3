/*
 * Renders one second-level reading-preference type as a cell with two alternative pairs: a "close"
 * name with check box and an "expand" name with check box. Only one pair is visible, chosen by the
 * presenter's third-level expand flag. A full bind sets the visibility and listeners, while a
 * payload bind parses a "#"-separated change string and runs a 300 ms animation that slides the
 * visible pair and swaps the pairs at the end. Taps toggle selection or ask the presenter to
 * expand, and they are ignored while animating or offline.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.OtherTypeBean;
import com.torbedor.iReader.common.presenter.ModifyReadPreferencePresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.view.SecondPreferenceTypeRelativeLayout;
import com.torbedor.iReader.common.widiget.PreviewCheckBox;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class SecondPreferenceTypeHolder extends BaseHolder<SecondPreferenceTypeRelativeLayout> implements View.OnClickListener {
    private Context context;
    private OtherTypeBean typeBean;
    /**
     * Null when no animation exists. The end listener clears it, so the next payload bind builds a
     * new animator whose listeners capture that payload's direction and offsets.
     */
    private ValueAnimator animator;
    private int position;


    public SecondPreferenceTypeHolder(Context context, BasePresenter presenter) {
        super(new SecondPreferenceTypeRelativeLayout(context), presenter);
        this.context = context;
    }

    /**
     * Every name is blanked and every pair hidden first, so a recycled holder never shows stale
     * content. If typeBean or presenter is null the cell stays empty and gets no click listeners.
     */
    @Override
    public void bindHolder(StyleNameProvider item, int position) {
        super.bindHolder(item, position);
        typeBean = (OtherTypeBean) item;
        this.position = position;
        view.mTvCloseName.setText("");
        view.mTvExpandName.setText("");
        view.mTvCloseName.setVisibility(View.INVISIBLE);
        view.mCloseCheckBox.setVisibility(View.INVISIBLE);
        view.mTvExpandName.setVisibility(View.INVISIBLE);
        view.mExpandCheckBox.setVisibility(View.INVISIBLE);
        if (typeBean != null && presenter != null) {
            // When the third level is expanded the close pair is shown and the expand pair hidden;
            // when it is collapsed the reverse holds.
            boolean isExpand = ((ModifyReadPreferencePresenter) presenter).isThirdIsExpand();
            view.mTvCloseName.setVisibility(isExpand ? View.VISIBLE : View.INVISIBLE);
            view.mCloseCheckBox.setVisibility(isExpand ? View.VISIBLE : View.INVISIBLE);
            view.mTvExpandName.setVisibility(isExpand ? View.INVISIBLE : View.VISIBLE);
            view.mExpandCheckBox.setVisibility(isExpand ? View.INVISIBLE : View.VISIBLE);
            view.mCloseCheckBox.setOnClickListener(this);
            view.mExpandCheckBox.setOnClickListener(this);
            view.setOnClickListener(this);
            bindViews();
        }

    }

    /**
     * Unlike the full bind, this does not reset visibility. It reads only the first payload and
     * casts it to String, so payloads must be non-empty. A string without "#", or without exactly
     * five parts, only refreshes the texts.
     */
    @Override
    public void bindHolder(StyleNameProvider item, int position, List<Object> payloads) {
        this.typeBean = (OtherTypeBean) item;
        bindViews();
        final String change = (String) payloads.get(0);
        if (change.contains("#")) {
            String[] split = change.split("#");
            if (split.length == 5) {
                // On Android, cancelling a running animator also fires onAnimationEnd. That snaps
                // the pairs to their final state and nulls the field, so the block below builds a
                // fresh animator for this payload.
                resetAnimation();
                final boolean changeExpand = "1".equals(split[0]);
                int translationX = 0;
                if (changeExpand) {
                    // Example: payload "1#100#40#200#60" gives a box offset of 200-60=140 and a
                    // name offset of 100-40=60. With leading "0" the signs flip to -140 and -60.
                    // Fields 1 to 4 must parse as integers, otherwise parseInt throws.
                    translationX = Integer.parseInt(split[3]) - Integer.parseInt(split[4]);
                } else {
                    translationX = Integer.parseInt(split[4]) - Integer.parseInt(split[3]);
                }

                int nameTranslationX = 0;
                if (changeExpand) {
                    nameTranslationX = Integer.parseInt(split[1]) - Integer.parseInt(split[2]);
                } else {
                    nameTranslationX = Integer.parseInt(split[2]) - Integer.parseInt(split[1]);
                }

                final int finalTranslationX = translationX;
                final int finalNameTranslationX = nameTranslationX;
                if (animator == null) {
                    animator = ValueAnimator.ofFloat(0, 1)
                            .setDuration(300);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = animation.getAnimatedFraction();
                            // If changeExpand is set the close pair moves, otherwise the expand
                            // pair moves. Offsets scale with the interpolated fraction, so at 0.5
                            // a box offset of 140 is 70.
                            final View checkBox = changeExpand ? view.mCloseCheckBox : view.mExpandCheckBox;
                            final TextView tv = changeExpand ? view.mTvCloseName : view.mTvExpandName;
                            checkBox.setTranslationX(finalTranslationX * value);
                            tv.setTranslationX(finalNameTranslationX * value);
                            // The presenter receives the same fraction so the third-level panel
                            // animates in step with this cell.
                            if (presenter != null) {
                                ((ModifyReadPreferencePresenter) presenter).doThirdPanelAnimation(position, changeExpand, value);
                            }
                        }
                    });

                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The pairs swap at the end. The moved pair goes back to translation
                            // 0, so it sits in place the next time it is shown.
                            if (changeExpand) {
                                view.mTvCloseName.setVisibility(View.INVISIBLE);
                                view.mTvExpandName.setVisibility(View.VISIBLE);
                                view.mCloseCheckBox.setVisibility(View.INVISIBLE);
                                view.mExpandCheckBox.setVisibility(View.VISIBLE);
                                view.mCloseCheckBox.setTranslationX(0);
                                view.mTvCloseName.setTranslationX(0);
                            } else {
                                view.mTvExpandName.setVisibility(View.INVISIBLE);
                                view.mTvCloseName.setVisibility(View.VISIBLE);
                                view.mExpandCheckBox.setVisibility(View.INVISIBLE);
                                view.mCloseCheckBox.setVisibility(View.VISIBLE);
                                view.mExpandCheckBox.setTranslationX(0);
                                view.mTvExpandName.setTranslationX(0);
                            }
                            animator = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());

                }

                // Payloads that arrive while the animation runs are dropped rather than restarting
                // it.
                if (!animator.isRunning()) {
                    animator.start();
                }
            }


        }
    }

    /**
     * Requires presenter to be a non-null ModifyReadPreferencePresenter; the result becomes the
     * close check box's selected image.
     */
    public Bitmap getSelectBp(Context context) {
        return ((ModifyReadPreferencePresenter) presenter).getSelectCheckBoxBp(context);
    }


    @Override
    public void onClick(View v) {
        // The checks run in order: quick-click debounce, a running animation, then no network,
        // which getNetTypeImmediately reports as -1.
        if (v == null || PluginRely.inQuickClick() || typeBean == null || presenter == null) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            return;
        }
        if (PluginRely.getNetTypeImmediately() == -1) {
            // 网络错误提示
            PluginRely.showToast(R.string.tip_net_error);
            return;
        }

        if (v == view.mExpandCheckBox || v == view.mCloseCheckBox) {
            // A check box tap marks the bean for a state change and flips the box visually before
            // the presenter is called. A tap on the cell body only requests expansion and marks no
            // change.
            typeBean.setNeedChangeState(true);
            ((PreviewCheckBox)v).setSelect(!typeBean.isSelect());
            expandParentPreference();

        } else if (v == view) {
            typeBean.setNeedChangeState(false);
            expandParentPreference();
        }
    }

    /**
     * With a null or empty parentId the presenter is not called, so a check box tap only flips the
     * box locally.
     */
    private void expandParentPreference() {
        if (!CommonUtil.isEmptyNull(typeBean.parentId)) {
            ((ModifyReadPreferencePresenter) presenter).expandThirdPreference(typeBean, position);
        }
    }

    /**
     * If the animator is running, cancelling it runs the end listener, which finishes the swap and
     * clears the field.
     */
    public void resetAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Fills both pairs from typeBean. The expand box's selected image is the preview icon mapped
     * to parentId, loaded through VolleyLoader. The close box's image comes from the presenter.
     */
    private void bindViews() {
        if (typeBean == null || view == null || context == null) {
            return;
        }
        view.mTvExpandName.setText(typeBean.text);
        view.mTvExpandName.getPaint().setFakeBoldText(typeBean.mIsBold);
        if (typeBean.parentId != null) {
            Bitmap selectedBitmap = VolleyLoader.getInstance().get(context, ImageHelper.typePreviewIconMap.get(typeBean.parentId));
            view.mExpandCheckBox.setSelectedBp(selectedBitmap);
        }
        view.mExpandCheckBox.setSelect(typeBean.isSelect());
        view.mTvCloseName.getPaint().setFakeBoldText(typeBean.mIsBold);
        String text = typeBean.text;
        boolean isExpand = ((ModifyReadPreferencePresenter) presenter).isThirdIsExpand();
        // On displays 480 px wide or less in expanded mode, names of three or more characters
        // break after the second character, so "ABCDE" becomes "AB\nCDE". The presenter is then
        // told to move the indicator for the taller row.
        if (isExpand && PluginRely.getDisplayWidth() <= 480) {
            if (!TextUtils.isEmpty(text) && text.length() >= 3) {
                text = text.substring(0, 2) + "\n" + text.substring(2, text.length());
                // 两行显示，需要更改indicate位置
                ((ModifyReadPreferencePresenter) presenter).changeIndicatorLocation(typeBean, position);
            }

        }
        view.mTvCloseName.setText(text);
        view.mCloseCheckBox.setSelectedBp(getSelectBp(context));
        view.mCloseCheckBox.setSelect(typeBean.isSelect());
    }

}
