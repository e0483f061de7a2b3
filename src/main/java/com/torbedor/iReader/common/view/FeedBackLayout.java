/*
 * Builds a feedback form entirely in code as a vertical stack with six sections: a titled
 * four-column grid for question-type tags, a 140dp content editor with a live character counter, a
 * titled four-column image grid with a count label, a phone-number field, a submit button, and a
 * centred tip at the bottom. All views are created once in init, which the three-argument
 * constructor calls. The input views are public fields, so other code can attach adapters and
 * listeners and read what was typed. Both grids override measuring so they show all their rows at
 * full height rather than scrolling inside the form. The two counter labels update themselves: one
 * from a text watcher, the other on each layout pass of the image grid.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.ImageGridAdapter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;

public class FeedBackLayout extends LinearLayout {

    /**
     * Each public view field is assigned in init, so all are non-null once any constructor has
     * returned, and none is reassigned later.
     */
    public TextView  mTvSubmit;
    public EditText  mEditPhone;
    public EditText  mEditContent;
    public GridView  mTagGroup;

    public GridView mImgGrid;
    public TextView mTvImgNumber;

    /**
     * Section insets in pixels, read from dimension resources in init and reused as the left/right
     * and top padding of the tag, editor and image sections.
     */
    private int mPaddingLR, mPaddingTB;

    public FeedBackLayout(Context context) {
        this(context, null);
    }

    public FeedBackLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, and init runs after super so that
     * resources and layout methods are usable.
     */
    public FeedBackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The view sets its own params here: full width and content height, of the
        // RecyclerView.LayoutParams type that a RecyclerView parent expects for its children.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPaddingLR = getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
        mPaddingTB = getResources().getDimensionPixelSize(R.dimen.item_padding_tb);

        LinearLayout tagLayout = new LinearLayout(context);
        tagLayout.setBackgroundResource(R.color.color_fcfcfc);
        addView(tagLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // There is no bottom padding because the tag grid's own bottom padding of spaceMargin
        // closes the section.
        tagLayout.setPadding(mPaddingLR, mPaddingTB, mPaddingLR, 0);

        // 12dp in pixels, shared as grid spacing and padding, the phone field's vertical padding
        // and the image grid's top margin.
        int spaceMargin = CommonUtil.dipToPixel(context, 12);

        tagLayout.setOrientation(VERTICAL);

        {
            //title
            TextView tvTitle = new TextView(context);
            tvTitle.setText(R.string.choose_q_type);
            tvTitle.setTextColor(getResources().getColor(R.color.item_h3_text_color));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tagLayout.addView(tvTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        {
            //group
            mTagGroup = new GridView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Replacing the height spec with AT_MOST and a huge size makes GridView
                    // measure every row and report their total height, so all tags appear at once
                    // and the grid never scrolls by itself. The shift by 2 keeps the size within
                    // the 30 bits a MeasureSpec has for size, since the top two bits hold the
                    // mode: Integer.MAX_VALUE >> 2 is 536870911, which is below 2^30.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                }
            };

            mTagGroup.setPadding(0, spaceMargin, 0, spaceMargin);
            mTagGroup.setHorizontalSpacing(spaceMargin);
            // A transparent selector means pressed or selected tags draw no list highlight, so any
            // visual state must come from the item views.
            mTagGroup.setSelector(R.color.transparent);
            mTagGroup.setVerticalSpacing(spaceMargin);
            // Four columns: for example, 6 tags give two rows, with the second row holding two
            // tags.
            mTagGroup.setNumColumns(4);

            tagLayout.addView(mTagGroup, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        {
            //edit
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setBackgroundResource(R.color.color_fcfcfc);
            frameLayout.setPadding(mPaddingLR, mPaddingTB, mPaddingLR, CommonUtil.dipToPixel(context, 8));
            // The fixed 140dp height, with an 8dp top margin set next, makes longer text scroll
            // inside the editor instead of growing the form.
            addView(frameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(context, 140)));
            ((LayoutParams) frameLayout.getLayoutParams()).topMargin = CommonUtil.dipToPixel(context, 8);

            mEditContent = new EditText(context);
            // A touch-down asks the ancestors to stop intercepting only once the text exceeds 150
            // characters, which lets the editor scroll its own text; up or cancel hands
            // interception back. With 150 or fewer characters nothing is requested, so a drag on
            // the editor can still scroll an enclosing container. The check counts characters, not
            // lines, so it does not measure whether the text actually overflows the box.
            mEditContent.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //防止父布局响应scrolling
                    if (!TextUtils.isEmpty(mEditContent.getText()) && mEditContent.getText().length() > 150) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
                            mEditContent.getParent().requestDisallowInterceptTouchEvent(true);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开
                            mEditContent.getParent().requestDisallowInterceptTouchEvent(false);
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            mEditContent.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    // Returning false leaves the event to the EditText itself for cursor
                    // placement, focus and scrolling.
                    return false;
                }
            });

            // The framework saves and restores state only for views that have an id, and the id
            // also lets other code look the editor up.
            mEditContent.setId(R.id.id_edit_content);
            mEditContent.setFocusableInTouchMode(true);
            mEditContent.setFocusable(true);
            mEditContent.setTextColor(getResources().getColor(R.color.item_h1_text_color));
            mEditContent.setHintTextColor(getResources().getColor(R.color.item_h3_text_color));
            mEditContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            mEditContent.setHint(R.string.edit_content_tip);
            // Removing the background drops the default underline, and the surrounding frame
            // supplies the section colour.
            mEditContent.setBackgroundDrawable(null);
            mEditContent.setGravity(Gravity.TOP | Gravity.LEFT);
            // The 16dp bottom padding keeps the last line of text clear of the counter pinned to
            // the frame's bottom-right corner.
            mEditContent.setPadding(0, 0, 0, CommonUtil.dipToPixel(context, 16));

            frameLayout.addView(mEditContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            final TextView tvContentNumber = new TextView(context);
            tvContentNumber.setTextColor(getResources().getColor(R.color.item_h3_text_color));
            tvContentNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            // The initial value matches the empty editor, because the watcher only updates the
            // counter after the first edit.
            tvContentNumber.setText("0/200");
            frameLayout.addView(tvContentNumber, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ((FrameLayout.LayoutParams) tvContentNumber.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.BOTTOM;

            mEditContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int length = 0;
                    if (s != null) {
                        // Length is taken after trim, so leading and trailing spaces and line
                        // breaks are not counted: "  ab \n" shows 2/200. Null text counts as 0.
                        length = s.toString().trim().length();
                    }
                    tvContentNumber.setText(length + "/200");
                    // Above 200 the counter switches to the accent colour: 201 shows 201/200 in
                    // accent, while 200 keeps the hint colour. Input beyond 200 is not blocked
                    // here.
                    if (length > 200) {
                        tvContentNumber.setTextColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        tvContentNumber.setTextColor(getResources().getColor(R.color.item_h3_text_color));
                    }
                }
            });
        }

        {
            //图片
            LinearLayout imgLayout = new LinearLayout(context);
            imgLayout.setBackgroundResource(R.color.color_fcfcfc);
            imgLayout.setOrientation(VERTICAL);
            addView(imgLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) imgLayout.getLayoutParams()).topMargin = CommonUtil.dipToPixel(context, 8);
            imgLayout.setPadding(mPaddingLR, mPaddingTB, mPaddingLR, CommonUtil.dipToPixel(context, 8));

            TextView tvTitle = new TextView(context);
            tvTitle.setText(R.string.upload_img);
            tvTitle.setTextColor(getResources().getColor(R.color.item_h3_text_color));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            imgLayout.addView(tvTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


            // The image counter is created before the grid because the grid's onLayout writes to
            // it. It reads 0/9 until the grid first lays out with an ImageGridAdapter.
            mTvImgNumber = new TextView(context);
            mTvImgNumber.setTextColor(getResources().getColor(R.color.item_h3_text_color));
            mTvImgNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            mTvImgNumber.setText("0/9");
            mImgGrid = new GridView(context) {
                @Override
                protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    // After every layout pass the label is refreshed from the adapter's
                    // getRealItemCount(), so with 3 images it reads 3/9 once the grid relayouts.
                    // Any other adapter, or none at all, leaves the label unchanged.
                    super.onLayout(changed, l, t, r, b);
                    if (getAdapter() instanceof ImageGridAdapter) {
                        ImageGridAdapter adapter = (ImageGridAdapter) getAdapter();
                        mTvImgNumber.setText(adapter.getRealItemCount() + "/9");
                    }
                }

                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Uses the same full-height measuring as the tag grid, so every image row is
                    // shown.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                }
            };
            mImgGrid.setNumColumns(4);
            mImgGrid.setFocusable(true);
            mImgGrid.setFocusableInTouchMode(true);
            mImgGrid.setHorizontalSpacing(spaceMargin);
            mImgGrid.setVerticalSpacing(spaceMargin);
            mImgGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

            // The grid is added before the counter, so the counter sits below it, right-aligned
            // with an 8dp gap.
            imgLayout.addView(mImgGrid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) mImgGrid.getLayoutParams()).topMargin = spaceMargin;
            imgLayout.addView(mTvImgNumber, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) mTvImgNumber.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.BOTTOM;
            ((LinearLayout.LayoutParams) mTvImgNumber.getLayoutParams()).topMargin = CommonUtil.dipToPixel(context, 8);
        }

        {
            //phone
            mEditPhone = new EditText(context);
            mEditPhone.setId(R.id.id_edit_phone);
            mEditPhone.setFocusableInTouchMode(true);
            mEditPhone.setFocusable(true);
            mEditPhone.setBackgroundResource(R.color.color_fcfcfc);
            mEditPhone.setPadding(mPaddingLR, spaceMargin, mPaddingLR, spaceMargin);
            mEditPhone.setTextColor(getResources().getColor(R.color.item_h1_text_color));
            mEditPhone.setHintTextColor(getResources().getColor(R.color.item_h3_text_color));
            mEditPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            mEditPhone.setHint(R.string.edit_phone_tip);
            // The phone input type brings up a phone keypad; the entered text itself is not
            // checked here.
            mEditPhone.setInputType(InputType.TYPE_CLASS_PHONE);
            mEditPhone.setBackgroundDrawable(getResources().getDrawable(R.color.color_fcfcfc));
            addView(mEditPhone, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) mEditPhone.getLayoutParams()).topMargin = CommonUtil.dipToPixel(context, 8);
        }

        {
            mTvSubmit = new TextView(context);
            mTvSubmit.setText(R.string.submit_feedback);
            // The button starts disabled and nothing in this class enables it, so other code must
            // call setEnabled(true) for it to become active.
            mTvSubmit.setEnabled(false);
            mTvSubmit.setBackgroundDrawable(CompatUtils.getDrawable(getContext(), (R.drawable.select_zyeditor_submit)));
            mTvSubmit.setTextColor(getResources().getColor(R.color.color_fcfcfc));
            mTvSubmit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mTvSubmit.setGravity(Gravity.CENTER);
            // 144dp of horizontal padding makes the button wide regardless of its label, because
            // its width wraps content.
            mTvSubmit.setPadding(CommonUtil.dipToPixel(context, 144), CommonUtil.dipToPixel(context, 14), CommonUtil.dipToPixel(context, 144), CommonUtil.dipToPixel(context, 14));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = CommonUtil.dipToPixel(context, 25);
            addView(mTvSubmit, layoutParams);

        }

        {
            //连接管理员
            TextView tvTip = new TextView(context);
            tvTip.setText(R.string.connect_tip);
            tvTip.setTextColor(getResources().getColor(R.color.item_h3_text_color));
            tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tvTip.setPadding(0, mPaddingTB, 0, 0);
            tvTip.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A bottom margin equal to the section's vertical inset keeps the tip off the form's
            // lower edge.
            layoutParams.bottomMargin = mPaddingTB;
            addView(tvTip, layoutParams);
        }

    }

}
