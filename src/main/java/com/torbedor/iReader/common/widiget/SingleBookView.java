/*
 * Draws a single-book card: a nine-patch shadow filling the view, a rounded cover on the left, and
 * the book name and author to its right. onLayout turns the measured height into the cover
 * rectangle, the placeholder rectangle and the two text baselines, and onDraw paints from those
 * cached values. setBook clears the old state and stores the new text, then takes the cover from
 * the VolleyLoader cache or fetches it. The view tag holds the cover's cache key so a late
 * response for an earlier book is dropped. The inherited mInterpolatedTime and mCoverAnimation
 * decide when the placeholder shows and how the cover fades in.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.common.view.CustomAnimationView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.roundedimageview.RoundedDrawable;

/*******
 * 单书展示View
 *
 *******/
public class SingleBookView extends CustomAnimationView {

    /**
     * Computed once from the application context when the class loads, and shared by both rounded
     * drawables and every rounded rectangle drawn here.
     */
    public static final int BOOK_ROUND_RADIUS = CommonUtil.dipToPixel2(PluginRely.getAppContext(), 4);
    private int mStartX;
    private int mStartY;

    private Rect mBpDstRc;//封面目标矩形
    private Rect mBpSrcRc;//封面源矩形


    private Paint mBgPaint;//背景画笔
    private Paint mBpPaint;//封面画笔
    private Paint mTxtPaint;//书名、作者画笔
    private RectF mTmpRectF;//缓存RECT
    /**
     * Every setBook call clears these, so they show only on a view that has never been given a
     * book.
     */
    private String mBookName = "这个杀手不太冷";// 测试代码
    private String mBookAuthor = "吕克·贝松 | 出版社";// 测试代码

    private int mBpWidth;//封面的宽高
    private int mBpHeight;

    private int mBgShadowWidth;//背景阴影的宽度
    private int mBookShadowWidth;//书阴影的宽度
    private Rect mBgShadowRc;//背景阴影源矩形
    private Rect mBookShadowRc;//书阴影源矩形
    private int mBookNameBaseLineY;//书名Y坐标
    private int mBookAuthorBaseLineY;//作者Y坐标
    private Paint.FontMetricsInt mFontMetric;//计算字体坐标
    private Bitmap mBookDefaultBp;// 封面内的默认图
    private Bitmap mBookShadowBp;//生成ninepath的bp

    private NinePatch mNpBgShadow;//生成背景外阴影NinePatch
    private NinePatch mNpBookShadow;//生成封面阴影NinePatch
    private Rect mDefaultBpRc;//默认图的矩形


    private int mDimen10;//10dp
    /**
     * Kept as a field because the background NinePatch is built on this bitmap.
     */
    private  Bitmap mBgBp;
    private Paint mPaintShaderCover;
    private RadialGradient mCoverGradient;
    /**
     * The gradient runs from a fully transparent centre to a faint black edge, which darkens the
     * cover toward its far corners.
     */
    private int mShadowCenterColor;
    private int mShadowEdgeColor;
    private float mShadowCenterX;
    private float mShadowCenterY;
    private float mShadowRadius;

    public SingleBookView(Context context) {
        this(context, null);
    }

    public SingleBookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        mBgShadowWidth = CommonUtil.dipToPixel(context, 8);

         mBgBp = PluginRely.volleyGet(context,R.drawable.mine_shadow_bg);
        // The NinePatch needs the chunk embedded in the decoded resource, so the bitmap must be
        // loaded first.
        mNpBgShadow = new NinePatch(mBgBp, mBgBp.getNinePatchChunk(), null);

        // With zero width the shadow rectangle and the cover rectangle in onLayout are identical.
        mBookShadowWidth = 0;

        mBookDefaultBp = PluginRely.volleyGet(context,R.drawable.mine_default_book_cover);
        mBookShadowBp = PluginRely.volleyGet(context,R.drawable.mine_book_shadow);
        mNpBookShadow =new NinePatch( mBookShadowBp, mBookShadowBp.getNinePatchChunk(), null);

