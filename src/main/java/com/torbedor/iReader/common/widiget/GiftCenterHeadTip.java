/*
 * Lays out a single-line, 13dip tip text and a help icon inside a RelativeLayout padded on the
 * left and right, with the icon pinned to the right edge and both vertically centred. The icon is
 * added first with an id, so setTextViewAlign can place the text directly left of it; otherwise
 * the text stays at the left edge. Clicks can go to the whole layout, or one listener can be
 * shared by the text and the icon.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class GiftCenterHeadTip extends RelativeLayout {

    /**
     * Values for setTextViewAlign; inside this class they hide RelativeLayout's own ALIGN_LEFT and
     * ALIGN_RIGHT rule constants.
     */
    public static final int ALIGN_LEFT  = 0;
    public static final int ALIGN_RIGHT = 1;

    private CharSequence    mText;
    TextView                mTextView;
    ImageView               mImageView;

    /**
     * Kept so setTextViewAlign can change the text's rules after construction.
     */
    private LayoutParams    textParam;
    private LayoutParams    imageParam;

    private OnClickListener onClickListenerHelp;

    public GiftCenterHeadTip(@NonNull Context context) {
        this(context, null);
    }

    public GiftCenterHeadTip(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCenterHeadTip(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void addHelpIcon() {
        mImageView = new ImageView(getContext());
        // The id is required because the text's LEFT_OF rule refers to it.
        mImageView.setId(R.id.id_head_tip_icon);
        mImageView.setImageResource(R.drawable.icon_help);
        imageParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParam.addRule(ALIGN_PARENT_RIGHT);
        imageParam.addRule(CENTER_VERTICAL);
        // Keeps a 6dp gap when the text is placed left of the icon.
        imageParam.leftMargin=CommonUtil.dipToPixel(getContext(),6);
        addView(mImageView, imageParam);
    }

    private void addTextView() {
        mTextView = new TextView(getContext());
        mTextView.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        mTextView.setId(R.id.id_head_tip_text);
        mTextView.setSingleLine();
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // mText is null during construction, so this applies only if text was set earlier.
        if(!TextUtils.isEmpty(mText)){
            mTextView.setText(mText);
        }
        textParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.addRule(CENTER_VERTICAL);
        addView(mTextView, textParam);
    }

    private void init() {
        int paddingLr = getResources().getDimensionPixelOffset(R.dimen.item_padding_lr);
        // Padding is applied only on the left and right; the top and bottom stay 0.
        setPadding(paddingLr, 0, paddingLr, 0);
        addHelpIcon();
        addTextView();
    }

    public void setOnClickAll(OnClickListener onClickListenerAll) {
        // Sets the listener on the layout itself; the text and icon handle their own clicks once
        // setOnClickTipAndText gives them a listener.
        this.setOnClickListener(onClickListenerAll);
    }

    public void setOnClickTipAndText(OnClickListener onClickListenerTipAndText) {
        mTextView.setOnClickListener(onClickListenerTipAndText);
        mImageView.setOnClickListener(onClickListenerTipAndText);
    }

    public void setText(CharSequence text) {
        this.mText = text;
        if(mTextView != null) {
            mTextView.setText(mText);
        }
    }

    public void setTextViewAlign(int align) {
        // Any value other than ALIGN_RIGHT (1) acts as left. LEFT_OF puts the text's right edge at
        // the icon's left, past its 6dp margin, so the wrapped text sits beside the icon; passing
        // 0 clears that rule.
        if (ALIGN_RIGHT == align){
            textParam.addRule(LEFT_OF,mImageView.getId());
        }else{
            textParam.addRule(LEFT_OF,0);
        }
        // Setting the params again triggers a layout pass with the new rule.
        mTextView.setLayoutParams(textParam);
    }
}
