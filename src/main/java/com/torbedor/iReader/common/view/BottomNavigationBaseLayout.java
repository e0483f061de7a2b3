/*
 * Bottom bar for selecting local books, inflated from local_book_bottom_layout, with a select-all
 * checkbox, its label and a selected-count text. The checkbox and the label both carry
 * TAG_SELECT_ALL and get the same listener from setBottomClickListener, so that listener tells
 * controls apart by tag rather than by view. Subclasses add further buttons with their own tags to
 * the same bar.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.ZyCheckBox;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ResourceUtil2;

/**
 * 本地书籍底部选择栏
 */
public class BottomNavigationBaseLayout extends RelativeLayout {
    private ZyCheckBox mCheckBox;
    private TextView mTvSelectAll;
    private TextView mTvSelectNum;

    private View.OnClickListener mIBottomClickListener;
    /**
     * Tag values read by the shared click listener; TAG_ADD_BOOKSHELF is the one used by the
     * subclass's add-to-bookshelf button.
     */
    public final static int TAG_SELECT_ALL = 1;      //全选按钮和多选按钮的TAG
    public final static int TAG_ADD_BOOKSHELF = 2;   //添加加入书架按钮的TAG

    public BottomNavigationBaseLayout(Context context) {
        super(context);
        init(context);
    }

    public BottomNavigationBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // A clickable view consumes touches, so taps on empty parts of the bar do not reach views
        // behind it.
        setClickable(true);
        setLongClickable(true);
        RelativeLayout.inflate(context, R.layout.local_book_bottom_layout, this);
        mCheckBox = (ZyCheckBox) findViewById(R.id.selectBox);
        mTvSelectAll = (TextView) findViewById(R.id.tv_bottom_select_all);
        mTvSelectNum = (TextView) findViewById(R.id.select_book_num);
        // The label and the checkbox share one tag, so the listener handles them as the same
        // select-all action.
        mTvSelectAll.setTag(TAG_SELECT_ALL);
        mCheckBox.setTag(TAG_SELECT_ALL);

        setBackgroundResource(R.color.common_bg);
    }


    public ZyCheckBox getCheckBox() {
        return mCheckBox;
    }

    public TextView getSelectAllTextView() {
        return mTvSelectAll;
    }

    public TextView getSelectNumView() {
        return mTvSelectNum;
    }

    /**
     * Attaches the one listener to both select-all controls; subclasses extend this to cover their
     * own buttons.
     */
    public void setBottomClickListener(View.OnClickListener clickListener) {
        mIBottomClickListener = clickListener;
        mTvSelectAll.setOnClickListener(clickListener);
        mCheckBox.setOnClickListener(clickListener);
    }

    public void setCountText(CharSequence text) {
        // Wraps the given count in the local_has_selected string resource rather than showing it
        // as is.
        mTvSelectNum.setText(ResourceUtil2.getString(R.string.local_has_selected, text));
    }

    public void setSelectText(CharSequence text) {
        mTvSelectAll.setText(text);
    }
}