        mTxtPaint = new Paint();
        mTxtPaint.setTextSize(CommonUtil.dipToPixel(context, 13));
        mTxtPaint.setStyle(Paint.Style.FILL);
        mTxtPaint.setAntiAlias(true);
        mFontMetric = mTxtPaint.getFontMetricsInt();

        mBpPaint = new Paint();
        mBpPaint.setStyle(Paint.Style.FILL);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(CommonUtil.getAlphaColor(0xff222222, 0.1f));
        mBgPaint.setStyle(Paint.Style.FILL);


        mBpDstRc = new Rect();
        mBpSrcRc = new Rect();
        mTmpRectF = new RectF();
        mBgShadowRc = new Rect();
        mBookShadowRc = new Rect();
        mDefaultBpRc = new Rect();

        mSourceDrawable = new RoundedDrawable();
        mSourceDrawable.setCornerRadius(BOOK_ROUND_RADIUS);
        mDefaultDrawable = new RoundedDrawable();
        mDefaultDrawable.setCornerRadius(BOOK_ROUND_RADIUS);
        mDefaultDrawable.setBitmap(mBookDefaultBp);

        mDimen10 = CommonUtil.dipToPixel(context, 10);

        mBpWidth = CommonUtil.dipToPixel(context, 45);
        mBpHeight = CommonUtil.dipToPixel(context, 60);

        // Only the horizontal start is fixed here, because mStartY depends on the measured height.
        mStartX = CommonUtil.dipToPixel(getContext(), 25);


