/*
 * Builds, entirely in code, a list row for an album folder: a square cover image on the left, a
 * name and a count stacked in a column to its right, and a faint one-pixel divider below. Every
 * constructor chains into init, which creates, sizes and attaches all children in one pass.
 * Callers fill the row through the three public fields once construction returns.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

/**
 * The public fields are assigned only in init, so they are non-null once any constructor has
 * returned.
 */
public class AlbumFolderLinearLayout extends LinearLayout {
    public AnimImageView mCover;
    public TextView mTvFolderName;
    public TextView mTvPhotoCounts;

    public AlbumFolderLinearLayout(Context context) {
        this(context, null);
    }

    public AlbumFolderLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumFolderLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init runs after super, so the padding, orientation and background set there replace any
        // values that came from attrs.
        init(context);
    }

    private void init(Context context) {
        // Sizes are dp converted to pixels: wh is the cover's side (60dp), and textLrMargin (12dp)
        // is reused as top padding, the text column's left margin and the divider's top margin.
        int wh = CommonUtil.dipToPixel(context, 60);
        int horizontalPadding = CommonUtil.dipToPixel(context, 20);
        int textLrMargin = CommonUtil.dipToPixel(context, 12);
        // RecyclerView params let the row be attached straight to a RecyclerView.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is zero so the divider sits on the row's bottom edge.
        setPadding(horizontalPadding, textLrMargin, horizontalPadding, 0);
        setBackgroundDrawable(CommonUtil.getItemBackground());
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCover = new AnimImageView(context);
        // A RIGHT_OF rule finds its anchor by id, so the cover needs this id before the text
        // column's rule below can place it.
        mCover.setId(R.id.id_album_folder_cover);
        mCover.setLayoutParams(new RelativeLayout.LayoutParams(wh, wh));
        // With a null default bitmap, no placeholder picture is drawn while the cover loads;
        // AnimImageView then shows only its faint background fill.
        mCover.setDefaultBitmap(null);
        // AnimImageView's onMeasure derives height from width, so a ratio of 1 keeps the 60dp
        // cover square whatever height the params ask for.
        mCover.setHWRatio(1);
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The rules below put the column right of the cover and centre it vertically.
        ll.setOrientation(LinearLayout.VERTICAL);
        ((RelativeLayout.LayoutParams) ll.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,
                mCover.getId());
        ((RelativeLayout.LayoutParams) ll.getLayoutParams()).addRule(
                RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) ll.getLayoutParams()).leftMargin = textLrMargin;
        mTvFolderName = new TextView(context);
        mTvFolderName.setTextColor(0xff222222);
        mTvFolderName.setTextSize(16);
        mTvFolderName.setMaxLines(1);
        mTvFolderName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.addView(mTvFolderName);
        mTvPhotoCounts = new TextView(context);
        mTvPhotoCounts.setTextSize(13);
        mTvPhotoCounts.setTextColor(0xa6222222);
        mTvPhotoCounts.setMaxLines(1);
        mTvPhotoCounts.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.addView(mTvPhotoCounts);
        rl.addView(mCover);
        rl.addView(ll);
        addView(rl);
        View line = new View(context);
        // The divider is one raw pixel high rather than 1dp, and its colour carries alpha 0x1A, so
        // it shows as a very light line.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(0x1A222222);
        ((LinearLayout.LayoutParams) line.getLayoutParams()).topMargin = textLrMargin;
        addView(line);
    }
}
