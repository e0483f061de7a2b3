/*
 * Shows the selection control for one cart book: a tinted checkbox for a normal book, or a small
 * text badge in its place for other book states. setCheckStatus picks which child is visible and
 * records one of the TYPE_ values in mCheckedStatus. Both children refuse clicks, so taps land on
 * the frame. The frame toggles the checkbox through toggleCheck, unless the status is one of the
 * three disabled types, and then reports the new value to the listener.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.torbedor.bookstore4.model.BookInCart;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

public class ShoppingCartCheckBox extends FrameLayout implements View.OnClickListener{

    /**
     * Badge shown instead of the checkbox when the book is not in its normal state.
     */
    private TextView mCheckMark;
    private AppCompatCheckBox mInnerCheckbox;
    /**
     * One of the TYPE_ values; it is 0, TYPE_UNCHECKED, until setCheckStatus runs.
     */
    private int mCheckedStatus;

    private ActionClickedListener mActionClickedListener;

    public static final int TYPE_UNCHECKED = 0;
    public static final int TYPE_CHECKED = 1;
    public static final int TYPE_DISABLED_FREE = 2;
    public static final int TYPE_DISABLED_OFF_SHELF = 3;
    public static final int TYPE_DISABLED_INVALID = 4;

    public ShoppingCartCheckBox(Context context) {
        this(context,null);
    }

    public ShoppingCartCheckBox(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ShoppingCartCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gives the frame wrap-content params of its own; a parent's addView with explicit params
        // replaces them.
        setLayoutParams(params);

        mCheckMark = new TextView(context);
        mCheckMark.setId(R.id.id_shopping_cart_book_check_mark);

        LayoutParams lp = new LayoutParams(
                Util.dipToPixel(PluginRely.getAppContext(),30),
                Util.dipToPixel(PluginRely.getAppContext(),14));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = Util.dipToPixel(context,1);
        lp.leftMargin = Util.dipToPixel(context,1);
        mCheckMark.setLayoutParams(lp);
        mCheckMark.setClickable(false);
        mCheckMark.setFocusable(false);
        mCheckMark.setFocusableInTouchMode(false);
        mCheckMark.setTextColor(0xFFFCFCFC);
        mCheckMark.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mCheckMark.setGravity(Gravity.CENTER);
        mCheckMark.setVisibility(GONE);

        mInnerCheckbox = new AppCompatCheckBox(PluginRely.getCurrActivity());
        mInnerCheckbox.setId(R.id.id_shopping_cart_book_checkbox);
        // ColorStateList takes the first matching row, so an unchecked box gets the grey, and a
        // checked one skips that row and gets the accent colour.
        int [][] states = new int[][] {
                new int[] { -android.R.attr.state_checked }, // unchecked
                new int[] {  android.R.attr.state_checked }  // checked
        };
        int [] colors = new int[] {
                0xa6222222,
                ContextCompat.getColor(APP.getAppContext(),R.color.booklibrary4_colorAccent)
        };
        mInnerCheckbox.setSupportButtonTintList(new ColorStateList(states,colors));
        mInnerCheckbox.setLayoutParams(new LayoutParams(
                Util.dipToPixel(PluginRely.getAppContext(),32),
                Util.dipToPixel(PluginRely.getAppContext(),32)));
        // With both children unclickable, taps reach the frame's own listener, which is set below.
        mInnerCheckbox.setClickable(false);
        mInnerCheckbox.setFocusable(false);
        mInnerCheckbox.setFocusableInTouchMode(false);

        setOnClickListener(this);

        // Added after the checkbox, the badge would draw on top, though only one of the two is
        // visible at once.
        addView(mInnerCheckbox);
        addView(mCheckMark);

    }

    public int getCheckedStatus() {
        return mCheckedStatus;
    }

    public CheckBox getInnerCheckedBox() {
        return mInnerCheckbox;
    }

    public boolean isChecked() {
        return mCheckedStatus == TYPE_CHECKED;
    }

    public boolean isDisabled(){
        // True for all three disabled types, which toggleCheck also refuses.
        return mCheckedStatus == TYPE_DISABLED_FREE || mCheckedStatus == TYPE_DISABLED_OFF_SHELF || mCheckedStatus == TYPE_DISABLED_INVALID;
    }

    @Override
    public void onClick(View v) {
        toggleCheck();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    /**
     * BookInCart.STATE_NORMAL shows the box and stores selectStatus as the state. Any other
     * bookState shows the badge, and a bookState with no case below keeps the badge's previous text
     * and background and leaves mCheckedStatus as it was.
     */
    public void setCheckStatus(int bookState,int selectStatus){
        if(bookState == BookInCart.STATE_NORMAL){
            if(mCheckMark.getVisibility() != GONE) {
                mCheckMark.setVisibility(GONE);
            }
            if(mInnerCheckbox.getVisibility() != VISIBLE) {
                mInnerCheckbox.setVisibility(VISIBLE);
            }

            // The status is stored as given: a selectStatus of 2 leaves the box unchecked but
            // makes isDisabled true, so taps are refused.
            setChecked(selectStatus == TYPE_CHECKED);
            mCheckedStatus = selectStatus;
        }
        else {
            if(mCheckMark.getVisibility() != VISIBLE){
                mCheckMark.setVisibility(VISIBLE);
            }
            if(mInnerCheckbox.getVisibility() != GONE) {
                mInnerCheckbox.setVisibility(GONE);
            }

            switch (bookState){
                case BookInCart.STATE_FREE:
                    // Each badge case sets a text, a background and a disabled status;
                    // STATE_OFF_SHELF and STATE_IINVALID share the grey background.
                    mCheckMark.setText("免费");
                    mCheckMark.setBackgroundResource(R.drawable.bg_red_round_small);
                    mCheckedStatus = TYPE_DISABLED_FREE;
                    break;
                case BookInCart.STATE_OFF_SHELF:
                    mCheckMark.setText("下架");
                    mCheckMark.setBackgroundResource(R.drawable.bg_gray_round);
                    mCheckedStatus = TYPE_DISABLED_INVALID;
                    break;
                case BookInCart.STATE_IINVALID:
                    mCheckMark.setText("无效");
                    mCheckMark.setBackgroundResource(R.drawable.bg_gray_round);
                    mCheckedStatus = TYPE_DISABLED_OFF_SHELF;
                    break;
            }
        }
    }

    public void setChecked(boolean checked){
        // Changes only the box, not mCheckedStatus, so isChecked can disagree with the box until
        // setCheckStatus or toggleCheck runs.
        if(mInnerCheckbox.isChecked() == checked) return;
        mInnerCheckbox.setChecked(checked);
    }

    public void setOnActionClickedListener(ActionClickedListener l){
        mActionClickedListener = l;
    }

    public boolean toggleCheck(){
        // Same test as isDisabled: a disabled row returns false without toggling or notifying, for
        // example after STATE_FREE has set TYPE_DISABLED_FREE.
        if(mCheckedStatus == TYPE_DISABLED_FREE || mCheckedStatus == TYPE_DISABLED_OFF_SHELF || mCheckedStatus == TYPE_DISABLED_INVALID){
            return false;
        }

        mInnerCheckbox.toggle();
        // The status is read back from the box after the toggle, so the two agree.
        mCheckedStatus = mInnerCheckbox.isChecked() ? TYPE_CHECKED :TYPE_UNCHECKED;

        // Called after mCheckedStatus is updated, so getCheckedStatus inside the callback gives
        // the new value.
        if(mActionClickedListener != null){
            mActionClickedListener.onActionClicked(mInnerCheckbox.isChecked());
        }
        return true;
    }

    /**
     * Receives the new checked value after toggleCheck changes the box; setChecked and
     * setCheckStatus never call it.
     */
    public interface ActionClickedListener{
        void onActionClicked(boolean checked);
    }
}
