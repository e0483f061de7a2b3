/*
 * Binds one main reading-preference category to a MainPreferenceTypeFrameLayout and passes taps on
 * it to the presenter. bindHolder tints the icon and bubble, shows the count bubble and the
 * indicator, and asks the presenter to update the theme color for a selected category. onClick
 * asks the presenter to switch the main preference to the bound bean's parentId. Both paths cast
 * the presenter to ModifyReadPreferencePresenter, so any other presenter type throws
 * ClassCastException.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.MainTypeBean;
import com.torbedor.iReader.common.presenter.ModifyReadPreferencePresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.view.MainPreferenceTypeFrameLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class MainPreferenceTypeHolder extends BaseHolder<MainPreferenceTypeFrameLayout> implements View.OnClickListener {

    private Context       context;
    private MainTypeBean  mainTypeBean;
    private Drawable      drawable;

    public MainPreferenceTypeHolder(Context context, BasePresenter presenter) {
        super(new MainPreferenceTypeFrameLayout(context), presenter);
        this.context = context;
    }

    @Override
    public void bindHolder(StyleNameProvider data, int position) {
        super.bindHolder(data, position);

        // Data of another type throws ClassCastException here. A null bean skips all styling but
        // still gets the click listener.
        mainTypeBean = (MainTypeBean) data;

        if (mainTypeBean != null && presenter != null) {
            // Styling runs only when the id has both an icon and a light-color entry. Otherwise
            // the reused view keeps the drawable and colors from its previous bind.
            if (ImageHelper.typeIconMap.keySet().contains(mainTypeBean.id)
                && ImageHelper.typeLightColorMap.keySet().contains(mainTypeBean.id)) {

                // A selected category takes its color from typeBgColorMap and an unselected one
                // uses a single fixed value. The icon and the bubble background share this color.
                int color = mainTypeBean.mIsSelect ? ImageHelper.typeBgColorMap.get(mainTypeBean.id) : -3421233;
                drawable = context.getResources().getDrawable(ImageHelper.typeIconMap.get(mainTypeBean.id));
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                view.mIvName.setImageDrawable(drawable);
                // 更新底色
                view.mBubbleView.setBgColor(color);
                // 更新指示图标
                view.mIvIndicator.setColorFilter(ImageHelper.typeLightColorMap.get(mainTypeBean.id),
                                                 PorterDuff.Mode.SRC_IN);
            }

            // The bubble shows the selected text only when mSelectNum is positive. Zero or a
            // negative count hides it without keeping its space.
            if (mainTypeBean.mSelectNum > 0) {
                view.mBubbleView.setVisibility(View.VISIBLE);
                view.mBubbleView.setText(mainTypeBean.selected);
            } else {
                view.mBubbleView.setVisibility(View.GONE);
            }

            // 更新大类选择状态
            if (mainTypeBean.mIsSelect) {
                view.mIvIndicator.setVisibility(View.VISIBLE);
                ((ModifyReadPreferencePresenter) presenter).updatePreferenceThemeColor(mainTypeBean.parentId);
            } else {
                view.mIvIndicator.setVisibility(View.GONE);
            }
        }

        // The listener is attached on every bind. When the bean is null, onClick does nothing.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (PluginRely.inQuickClick()) {
                return;
            }
            // 更新大类
            if (mainTypeBean != null && presenter != null && !CommonUtil.isEmptyNull(mainTypeBean.parentId)) {
                ((ModifyReadPreferencePresenter) presenter).updateMainPreference(mainTypeBean.parentId);
            }
        }
    }
}
