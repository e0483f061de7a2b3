// Stand-in for the host app's AvatartFrameView: an avatar ImageView that draws a decorative frame, loaded from its url, over the picture.
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;

public class AvatartFrameView extends ImageView
{
    private String mFrameUrl;
    private Bitmap mFrame;
    private final Rect mBounds = new Rect();

    /**
     * The flag's meaning is not known here; it changes nothing.
     */
    public AvatartFrameView(Context context, boolean flag)
    {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * An empty url removes the frame; a frame that arrives after another url was set is dropped.
     */
    public void setFrame(final String url)
    {
        mFrameUrl = url;
        mFrame = null;
        invalidate();
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        VolleyLoader.getInstance().get(url, url, new ImageListener()
        {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate)
            {
                if (url.equals(mFrameUrl))
                {
                    mFrame = response.mBitmap;
                    invalidate();
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error)
            {
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mFrame != null && !mFrame.isRecycled())
        {
            mBounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mFrame, null, mBounds, null);
        }
    }
}