        mPaintShaderCover = new Paint();
        mShadowCenterColor = 0x00000000;
        mShadowEdgeColor = 0x1E000000;

    }



    RoundedDrawable mSourceDrawable;
    private RoundedDrawable mDefaultDrawable;



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Centres the cover in the height left after three shadow widths, but never closer than
        // 22dp to the top. At density 1 with height 120: (120 - 24 - 60) / 2 = 18, which is raised
        // to 22.
        mStartY = Math.max((getMeasuredHeight() - mBgShadowWidth * 3 - mBpHeight) / 2, CommonUtil.dipToPixel2(getContext(), 22));
        // Centres a 31dp text block the same way, then shifts it down by one shadow width. At
        // density 1 with height 120: (120 - 24 - 31) / 2 + 8 = 32 + 8 = 40.
        int textY = ((getMeasuredHeight() -mBgShadowWidth * 3 - CommonUtil.dipToPixel(getContext(),31))/2) + mBgShadowWidth ;
        mTxtPaint.setTextSize(CommonUtil.dipToPixel(getContext(), 13));
        mFontMetric = mTxtPaint.getFontMetricsInt();
        // Ascent is negative, so subtracting it puts the tops of the 13dp name glyphs at textY.
        // The author line below starts 21dp lower and uses the 10dp size.
        mBookNameBaseLineY = textY - mFontMetric.ascent;
        mTxtPaint.setTextSize(mDimen10);
        mFontMetric = mTxtPaint.getFontMetricsInt();
        mBookAuthorBaseLineY = textY  + CommonUtil.dipToPixel(getContext(), 21) - mFontMetric.ascent;


        mBookShadowRc.set(mStartX, mStartY, mStartX + mBpWidth, mStartY + mBpHeight);
        mBpDstRc.set(
        mBookShadowRc.left + mBookShadowWidth,
        mBookShadowRc.top + mBookShadowWidth,
        mBookShadowRc.right - mBookShadowWidth,
        mBookShadowRc.bottom - mBookShadowWidth);

        // The placeholder is drawn at half its bitmap size and centred in the cover. A 45px-wide
        // cover and a 40px bitmap give a 20px image at left + (45 - 20) / 2 = left + 12.
        int iDefaultBpX = mBpDstRc.left+(mBpDstRc.width() - mBookDefaultBp.getWidth() / 2)/2;
        int iDefaultBpY = (mBpDstRc.top + (mBpDstRc.height() - mBookDefaultBp.getHeight() / 2)/2);

        mDefaultBpRc.set(iDefaultBpX, iDefaultBpY,iDefaultBpX + mBookDefaultBp.getWidth() / 2, iDefaultBpY + mBookDefaultBp.getHeight() / 2);
        // The placeholder background and the gradient overlay are both drawn over this copy of the
        // cover rectangle.
        mTmpRectF.set(mBpDstRc);
        // Clearing the shader makes drawCoverShadow rebuild it at the new coordinates after each
        // layout.
        mCoverGradient = null;

    }

    @Override
    public boolean isBmpRecycled() {
        // Reports true whenever there is no loaded cover that can still be drawn.
        return mSourceDrawable == null || mSourceDrawable.getSourceBitmap() == null || mSourceDrawable.getSourceBitmap().isRecycled();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mBgShadowRc.set(0, 0, getWidth(), getHeight());
        mNpBgShadow.draw(canvas, mBgShadowRc);

        // The placeholder shows until the fade completes. A cache hit sets the time to 1, so no
        // placeholder appears in that case.
        if (mInterpolatedTime < 1) {
            //绘制默认图
            canvas.drawRoundRect(mTmpRectF, BOOK_ROUND_RADIUS, BOOK_ROUND_RADIUS,mBgPaint);
            if (mDefaultDrawable.getSourceBitmap() != null) {
                mDefaultDrawable.setBounds(mDefaultBpRc);
                mDefaultDrawable.draw(canvas);
            }
        }

        if (!isBmpRecycled()) {
            if (mCoverAnimation != null) {
                mCoverAnimation.onCallDraw(this);
            }
            if (mCoverAnimation != null && mCoverAnimation.hasStarted()
                    && !mCoverAnimation.hasEnded()) {
                // During the animation the alpha follows the interpolated time, so 0.5 gives 127.
                // At any other time the cover is fully opaque.
                mSourceDrawable.setAlpha((int) (mInterpolatedTime * 255));
            }else{
                mSourceDrawable.setAlpha(255);
            }
            mSourceDrawable.setBounds(mBpDstRc);
            mSourceDrawable.draw(canvas);
            // The gradient overlay is drawn only over a real cover, never over the placeholder.
            drawCoverShadow(canvas);
        }



        if (!TextUtils.isEmpty(mBookName)) {
            mTxtPaint.setFakeBoldText(true);
            mTxtPaint.setTextSize(CommonUtil.dipToPixel(getContext(), 13));
            mTxtPaint.setColor(0xff222222);
            String shownName = mBookName;
            // The name may use the width left after four shadow widths, both paddings, the cover's
            // right edge and a 10dp gap. A 300px view with 8px shadows, no padding and a cover
            // ending at 70 gives 300 - 32 - 70 - 10 = 188.
            int maxWidth =getWidth() - (mBgShadowWidth << 2) - getPaddingLeft() - getPaddingRight() - mBookShadowRc.right - mDimen10;
            if (!TextUtils.isEmpty(mBookName)) {
                // breakText returns how many characters fit. When not all fit, idx - 1 characters
                // are kept and "..." is appended; an idx of 0 or 1 leaves only "...".
                int idx = mTxtPaint.breakText(mBookName, true, maxWidth, null);
                if (idx < mBookName.length()) {
                    shownName = new StringBuilder(mBookName.substring(0, Math.max(idx - 1, 0))).append("...").toString();
                }
                canvas.drawText(shownName, mBookShadowRc.right + mDimen10, mBookNameBaseLineY, mTxtPaint);
            }
        }

        if (!TextUtils.isEmpty(mBookAuthor)) {
            mTxtPaint.setFakeBoldText(false);
            mTxtPaint.setTextSize(mDimen10);
            mTxtPaint.setColor(0x59222222);

            canvas.drawText(mBookAuthor, mBookShadowRc.right + mDimen10, mBookAuthorBaseLineY, mTxtPaint);
        }
    }

    private void drawCoverShadow(Canvas canvas) {
        int iBpWidth = mBpDstRc.width();
        int iBpHeight = mBpDstRc.height();
        // Both center offsets from the cover's top-left derive from the width. A 45x60 cover gives
        // an offset of (13.5, 12.375) and a radius of about 57.1, reaching the bottom-right corner.
        mShadowCenterX = mBpDstRc.left + iBpWidth * 0.3f;
        mShadowCenterY = mBpDstRc.top + iBpWidth * 0.275f;
        float dx = mBpDstRc.right - mShadowCenterX;
        float dy = mBpDstRc.bottom - mShadowCenterY;
        mShadowRadius = (float) Math.sqrt(dx * dx + dy * dy);
        // Before onLayout runs the cover rectangle is empty, so the radius is 0. RadialGradient
        // rejects a radius that is not positive, so the overlay is skipped then.
        if (mShadowRadius > 0) {
            if (mCoverGradient == null) {
                // The shader is built once per layout and then reused. CLAMP keeps the edge colour
                // beyond the radius.
                mCoverGradient = new RadialGradient(mShadowCenterX, mShadowCenterY,
                        mShadowRadius, mShadowCenterColor, mShadowEdgeColor, Shader.TileMode.CLAMP);
                mPaintShaderCover.setShader(mCoverGradient);
            }
            canvas.drawRoundRect(mTmpRectF, BOOK_ROUND_RADIUS, BOOK_ROUND_RADIUS, mPaintShaderCover);
        }
    }

    public void setBook(String sBookName, String sBookAuthor, final String sUrl) {
        // Resetting first means an empty name or author stays blank rather than keeping the
        // previous book's value. An empty URL leaves only the placeholder.
        resetBitmap();
        if (!TextUtils.isEmpty(sBookName)) {
            mBookName = sBookName;
        }
        if (!TextUtils.isEmpty(sBookAuthor)) {
            mBookAuthor = sBookAuthor;
        }
        if (!TextUtils.isEmpty(sUrl)) {
            loadBitmap(sUrl);
        }
        invalidate();
    }

    private void resetBitmap() {
        mBookName = "";
        mBookAuthor = "";
        // A time of 0 makes onDraw show the placeholder again.
        mInterpolatedTime = 0;
        mSourceDrawable.setBitmap(null);
        // Replacing the tag means a pending response for the previous book's key no longer matches
        // it in onResponse.
        setTag(R.id.id_card_book_star_cover, "");
    }

    /**
     * The colours are fixed in onDraw, so a theme change only redraws the view.
     */
    public void onThemeChanged(boolean isNightModel) {
        invalidate();
    }

    /**
     * Drops the cover and resets the inherited animation, so the placeholder is drawn until a new
     * bitmap arrives.
     */
    public void setCoverDafault() {
        resetAnimation();
        mSourceDrawable.setBitmap(null);
        invalidate();

    }

    private void loadBitmap(final String sUrl) {
        // The hash of the URL serves as both the cache key and the view tag, and onResponse
        // compares the two.
        String coverHashCode = PluginRely.getDownloadFullIconPathHashCode(sUrl);
        setTag(R.id.id_card_book_star_cover, coverHashCode);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(coverHashCode);
        // On a cache miss, or when the cached bitmap is recycled, the placeholder is shown and the
        // fetch runs asynchronously. On a hit the cover is shown at once without a fade.
        if (ImageUtil.isRecycle(bitmap)) {
            setCoverDafault();
            VolleyLoader.getInstance().get(sUrl, coverHashCode, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // The view may have been bound to another book since the request started, so
                    // the response's key must equal the current tag.
                    String tag = (String) getTag(R.id.id_card_book_star_cover);
                    if (tag != null && tag instanceof String) {
                        if (!ImageUtil.isRecycle(response.mBitmap)) {
                            if (response.mCacheKey.equals(tag)) {
                                // The fade starts only when the bitmap differs, so receiving the
                                // same bitmap again does not restart it.
                                boolean refresh = mSourceDrawable.getSourceBitmap() != response.mBitmap;
                                mSourceDrawable.setBitmap(response.mBitmap);
                                if (refresh) {
                                    startCoverAnimation();
                                }

                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        } else {
            mSourceDrawable.setBitmap(bitmap);
            // Marking the fade as complete makes onDraw skip the placeholder for a cover taken
            // from the cache.
            mInterpolatedTime = 1;
            invalidate();
        }

    }
}
