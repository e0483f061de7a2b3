/*
 * Builds one row of a selection list, with a checkbox and a name in a horizontal line and an inset
 * divider underneath. bindData stores the presenter, sets the checkbox from the bean and sets the
 * bean as the row's tag. A tap anywhere on the row passes that tagged bean to the presenter's
 * setSelectBean. Because the click handler uses mPresenter, bindData must run before the row can
 * be tapped.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.SiteItemBean;
import com.torbedor.iReader.common.presenter.SiteListPresenter;
import com.torbedor.iReader.common.util.ResourceUtil2;

/**
 * 分区列表切换的item
 */
public class SiteItemLayout extends LinearLayout {

    private AppCompatCheckBox mCheckBox;

    private TextView mTvName;

    private SiteListPresenter mPresenter;

    public SiteItemLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        final int dp8 = ResourceUtil2.getDimen(R.dimen.dp_8);
        final int dp16 = ResourceUtil2.getDimen(R.dimen.dp_16);
        final int dp13 = ResourceUtil2.getDimen(R.dimen.dp_13);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(linearLayout, layoutParams);
        // Inflated with a null root, so the XML root's layout attributes are dropped and
        // checkBoxParams set the 16 by 16 size. The root of that layout must be an
        // AppCompatCheckBox for the cast.
        mCheckBox = (AppCompatCheckBox) LayoutInflater.from(getContext()).inflate(R.layout.item_checkbox_choice, null);
        LayoutParams checkBoxParams = new LinearLayout.LayoutParams(dp16, dp16);
        checkBoxParams.rightMargin = dp8;
        checkBoxParams.leftMargin = dp16;
        checkBoxParams.topMargin = dp13;
        checkBoxParams.bottomMargin = dp13;
        // With clicks and focus off, taps reach the row's listener, and the checked state changes
        // only through bindData.
        mCheckBox.setClickable(false);
        mCheckBox.setFocusable(false);
        mCheckBox.setFocusableInTouchMode(false);
        linearLayout.addView(mCheckBox, checkBoxParams);
        mTvName = new TextView(getContext());
        mTvName.setTextColor(ResourceUtil2.getColor(R.color.common_text_secondary));
        // COMPLEX_UNIT_PX makes the dimension value count as pixels instead of being scaled again.
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil2.getDimen(R.dimen.sp_16));
        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = dp13;
        textViewParams.bottomMargin = dp13;
        textViewParams.rightMargin = dp16;
        linearLayout.addView(mTvName, textViewParams);

        View divider = new View(getContext());
        divider.setBackgroundColor(ResourceUtil2.getColor(R.color.common_divider_dark));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil2.getDimen(R.dimen.common_divider_height));
        // The divider starts at the same 16-dip inset as the checkbox.
        params.leftMargin = dp16;
        addView(divider, params);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's tag, set in bindData, supplies the bean.
                SiteItemBean itemBean = (SiteItemBean) view.getTag();
                mPresenter.setSelectBean(itemBean);
            }
        });
    }

    /**
     * Rebinds a recycled row. An empty or null name clears the previous text.
     */
    public void bindData(SiteItemBean siteItemBean, SiteListPresenter presenter) {
        this.mPresenter = presenter;
        mCheckBox.setChecked(siteItemBean.isSelect);
        // The click handler reads this tag, so it must always be the bean shown in the row.
        setTag(siteItemBean);
        if (!TextUtils.isEmpty(siteItemBean.name)) {
            mTvName.setText(siteItemBean.name);
        } else {
            mTvName.setText("");
        }
    }

    public SiteItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SiteItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
