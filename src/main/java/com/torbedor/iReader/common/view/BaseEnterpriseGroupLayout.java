/*
 * Renders one group row of a tree that the presenter keeps flattened in adapterController.items: a
 * header with an optional arrow, the name and a checkbox, then a divider. bindData must run before
 * any tap, because it stores the presenter and tags the header with the item that both click
 * handlers read. A header tap expands the row by inserting its children right after it, or
 * collapses it by removing them (for a top-level item, also any open grandchildren), then reports
 * the index and count to the presenter. A tap on the checkbox area makes this item the single
 * checked one and then expands it. Subclasses restyle the row through the overridable getters.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.EnterpriseGroupItemBean;
import com.torbedor.iReader.common.presenter.EnterpriseGroupListPresenter;
import com.torbedor.iReader.common.util.ResourceUtil2;

import java.util.ArrayList;
import java.util.List;

public class BaseEnterpriseGroupLayout extends LinearLayout {
    public TextView mTvGroupName;//组名
    public AppCompatCheckBox mCheckBox;//组的checkbox
    private ImageView mIvArrowRight;//箭头
    private RelativeLayout mContainLayout;

    /**
     * Set only by bindData; the click handlers dereference it, so they rely on the row having been
     * bound.
     */
    private EnterpriseGroupListPresenter mPresenter;

    /**
     * Pixel size of dp_20, used for the arrow size, the checkbox's right padding and the default
     * header left padding.
     */
    private int mDp20;


    public BaseEnterpriseGroupLayout(Context context) {
        super(context);
        initView();
    }

    public BaseEnterpriseGroupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseEnterpriseGroupLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 是否显示箭头
     *
     * @return
     */
    public boolean isShowArrow() {
        // The getters are called from initView inside the constructor, so an override runs before
        // the subclass's own fields are initialized and must not depend on them.
        return true;
    }

    /**
     * 分隔线的左边距
     *
     * @return
     */
    public int getLineMarginLeft() {
        return 0;
    }


    /**
     * 标题栏的左内边距
     *
     * @return
     */
    public int getContainPaddingLeft() {
        return mDp20;
    }

    /**
     * 标题栏背景色
     *
     * @return
     */
    public int getBackgroundColor() {
        // Applied once to the header at construction, not on rebind.
        return ResourceUtil2.getColor(R.color.white);
    }

    /**
     * 处理展开的数据
     *
     * @param item
     */
    private void addDataForList(EnterpriseGroupItemBean item, int index, boolean fromExpandClick) {
        // Expands only items that have children, and callers pass only collapsed items, so
        // toggling isExpand sets it to true. The children go in right after the item: for an item
        // at index 3 with 4 children they fill 4..7 and the presenter gets (3, 4). isContainCheck
        // is cleared first, so after a tap-expand the name is highlighted only if the item itself
        // is checked.
        if (item.children != null && !item.children.isEmpty()) {
            item.isContainCheck = false;
            // For a top-level item, refresh each child's isContainCheck before the children become
            // visible rows.
            if (item.parentId <= 0) {
                checkSelectState(item, null);
            }
            mPresenter.adapterController.items.addAll(index + 1, item.children);
            mPresenter.addDataForRefresh(index, item.children.size());
            if (fromExpandClick) {
                updateNameState(item.isContainCheck || item.isCheck ? true : false);
            }

            item.isExpand = !item.isExpand;
            if (mIvArrowRight != null && mIvArrowRight.getVisibility() == View.VISIBLE) {
                if (item.isExpand) {
                    mIvArrowRight.setRotation(90);
                } else {
                    mIvArrowRight.setRotation(0);
                }
            }

        }
    }

    /**
     * 判断第二级是否包含选中项；传入列表时，将已展开的第二级的子项加入删除列表并收起
     *
     * @param item
     * @param data
     * @return
     */
    private boolean checkSelectState(EnterpriseGroupItemBean item, List<EnterpriseGroupItemBean> data) {
        // Works only for top-level items (parentId <= 0) and needs item.children to be non-null,
        // which both callers check first. It flags each child that is checked, or whose own
        // children hold a bean the presenter reports as selected, with isContainCheck. With data
        // null it returns true at the first such child, leaving later children's flags as they
        // were. With a list it visits every child, gathers the grandchildren of expanded children
        // into data and marks those children collapsed so the caller can remove them. It returns
        // false when no child holds a selection.
        boolean isDelSercondLevel = false;
        if (item.parentId <= 0) {
            for (EnterpriseGroupItemBean inner : item.children) {
                if (mPresenter.isContainSelectBean(inner.children) || inner.isCheck) {
                    inner.isContainCheck = true;
                    isDelSercondLevel = true;
                    if (data == null) {
                        return isDelSercondLevel;
                    }
                } else {
                    inner.isContainCheck = false;
                }
                if (data != null) {
                    if (inner.isExpand && inner.children != null) {
                        data.addAll(inner.children);
                    }
                    inner.isExpand = false;
                }
            }
        }
        return isDelSercondLevel;
    }

    //初始化组名布局
    private void initView() {
        // mDp20 must be set before getContainPaddingLeft is called below, because the default
        // returns it.
        mDp20 = ResourceUtil2.getDimen(R.dimen.dp_20);
        int dp8 = ResourceUtil2.getDimen(R.dimen.dp_8);
        int dp15 = ResourceUtil2.getDimen(R.dimen.dp_15);
        int dp16 = ResourceUtil2.getDimen(R.dimen.dp_16);
        // Vertical stack: the header first, then the divider line.
        setOrientation(LinearLayout.VERTICAL);
        // 标题
        mContainLayout = new RelativeLayout(getContext());
        mContainLayout.setPadding(getContainPaddingLeft(), 0, 0, 0);
        mContainLayout.setBackgroundColor(getBackgroundColor());
        LinearLayout.LayoutParams linLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mContainLayout, linLp);
        // Without the arrow, the name is aligned to the header's left edge instead (see the
        // RIGHT_OF / ALIGN_PARENT_LEFT choice below).
        if (isShowArrow()) {
            mIvArrowRight = new ImageView(getContext());
            // Ids are needed so the name's LEFT_OF and RIGHT_OF rules can refer to the arrow and
            // the checkbox container.
            mIvArrowRight.setId(R.id.id_city_site_arrow);
            mIvArrowRight.setImageResource(R.drawable.arrow_right_light);
            RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(mDp20, mDp20);
            arrowLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowLp.rightMargin = dp8;
            mContainLayout.addView(mIvArrowRight, arrowLp);
        }
        // The container takes the checkbox taps; the checkbox itself is made non-clickable and
        // non-focusable below, so a tap falls through to the container's listener, which decides
        // the checked state.
        FrameLayout checkBoxContainer = new FrameLayout(getContext());
        checkBoxContainer.setId(R.id.id_city_site_checkbox);
        RelativeLayout.LayoutParams checkBoxContainerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxContainerLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBoxContainerLp.addRule(RelativeLayout.CENTER_VERTICAL);
        mContainLayout.addView(checkBoxContainer, checkBoxContainerLp);

        // Inflated with a null root, so the layout root's XML layout params are not applied;
        // checkBoxLp supplies them when the checkbox is added.
        mCheckBox = (AppCompatCheckBox) LayoutInflater.from(getContext()).inflate(R.layout.item_checkbox, null);
        mCheckBox.setPadding(dp8, dp15, mDp20, dp15);
        // Size equals the padding plus a 16dp box: 8 + 16 + 20 = 44dp wide and 15 + 16 + 15 = 46dp
        // tall.
        RelativeLayout.LayoutParams checkBoxLp = new RelativeLayout.LayoutParams(dp8 + dp16 + mDp20,
                dp15 + dp16 + dp15);
        checkBoxLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBoxLp.addRule(RelativeLayout.CENTER_VERTICAL);
        mCheckBox.setClickable(false);
        mCheckBox.setFocusable(false);
        mCheckBox.setFocusableInTouchMode(false);
        checkBoxContainer.addView(mCheckBox, checkBoxLp);

        mTvGroupName = new TextView(getContext());
        mTvGroupName.setId(R.id.id_city_site_name);
        mTvGroupName.setTextColor(ResourceUtil2.getColor(R.color.common_text_secondary));
        mTvGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil2.getDimen(R.dimen.sp_16));
        RelativeLayout.LayoutParams npl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The name fills the space between the arrow (or the left edge) and the checkbox
        // container.
        npl.addRule(RelativeLayout.LEFT_OF, checkBoxContainer.getId());
        npl.topMargin = dp15;
        npl.bottomMargin = dp15;
        if (mIvArrowRight != null) {
            npl.addRule(RelativeLayout.RIGHT_OF, mIvArrowRight.getId());
        } else {
            npl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        mContainLayout.addView(mTvGroupName, npl);
        // 分隔线
        View line = new View(getContext());
        line.setBackgroundColor(ResourceUtil2.getColor(R.color.common_divider_dark));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ResourceUtil2.getDimen(R.dimen.common_divider_height));
        llp.leftMargin = getLineMarginLeft();
        addView(line, llp);


        mContainLayout.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the item stored by bindData; its position in the flat list is
                        // looked up with indexOf. Leaf items ignore the tap.
                        EnterpriseGroupItemBean item = (EnterpriseGroupItemBean) v.getTag();
                        int index = mPresenter.adapterController.items.indexOf(item);
                        if (item.children == null || item.children.isEmpty()) {
                            return;
                        }
                        if (item.isExpand) {
                            // containSelect means the collapsed row hides a selection: a direct
                            // child is selected per the presenter, or the item itself is checked.
                            boolean containSelect = mPresenter.isContainSelectBean(item.children);
                            containSelect = containSelect || item.isCheck;
                            List<EnterpriseGroupItemBean> delList = new ArrayList<>();
                            int removeSize = 0;
                            if (item.parentId <= 0) {
                                if (checkSelectState(item, delList)) {
                                    containSelect = true;
                                }
                                // Worked count: a top-level item with 3 children, one of them open
                                // with 2 children, gives delList 2 and removeSize 2 + 3 = 5.
                                removeSize += delList.size();
                                mPresenter.adapterController.items.removeAll(delList);
                            }
                            // Kept on the item so the collapsed row's name stays highlighted after
                            // rebinding.
                            item.isContainCheck = containSelect;
                            removeSize += item.children.size();
                            mPresenter.adapterController.items.removeAll(item.children);
                            // Also passes this row's top pixel offset along with the index and the
                            // removed count.
                            mPresenter.removeDataForRefresh(index, getTop(), removeSize);
                            updateNameState(item.isContainCheck);
                            item.isExpand = !item.isExpand;
                            if (mIvArrowRight != null && mIvArrowRight.getVisibility() == View.VISIBLE) {
                                if (item.isExpand) {
                                    mIvArrowRight.setRotation(90);
                                } else {
                                    mIvArrowRight.setRotation(0);
                                }
                            }
                        } else {
                            addDataForList(item, index, true);
                        }
                    }
                }
        );

        checkBoxContainer.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已选中则不处理
                        EnterpriseGroupItemBean bean = (EnterpriseGroupItemBean) mContainLayout.getTag();
                        // Single selection: every row in the flat list other than bean loses
                        // isCheck and isContainCheck. Only rows currently in the list are visited,
                        // so children of collapsed rows keep their flags.
                        if (bean.isCheck) {
                            return;
                        }
                        for (EnterpriseGroupItemBean e : mPresenter.adapterController.items) {
                            if (e != bean) {
                                e.isCheck = false;
                                e.isContainCheck = false;
                            } else {
                                bean.isCheck = true;
                            }
                        }
                        mPresenter.onCheckItem(bean);
                        // The checkbox mirrors bean.isCheck from bindData and bean was unchecked,
                        // so toggling normally makes it checked.
                        mCheckBox.toggle();
                        updateNameState(mCheckBox.isChecked());
                        // 选中后刷新数据
                        if (mCheckBox.isChecked()) {
                            mPresenter.refreshData();
                        }
                        // Deferred to the view's message queue, so it runs after this click and
                        // the refresh calls return; it looks the index up again at that time and
                        // expands only if the item is still collapsed.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!bean.isExpand && bean.children != null) {
                                    int index = mPresenter.adapterController.items.indexOf(bean);
                                    addDataForList(bean, index, false);
                                }
                            }
                        });
                    }
                }
        );
    }

    //处理组的名字状态
    private void updateNameState(boolean isDataContain) {
        if (isDataContain) {
            mTvGroupName.setTextColor(getResources().getColor(R.color.common_accent));
        } else {
            mTvGroupName.setTextColor(getResources().getColor(R.color.common_text_secondary));
        }
    }


    /**
     * 设置并填充数据
     *
     * @param data
     */
    public void bindData(EnterpriseGroupItemBean data, EnterpriseGroupListPresenter presenter, int index) {
        // Stored before the null check, so even an unbound row gets the presenter.
        mPresenter = presenter;
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.name)) {
            mTvGroupName.setText(data.name);
        } else {
            mTvGroupName.setText("");
        }
        if (mIvArrowRight != null) {
            // INVISIBLE rather than GONE keeps the arrow's space, so names line up whether or not
            // a row has children.
            mIvArrowRight.setVisibility(data.children != null && !data.children.isEmpty() ? VISIBLE : INVISIBLE);
            if (mIvArrowRight.getVisibility() == View.VISIBLE) {
                if (data.isExpand) {
                    mIvArrowRight.setRotation(90);
                } else {
                    mIvArrowRight.setRotation(0);
                }
            }
        }
        // Both click handlers read the bound item back from this tag.
        mContainLayout.setTag(data);
        updateNameState(data.isContainCheck || data.isCheck ? true : false);
        mCheckBox.setChecked(data.isCheck);
    }
}
