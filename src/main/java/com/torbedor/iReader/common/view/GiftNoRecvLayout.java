/*
 * Shows one unclaimed gift as a card. A ColorEdgeLayout with a coloured edge and a shadow holds an
 * upper row (title and reward line on the left, a claim button or status text on the right) and,
 * below it, a tappable expandable text block. initView builds the tree once, and initListener then
 * attaches the button's click handler, which needs mRightButton to exist. setNoRevInfo is the main
 * entry: it picks between the claimed and unclaimed look and fills the reward line, while the
 * smaller setters adjust single views or colours. Several children are public fields that callers
 * can also change directly.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.ColorEdgeLayout;
import com.torbedor.iReader.common.widiget.ExpandTextView;

import java.util.List;

public class GiftNoRecvLayout extends LinearLayout {

    public ColorEdgeLayout      mNoRecvLayout;
    //上部相对布局
    public RelativeLayout       mCenterLayoutUp;
    //左侧显示文本布局
    public LinearLayout         mLayout;
    //左侧第一行标题
    public TextView             mTitle;
    //左侧第二行描述
    public TextView             mDesc;
    //提交button
    public RoundShapeButton     mRightButton;
    private TextView            mRightText;
    //拓展布局相对布局
    private RelativeLayout      mExpandTextViewLayout;
    //拓展布局
    public ExpandTextView       mExpandTextView;
    //button相应方法
    private ButtonListener  mButtonListener;

    /**
     * Chooses the right-hand view by isRecv. When true, the status text replaces the button, the
     * expandable block is hidden and desc is never read. When false, the button is shown, the
     * status text is hidden and desc fills the expandable block. The title's visibility follows
     * setTitle, so an empty title hides it.
     */
    public void setNoRevInfo(boolean isRecv, int index, int book,
                             int cash, String title, List<String> desc,
                             String button, String rightText) {
        setTitle(title);
        if (isRecv) {
            mRightText.setText(rightText);
            mExpandTextViewLayout.setVisibility(GONE);
            mRightButton.setVisibility(GONE);
            mRightText.setVisibility(VISIBLE);
        } else {
            // desc must not be null on this path, since joinNonEmptyLines calls desc.size(). A
            // list of only empty entries yields an empty string, which hides the block rather than
            // showing a blank one.
            String msg = joinNonEmptyLines(desc);
            if (TextUtils.isEmpty(msg)) {
                mExpandTextViewLayout.setVisibility(GONE);
            } else {
                mExpandTextView.setText(msg);
                mExpandTextViewLayout.setVisibility(VISIBLE);
            }
            // The button is re-enabled on every call, so a button disabled elsewhere becomes
            // clickable again once this path runs.
            mRightButton.setEnable(true);
            mRightButton.setVisibility(VISIBLE);
            mRightText.setVisibility(GONE);
        }
        //既不送代金券也不送书币
        if (cash == 0 && book == 0) {
            mDesc.setVisibility(GONE);
        } else {
            // If book is nonzero, its string comes first, then the cash string if cash is nonzero,
            // appended with no separator added here. For example, book 5 and cash 0 gives only the
            // book text, while book 5 and cash 10 gives both back to back. When both are zero, the
            // line is hidden directly rather than through setDesc.
            StringBuffer buffer = new StringBuffer();
            if (book != 0) {
                buffer.append(getContext().getString(R.string.update_package_desc_book, book));
            }
            if (cash != 0) {
                buffer.append(getContext().getString(R.string.update_package_desc_cash, cash));
            }
            setDesc(buffer.toString());
        }
    }

    /**
     * Joins the non-empty entries with newlines. The separator goes only between non-empty
     * entries. So ["a", "", "b"] gives "a\nb", and ["a", "b", ""] gives "a\nb" as well.
     */
    private String joinNonEmptyLines(List<String> desc) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < desc.size(); i++) {
            String s = desc.get(i);
            if (!TextUtils.isEmpty(s)) {
                if (buffer.length() > 0) {
                    buffer.append("\n");
                }
                buffer.append(s);
            }
        }
        return buffer.toString();
    }

    /**
     * The type colour is simply the card's edge colour.
     */
    public void setTypeColor(int color){
        setEdgeColor(color);
    }
    public void setContentColor(int color){
        mDesc.setTextColor(color);
    }
    /**
     * Null and empty text both hide the view via CommonUtil.hideView, and only non-empty text
     * shows it again, so these setters also act as visibility switches.
     */
    public void setTitle(CharSequence title){
        if(!TextUtils.isEmpty(title)){
            CommonUtil.showViews(mTitle);
            mTitle.setText(title);
        }else{
            CommonUtil.hideView(mTitle);
        }
    }
    public void setDesc(CharSequence desc){
        if(!TextUtils.isEmpty(desc)){
            CommonUtil.showViews(mDesc);
            mDesc.setText(desc);
        }else{
            CommonUtil.hideView(mDesc);
        }
    }
    /**
     * Toggles only mExpandTextView. Its container mExpandTextViewLayout, which setNoRevInfo shows
     * and hides, keeps its own visibility and background.
     */
    public void setExpandText(CharSequence expandText){
        if(!TextUtils.isEmpty(expandText)){
            CommonUtil.showViews(mExpandTextView);
            mExpandTextView.setText(expandText);
        }else{
            CommonUtil.hideView(mExpandTextView);
        }
    }
    public void setTitleColor(int color){
        mTitle.setTextColor(color);
    }
    public void setExpandTextColor(int color){
        mExpandTextView.setTextColor(color);
    }

    public void setEdgeColor(int color){
        mNoRecvLayout.setEdgeColor(color);
    }
    public GiftNoRecvLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftNoRecvLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftNoRecvLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initView(context);
        // Must run after initView, which creates mRightButton; in the reverse order
        // setOnClickListener would be called on null.
        initListener();
    }

    private void initListener() {
        //未领取时候  按钮回调
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mButtonListener != null) {
                    mButtonListener.onclick();
                }
            }
        });

    }

    private void initView(Context context) {
        //最外层layout
        mNoRecvLayout = new ColorEdgeLayout(getContext());
        mNoRecvLayout.setClipToPadding(false);
        // Ids are set on the card and the upper row so that RelativeLayout BELOW rules can refer
        // to them.
        mNoRecvLayout.setId(R.id.id_holder_center);
        mNoRecvLayout.setEdgeColor(getResources().getColor(R.color.gift_center_gift));
        // The coloured edge is 4dp wide. Its colour starts as gift_center_gift and can later be
        // changed through setEdgeColor or setTypeColor.
        mNoRecvLayout.setEdgeWidth(CommonUtil.dipToPixel(getContext(), 4));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.item_padding_lr_with_shadow);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding, 0, padding, 0);
        //背景阴影
        mNoRecvLayout.setBackgroundResource(R.drawable.bg_round_shadow);
        addView(mNoRecvLayout, layoutParams);
        //上部layout
        mCenterLayoutUp = new RelativeLayout(context);
        mCenterLayoutUp.setId(R.id.id_holder_center_up);

        RelativeLayout.LayoutParams lpCenterUp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mNoRecvLayout.addView(mCenterLayoutUp, lpCenterUp);
        //最下面menu
        mExpandTextViewLayout = new RelativeLayout(getContext());
        mExpandTextViewLayout.setBackgroundResource(R.drawable.expand_textview_background);
        RelativeLayout.LayoutParams expandTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The block is placed below the upper row by that row's id, which is why mCenterLayoutUp
        // got an id before this rule.
        expandTextViewParams.addRule(RelativeLayout.BELOW, mCenterLayoutUp.getId());
        mNoRecvLayout.addView(mExpandTextViewLayout, expandTextViewParams);

        //可展开的文本
        mExpandTextView = new ExpandTextView(getContext());
        mExpandTextView.setId(R.id.id_expand_text_view);

        mExpandTextView.setCollapseDrawable(getResources().getDrawable(R.drawable.icon_collapse));
        mExpandTextView.setExpandDrawable(getResources().getDrawable(R.drawable.icon_expand));

        mExpandTextView.setMaxLine(-1);
        RelativeLayout.LayoutParams expandTextViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        expandTextViewlp.addRule(RelativeLayout.BELOW, mCenterLayoutUp.getId());
        expandTextViewlp.leftMargin = CommonUtil.dipToPixel(getContext(), 8);
        expandTextViewlp.topMargin = CommonUtil.dipToPixel(getContext(), 8);
        expandTextViewlp.rightMargin = CommonUtil.dipToPixel(getContext(), 8);
        expandTextViewlp.bottomMargin = CommonUtil.dipToPixel(getContext(), 8);
        mExpandTextViewLayout.addView(mExpandTextView, expandTextViewlp);


        // Tapping anywhere on the container, not just on the text, toggles between expanded and
        // collapsed. The null check guards the field, which is public and can be reassigned.
        mExpandTextViewLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ExpandTextView textView = mExpandTextView;
                if (textView != null) {
                    textView.changeExpandStatus();
                }
            }
        });

        mLayout = new LinearLayout(context);
        mLayout.setId(R.id.id_layout_content);
        mLayout.setOrientation(VERTICAL);
        //布局为垂直居中
        mLayout.setGravity(Gravity.CENTER_VERTICAL);
        //布局是相对布局所以定位放在一边
        RelativeLayout.LayoutParams lpLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(getContext(), 70));
        // The text column is a fixed 70dp tall and centered in the upper row. Its 80dp right
        // margin keeps the text clear of the 54dp button plus the button's 12dp margin, 66dp in
        // all, leaving a 14dp gap.
        lpLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        lpLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpLayout.leftMargin = CommonUtil.dipToPixel2(getContext(), 20);
        //确保文本显示完全，给一个右margin防止挤压右边
        lpLayout.rightMargin = CommonUtil.dipToPixel2(getContext(), 80);
        mCenterLayoutUp.addView(mLayout, lpLayout);

        //menu上部分的左侧布局，左侧应当又两行文字
        mTitle = new TextView(context);
        mTitle.setId(R.id.id_tv_title);
        mTitle.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // The title stays on one line and is cut with an end ellipsis when it is wider than the
        // space left by the 80dp right margin.
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayout.addView(mTitle, titleParam);


        //menu上部分的左侧布局，左侧应当又两行文字
        mDesc = new TextView(context);
        mDesc.setId(R.id.id_tv_content);
        mDesc.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // The reward line is single-line as well but sets no ellipsize, so text that is too long
        // is cut off at the edge.
        mDesc.setSingleLine();
        LayoutParams contentParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParam.topMargin = CommonUtil.dipToPixel(context, 12);
        mLayout.addView(mDesc, contentParam);


        mRightButton = new RoundShapeButton(getContext());
        mRightButton.setText("领取");
        mRightButton.setTextColor(getResources().getColor(R.color.gift_center_gift));
        // The button and mRightText use the same 54dp by 20dp box at the right edge, with 12dp and
        // 10dp right margins. setNoRevInfo shows only one of them at a time.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(CommonUtil.dipToPixel(getContext(), 54),
                CommonUtil.dipToPixel(getContext(), 20));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams.rightMargin = CommonUtil.dipToPixel2(getContext(), 12);
        mCenterLayoutUp.addView(mRightButton, buttonParams);
        //<<升级礼包过期，此处显示已领取/或者已过期>>
        mRightText = new TextView(getContext());
        // setNoRevInfo replaces this text and the GONE state when isRecv is true.
        mRightText.setText("4级可用");
        mRightText.setTextSize(10);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setTextColor(Color.parseColor("#59222222"));
        RelativeLayout.LayoutParams rightTextParams = new RelativeLayout.LayoutParams(CommonUtil.dipToPixel(getContext(), 54),
                CommonUtil.dipToPixel(getContext(), 20));
        rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightTextParams.rightMargin = CommonUtil.dipToPixel2(getContext(), 10);
        mRightText.setVisibility(GONE);
        mCenterLayoutUp.addView(mRightText, rightTextParams);
    }

    /**
     * Applies the item_h4_text_color resource to the edge, title, reward line and expand text in
     * one go.
     */
    private void setInvalidateColor(){
        int invalidateColor=getResources().getColor(R.color.item_h4_text_color);
        setTypeColor(invalidateColor);
        setTitleColor(invalidateColor);
        setContentColor(invalidateColor);
        setExpandTextColor(invalidateColor);
    }

    public void setButtonListener(ButtonListener buttonListener) {
        this.mButtonListener = buttonListener;
    }
}
