/*
 * Extends the base bottom bar with an add-to-bookshelf button on the right edge, tagged
 * TAG_ADD_BOOKSHELF and created disabled. This class's init runs after the superclass constructor
 * has inflated the base layout, so the button is added on top of it. The setBottomClickListener
 * override gives this button the same listener as the select-all controls, so one listener serves
 * all three and branches on the tag.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ResourceUtil2;

/**
 * 带加入书架按钮的底部选择栏
 */
public class BottomNavigationLayout extends BottomNavigationBaseLayout {
    private TextView mTvAddBookShelf;

    public BottomNavigationLayout(Context context) {
        super(context);
        init(context);
    }

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        mTvAddBookShelf = new TextView(context);
        mTvAddBookShelf.setId(R.id.local_bottom_addbk);
        mTvAddBookShelf.setText(getResources().getString(R.string.file_add2shelf_gray));
        mTvAddBookShelf.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil2.getDimen(R.dimen.sp_14));
        mTvAddBookShelf.setTag(TAG_ADD_BOOKSHELF);
        mTvAddBookShelf.setGravity(Gravity.CENTER);
        // Starts disabled; callers enable it through getAddBKTextView, for example once books are
        // selected.
        mTvAddBookShelf.setEnabled(false);
        mTvAddBookShelf.setTextColor(getResources().getColor(R.color.white));
        mTvAddBookShelf.setBackgroundResource(R.drawable.shape_local_book_button_select);
        int dp102 = ResourceUtil2.getDimen(R.dimen.dp_102);
        int dp36 = ResourceUtil2.getDimen(R.dimen.dp_36);
        // 102dp by 36dp, vertically centred and 20dp from the bar's right edge.
        LayoutParams lpA = new LayoutParams(dp102, dp36);
        lpA.addRule(ALIGN_PARENT_RIGHT);
        lpA.addRule(CENTER_VERTICAL);

        lpA.rightMargin = ResourceUtil2.getDimen(R.dimen.dp_20);
        addView(mTvAddBookShelf, lpA);
    }

    public TextView getAddBKTextView() {
        return mTvAddBookShelf;
    }

    @Override
    public void setBottomClickListener(OnClickListener l) {
        // The superclass wires the select-all controls first, then the bookshelf button gets the
        // same listener.
        super.setBottomClickListener(l);
        mTvAddBookShelf.setOnClickListener(l);
    }

}
