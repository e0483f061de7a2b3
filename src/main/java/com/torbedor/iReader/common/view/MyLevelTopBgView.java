/*
 * Fills the view with a horizontal gradient shaped as a rectangle ending arcHeight above the
 * bottom, closed by a cubic curve that bulges down toward the bottom edge.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class MyLevelTopBgView extends View{
    private Path arcPath = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Height of the curved band at the bottom, 36dp in pixels.
     */
    private int arcHeight = CommonUtil.dipToPixel2(36);

    @Nullable
    private LinearGradient shader;
    public MyLevelTopBgView(Context context) {
        super(context);
        // Each constructor sets a dithered fill, since no constructor calls another.
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
    }

    public MyLevelTopBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
    }

    public MyLevelTopBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient is built once, on the first draw, from the width at that time.
        if(shader == null){
            shader = new LinearGradient(0, 0, getWidth(), 0, ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary3_colorAccent_btn_start_bg),
                    ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary3_colorAccent_btn_end_bg), Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
        arcPath.reset();
        arcPath.addRect(0f,0f,getWidth(),getHeight()-arcHeight, Path.Direction.CW);
        arcPath.moveTo(0f,getHeight()-arcHeight);
        // Both control points sit on the bottom edge, a third and two thirds across, so the
        // curve's midpoint dips three quarters of arcHeight below the rectangle (27dp for 36dp)
        // and never touches the bottom.
        arcPath.cubicTo(getWidth()*1f/3f,getHeight(),
                getWidth() - getWidth()*1f/3f,getHeight(),getWidth(),getHeight()-arcHeight);
        arcPath.close();
        canvas.drawPath(arcPath,paint);
    }
}
