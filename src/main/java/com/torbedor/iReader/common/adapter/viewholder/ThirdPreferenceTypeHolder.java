/*
 * Binds one third-level preference option: its name, its boldness and a check box. The check box's
 * selected image is the preview icon for the second-level parent currently clicked in the
 * presenter. Tapping flips the box and, for items with a parentId, marks the bean for a state
 * change and hands it with its position to the presenter's update.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.OtherTypeBean;
import com.torbedor.iReader.common.presenter.ModifyReadPreferencePresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.view.ThirdPreferenceTypeLinearLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class ThirdPreferenceTypeHolder extends BaseHolder<ThirdPreferenceTypeLinearLayout> implements View.OnClickListener {
    private Context context;

    private OtherTypeBean typeBean;
    private int position;


    public ThirdPreferenceTypeHolder(Context context, BasePresenter presenter) {
        super(new ThirdPreferenceTypeLinearLayout(context), presenter);
        this.context = context;
    }

    @Override
    public void bindHolder(StyleNameProvider item, int position) {
        // A null bean or presenter returns without touching the views, so they keep the previous
        // row's content.
        typeBean = (OtherTypeBean) item;
        this.position = position;
        if (typeBean != null && presenter != null) {
            view.mTvName.setText(typeBean.text);
            view.mTvName.getPaint().setFakeBoldText(typeBean.mIsBold);
            String secParentId = ((ModifyReadPreferencePresenter) presenter).getCurClickSecParentId();
            Bitmap selectedBitmap = null;
            // When no icon is mapped for that parent id, a null bitmap is still set, so a recycled
            // row does not keep another parent's icon.
            if (ImageHelper.typePreviewIconMap.keySet().contains(secParentId)) {
                selectedBitmap = VolleyLoader.getInstance().get(context, ImageHelper.typePreviewIconMap.get(secParentId));
            }
            view.mCheckBox.setSelectedBp(selectedBitmap);
            view.mCheckBox.setSelect(typeBean.isSelect());
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // v can be cast to the layout because the row view is the only view given this listener.
        if (v == null || PluginRely.inQuickClick() || typeBean == null || presenter == null) {
            return;
        }
        ((ThirdPreferenceTypeLinearLayout) v).mCheckBox.setSelect(!typeBean.isSelect());
        // The box is flipped first. Without a parentId the change stays visual and the presenter
        // is not told.
        if (!CommonUtil.isEmptyNull(typeBean.parentId)) {
            typeBean.setNeedChangeState(true);
            ((ModifyReadPreferencePresenter) presenter).updateThirdPreference(typeBean, position);
        }
    }


}
