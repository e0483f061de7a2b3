/*
 * Builds an empty-state block: a vertical, centred LinearLayout with an icon above a padded,
 * clickable text. setText adds a full-width comma and a fixed link phrase to the caller's text and
 * colours that phrase with a ForegroundColorSpan. Clicks on the text alone are forwarded to the
 * listener given through setOnClickListenerEmpty.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.DrawableUtil;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;

public class GiftCenterEmptyView extends LinearLayout {

    /**
     * Full-width comma placed between the caller's text and the link phrase.
     */
    public static final String     COMMA      = "，";
    public static final String     RED_TEXT   = "去领取 >";

    /**
     * Read at click time, so it may be set before or after the views are built.
     */
    private OnClickListener        onClickListenerEmpty;
    private TextView               mTextView;
    private ImageView              mImageView;
    private String                 mText;

    public GiftCenterEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public GiftCenterEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCenterEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void addIcon() {
        mImageView = new ImageView(getContext());
        mImageView.setImageResource(R.drawable.icon_empty);
        LayoutParams iconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mImageView, iconParam);
    }

    private void addTextView() {
        mTextView = new TextView(getContext());
        // mText is still null during construction, so the text starts empty until setText fills
        // it.
        if(!TextUtils.isEmpty(mText)){
            mTextView.setText(mText);
        }
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.topMargin = CommonUtil.dipToPixel(getContext(), 11);
        int paddingLr = CommonUtil.dipToPixel(getContext(), 5);
        // Padding of 5dp on every side enlarges both the touch area and the item background.
        mTextView.setPadding(paddingLr, paddingLr, paddingLr, paddingLr);
        mTextView.setBackgroundDrawable(DrawableUtil.getItemBackground());
        addView(mTextView, param);

        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListenerEmpty != null) {
                    onClickListenerEmpty.onClick(v);
                }
            }
        });
    }

    private void init() {
        // Asks for full width and wrapped height; a parent can replace these params when adding
        // the view.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Adding the icon first places it above the text in the vertical layout.
        addIcon();
        addTextView();
    }

    public void setOnClickListenerEmpty(OnClickListener onClickListenerEmpty) {
        this.onClickListenerEmpty = onClickListenerEmpty;
    }

    public void setText(String text) {
        if (!TextUtils.isEmpty(text)){
            // Empty text is ignored and the old text stays. Example: a 4-character text gives a
            // 10-character string, since the comma adds 1 and the phrase adds 5, with the span
            // covering 5 to 10.
            mText = text + COMMA + RED_TEXT;
            int start = mText.indexOf(RED_TEXT);
            SpannableStringBuilder styled = new SpannableStringBuilder(mText);
            // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end take the colour, while text
            // inserted before the phrase does not.
            styled.setSpan(new ForegroundColorSpan(CompatUtils.getColor(getContext(),R.color.go_to_exchange_text_color)), start, start + RED_TEXT.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if(mTextView != null) {
                mTextView.setText(styled);
            }
        }
    }
}
