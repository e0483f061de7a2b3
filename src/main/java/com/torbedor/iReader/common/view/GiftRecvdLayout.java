/*
 * Lists a claimed gift as a tinted, padded vertical block: a LineTextView heading on top and a
 * container of description rows beneath it. setRecvdInfo sets the heading and rebuilds the rows.
 * setDesc can also be called on its own and replaces all rows each time. Each row is a TextView
 * from getShowItem, followed by a thin divider from getLineView.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

import java.util.List;

public class GiftRecvdLayout extends LinearLayout {
    private LineTextView mLevelTv;
    private LinearLayout mDescLayout;

    public GiftRecvdLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftRecvdLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftRecvdLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds a new divider on each call, since one View can have only one parent. It is 0.33dp
     * tall in a faint grey.
     */
    private View getLineView(){
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#1A222222"));
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(getContext(), 0.33f)));
        return view;
    }
    @Nullable
    private TextView getShowItem(String item){
        // Items that CommonUtil.isEmptyNull reports as empty get no view, and the null return
        // tells setDesc to skip their divider too.
        if (CommonUtil.isEmptyNull(item)){
            return null;
        }
        TextView textView = new TextView(getContext());
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#A6222222"));
        textView.setText(item);
        // The 1.3 line-spacing multiplier and the 16dp top and bottom padding set the vertical
        // spacing of each row.
        textView.setLineSpacing(0,1.3f);
        LinearLayout.LayoutParams itemParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = CommonUtil.dipToPixel2(getContext(), 16);
        textView.setPadding(0,padding,0,padding);
        textView.setLayoutParams(itemParams);
        return textView;
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        //背景色
        setBackgroundColor(Color.parseColor("#FFFCFCFC"));
        //左右padding
        int padding = context.getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
        setPadding(padding,0,padding,0);

        //等级文字
        mLevelTv = new LineTextView(context);
        mLevelTv.setTextSize(13);
        mLevelTv.setTextColor(Color.parseColor("#FF222222"));
        mLevelTv.setText("4级礼包");
        // The heading has a fixed 152dp by 13dp box, with 20dp above and 4dp below it. The
        // description container adds its own 4dp top margin after that.
        LayoutParams levelParams = new LayoutParams(CommonUtil.dipToPixel2(context,152),
                CommonUtil.dipToPixel2(context,13));
        levelParams.topMargin = CommonUtil.dipToPixel2(context,20);
        levelParams.bottomMargin = CommonUtil.dipToPixel2(context,4);

        addView(mLevelTv,levelParams);


        //描述信息
        mDescLayout = new LinearLayout(getContext());
        mDescLayout.setOrientation(VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = CommonUtil.dipToPixel(context,4);
        addView(mDescLayout,contentParams);
    }

    public void setDesc(List<String> desc  ) {
        // Clears old rows first, so repeated calls replace the rows instead of adding to them.
        // Each kept item adds two children, its row and then a divider. For example, ["a", "",
        // "b"] gives four children, a, line, b, line, so the list always ends with a divider. A
        // null list throws at desc.size().
        mDescLayout.removeAllViews();
        for (int i = 0; i < desc.size(); i++) {
            TextView item = getShowItem(desc.get(i));
            if(item!= null){
                mDescLayout.addView(item);
                mDescLayout.addView(getLineView());
            }
        }
    }

    public void setLevInfo(String info) {
        mLevelTv.setText(info);
    }
    /**
     * Sets the heading first, then the rows. The two calls touch separate views, so their order
     * does not change the result.
     */
    public void setRecvdInfo( int level, String levinfo,List<String> desc){
        setLevInfo(levinfo);
        setDesc(desc);
    }
}
