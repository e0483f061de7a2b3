/*
 * Paints a pinned label over the top of a local file list, but only while mSortType is 1. After
 * the children are drawn, dispatchDraw reads the adapter item at the first visible position and
 * puts its mTitle in an inflated label view. It sizes that view from the first visible label row
 * and draws it at the top, shifted up when the next label row comes close.
 */
package com.torbedor.iReader.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.FileLocalAdapter;
import com.torbedor.iReader.common.model.FileItem;
import com.torbedor.iReader.tools.LOG;

public class FileLocalListView extends ListView {

    private LayoutInflater mInflater = null;

    private View mLabelView;

    private TextView mTextView;

    private FileItem mFileItem;

    private int mLabelHeight = -1;

    private int mTextLeft;

    private int mTextTop;

    private int mTextRight;

    private int mTextButtom;

    private int mTextOffsetY;

    private int mLabelRowTop;

    private FileLocalAdapter mAdapterLocalFile;

    private int mDownX;

    private int mDownY;

    private int mRawY;

    // 按名称 按时间
    private int mSortType;


    public FileLocalListView(Context context) {
        super(context);
        init(context);
    }

    public FileLocalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileLocalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLabelView = mInflater.inflate(R.layout.file_browser_label_listview_layout, null);
        mTextView = (TextView) mLabelView.findViewById(R.id.file_list_label_text);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Only sort type 1 gets the pinned label, and an empty list is skipped too.
        if (mSortType != 1 || getChildCount() <= 0)
            return;
        try {
            // Any adapter that is not a FileLocalAdapter makes this cast throw; the catch logs it
            // and the frame keeps just the regular rows.
            mAdapterLocalFile = (FileLocalAdapter) getAdapter();
            int firstPosition = getFirstVisiblePosition();
            mFileItem = mAdapterLocalFile.getItem(firstPosition);
            int size = getChildCount();
            View child = null;
            if (size > 0) {
                for (int count = 0; count < size; ++count) {
                    View candidate = getChildAt(count);
                    if (candidate.getTag() instanceof FileLocalAdapter.FileLabelHolder) {
                        // The first label row's measured height becomes the overlay height. It
                        // stays stored for later frames, even ones with no label row on screen.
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
            // Example: with a label height of 48 and the next label row's top at 30, the offset is
            // 30 - 48 = -18, so the overlay rises 18 pixels and that row appears to push it off.
            if (mLabelRowTop > 0 && mLabelRowTop < mLabelHeight) {
                mTextOffsetY = mLabelRowTop - mLabelHeight;
            }
            if (mFileItem != null) {
                // mTitle goes to setText unchanged, with no conversion.
                mTextView.setText(mFileItem.mTitle);
            }

            // While the first adapter row is showing and the label row found sits below the top
            // edge, the overlay is skipped.
            if (firstPosition == 0 && mLabelRowTop > 0) {
                return;
            }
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

    /**
     * 当前onTouch 的y值
     */
    public int getRawY() {
        return mRawY;
    }

    public int getSortType() {
        return mSortType;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public void setSortType(int sortType) {
        this.mSortType = sortType;
    }

}
