/*
 * Draws a pinned section label over the top of a file list whose rows include label rows. After
 * the normal child drawing, dispatchDraw takes the adapter item at the first visible position and
 * sets the label text from its mTitle. It sizes an inflated label view from the first visible
 * label row and paints it at the list's top, pushed up as the next label row arrives. mSortType,
 * set from outside, decides whether this overlay is drawn, and GestureDetectorF stores the touch
 * coordinates that getDownX and getRawY return.
 */
package com.torbedor.iReader.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.FileIndexAdapter;
import com.torbedor.iReader.common.model.FileIndexItem;
import com.torbedor.iReader.common.util.StorageTimeUtil;
import com.torbedor.iReader.tools.LOG;

public class FileIndexListView extends OverScrollListView {

    private LayoutInflater mInflater = null;

    private View mLabelView;

    private TextView mTextView;

    private FileIndexItem mFileItem;

    /**
     * Height of the last label row found on screen; it keeps its value between frames and is -1
     * until a label row has been seen.
     */
    private int mLabelHeight = -1;

    private int mTextLeft;

    private int mTextTop;

    private int mTextRight;

    private int mTextButtom;

    /**
     * Vertical shift for the overlay, zero or negative, so an incoming label row can push the
     * pinned label up.
     */
    private int mTextOffsetY;

    private int mLabelRowTop;

    private ListAdapter mAdapter;
    private FileIndexAdapter mAdapterLocalFile;

    private int mDownX;

    private int mDownY;

    /**
     * Screen-relative Y of the latest event seen by GestureDetectorF, which is the only writer of
     * these private touch fields.
     */
    private int mRawY;

    // 按名称 按时间
    private int mSortType;


    public FileIndexListView(Context context) {
        super(context);
        init(context);
    }

    public FileIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLabelView = mInflater.inflate(R.layout.file_browser_label_layout_index, null);
        mTextView = (TextView) mLabelView.findViewById(R.id.file_list_label_text);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Sort type 2 gets no pinned label, and an empty list has nothing to label.
        if (mSortType == 2 || getChildCount() <= 0)
            return;
        try {
            // Any adapter that is not a FileIndexAdapter makes this cast throw; the catch below
            // logs it and the frame keeps only the normal rows.
            mAdapterLocalFile = (FileIndexAdapter) getAdapter();
            int firstPosition = getFirstVisiblePosition();
            mFileItem = mAdapterLocalFile.getItem(firstPosition);
            int size = getChildCount();
            View child = null;
            if (size > 0) {
                // Only the first label row from the top is used, since it is the one that meets
                // the pinned label.
                for (int count = 0; count < size; ++count) {
                    View candidate = getChildAt(count);
                    if (candidate.getTag() instanceof FileIndexAdapter.IndexLabelHolder) {
                        mLabelHeight = candidate.getMeasuredHeight();
                        child = candidate;
                        break;
                    }

                }
            }
            mTextLeft = getLeft() + getLeftPaddingOffset();
            mTextTop = getTop() + getTopPaddingOffset();
            mTextRight = getRight() - getRightPaddingOffset();
            mTextButtom = mTextTop + mLabelHeight;
            mTextOffsetY = 0;
            mLabelRowTop = 0;
            if (null != child)
                mLabelRowTop = child.getTop();
            // Example: with a label height of 40 and the next label row's top at 25, the offset is
            // 25 - 40 = -15, so the overlay is drawn 15 pixels higher and its bottom meets that
            // row.
            if (mLabelRowTop > 0 && mLabelRowTop < mLabelHeight) {
                mTextOffsetY = mLabelRowTop - mLabelHeight;
            }
            if (mFileItem != null) {
                String labelText = "";
                char title = mFileItem.mTitle;
                // Titles from 1 to 4 are converted by StorageTimeUtil; any other char is shown as it is.
                if (title <= 4 && title >= 1) {
                    labelText = StorageTimeUtil.changeTitle(title);
                } else {
                    labelText = String.valueOf(title);
                }
                mTextView.setText(labelText);
            }

            // While the first adapter row is showing and the label row found sits below the top
            // edge, no overlay is drawn.
            if (firstPosition == 0 && mLabelRowTop > 0) {
                return;
            }
            // The label view was inflated without a parent, so it is measured and laid out by hand
            // each frame; restore undoes the translate so later drawing is not shifted.
            mLabelView.measure(mTextRight - mTextLeft, mLabelHeight);
            mLabelView.layout(mTextLeft, mTextTop, mTextRight, mTextButtom);
            canvas.save();
            canvas.translate(0, mTextOffsetY);
            mLabelView.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            LOG.e(e);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 当前onTouch 的x值
     */
    public int getDownX() {
        return mDownX;
    }

    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    /**
     * 当前onTouch 的y值
     */
    public int getRawY() {
        return mRawY;
    }

    /**
     * Returns one of two fixed labels: the first for any nonzero mSortType, the second for zero.
     */
    public String getSortName() {
        if (mSortType != 0)
            return "\u6309\u540d\u79f0";
        return "\u6309\u65f6\u95f4";
    }

    public int getSortType() {
        return mSortType;
    }

    /**
     * Copies each event's coordinates into the outer view's fields before normal gesture handling.
     */
    class GestureDetectorF extends GestureDetector {
        public GestureDetectorF(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
            mRawY = (int) ev.getRawY();
            LOG.I("onTouchEvent", "onTouchEvent mDownY:" + mDownY + " mRawY:" + mRawY);
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public void setSortType(int sortType) {
        this.mSortType = sortType;
    }

    /**
     * Keeps the adapter as passed in, so getListAdapter returns it even when ListView wraps it,
     * for example for header or footer views.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

}
