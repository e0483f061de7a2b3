/*
 * Draws two coloured balls that swap sides around the view's centre and trade sizes, as a looping
 * loading indicator. A BallAnimation maps each fraction of its cycle to radii and x positions,
 * stores them in the two Ball objects and posts a redraw. onDraw then calls onCallDraw on the
 * animation and paints both balls on the vertical centre. Visibility changes on the view or its
 * window stop or start the animation. The radius, distance and colour setters apply only while the
 * animation exists and is not initialized.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.torbedor.bookstore4.ui.drawable.IreaderAnimation;
import com.torbedor.bookstore4.util.Util;

public class BallProgressBar extends View {
    private float centerX;
    private float centerY;
    /**
     * This default and maxRadius are replaced with dip-based values in init.
     */
    private float minRadius = 10f;
    /**
     * Average of maxRadius and minRadius, set in init; each ball starts and ends a cycle at this
     * radius.
     */
    private float midRadius;
    private float maxRadius = 20f;
    private static final int ballColorOne = Color.parseColor("#F4C13A");
    private static final int ballColorTwo = Color.parseColor("#E1716A");
    private Ball oneBall;
    private Ball twoBall;
    private Paint paint;
    /**
     * Farthest horizontal offset, in pixels, of a ball from centerX; the animation's -1..1 offsets
     * are multiplied by it.
     */
    private int distance = 30;
    private BallAnimation animation;
    private long duration = 1000;

    public BallProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BallProgressBar(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBallAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(animation != null) {
            animation.onCallDraw(this);
        }

        // The larger ball is drawn last so it covers the overlap; when both radii are equal,
        // twoBall ends up on top.
        if(oneBall.getRadius() > twoBall.getRadius()) {

            paint.setColor(twoBall.getColor());
            canvas.drawCircle(twoBall.getCenterX(),centerY,twoBall.getRadius(),paint);

            paint.setColor(oneBall.getColor());
            canvas.drawCircle(oneBall.getCenterX(),centerY,oneBall.getRadius(),paint);

        }else{

            paint.setColor(oneBall.getColor());
            canvas.drawCircle(oneBall.getCenterX(),centerY,oneBall.getRadius(),paint);

            paint.setColor(twoBall.getColor());
            canvas.drawCircle(twoBall.getCenterX(),centerY,twoBall.getRadius(),paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // w/2 is integer division, so a width of 101 gives a centre of 50.0.
        centerX = w/2;
        centerY = h/2;
        // Balls are placed at the centre until the animation first sets their positions.
        oneBall.setCenterX(centerX);
        twoBall.setCenterX(centerX);
    }

    /**
     * 改变到不可见时候停止动画
     * @param changedView
     * @param visibility
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    /**
     * 当父窗口的可见性发生变化时会调用该方法,如果该view的View.GONE或者view.INVISIBLE则会停止动画
     * @param visibility
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    public void setMaxRadius(float maxRadius) {
        if(animation == null) {
            return;
        }
        if(!animation.isInitialized()) {
            this.maxRadius = maxRadius;
        }
    }

    public void setMinRadius(float minRadius) {
        if(animation == null) {
            return;
        }
        if(!animation.isInitialized()) {
            this.minRadius = minRadius;
        }
    }

    public void setOneBallColor(int color) {
        if(animation == null) {
            return;
        }
        if(!animation.isInitialized()) {
            oneBall.setColor(color);
        }
    }

    /**
     * 设置BallProgressBar的可见性，默认是可见的
     * @param visibility
     */
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopBallAnimation();
            } else {
                startBallAnimation();
            }
        }
    }

    public void setmDistance(int distance) {
        if(animation == null) {
            return;
        }
        if(!animation.isInitialized()) {
            this.distance = distance;
        }
    }

    public void setmDuration(long duration) {
        // Stored even without an animation, so startBallAnimation applies it to a newly created
        // one.
        this.duration = duration;
        if(animation == null) {
            return;
        }
        this.animation.setDuration(duration);
    }

    public void setmTwoBallColor(int color) {
        if(animation == null) {
            return;
        }
        if(!animation.isInitialized()) {
            twoBall.setColor(color);
        }
    }

    /**
     * 开始动画
     */
    public void startBallAnimation() {
        //如果BallProgressBar不可见那么就没有必要进行动画了，这个可以省去一些没有必要的动画
        if (getVisibility() != VISIBLE) {
            return;
        }

        // Creates an animation if none exists yet.
        if (animation == null) {
            animation = new BallAnimation();
        }

        // An initialized animation is not started again, so repeated visibility callbacks do not
        // restart the cycle.
        if (animation.isInitialized()) {
            return;
        }

        animation.setDuration(duration);
        animation.start();
        invalidate();
    }

    /**
     * 停止动画
     */
    public void stopBallAnimation() {
        if(animation != null) {
            animation.cancel();
            // Reset follows cancel, in step with the isInitialized check in startBallAnimation.
            animation.reset();
        }
    }

    /**
     * Linear interpolation: fraction 0.5 from 2 to 10 gives 6.
     */
    public float evaluate(float fraction, float start, float end) {
        return start + ((end - start) * fraction);
    }

    /**
     * 对一些变量进行赋值
     */
    private void init() {
        // Radii run from 2dp to 5dp and each ball swings up to 6dp from the centre.
        maxRadius = Util.dipToPixel(getContext(), 5);
        minRadius = Util.dipToPixel(getContext(), 2);
        distance = Util.dipToPixel(getContext(), 6);
        oneBall = new Ball();
        twoBall = new Ball();
        oneBall.setColor(ballColorOne);
        twoBall.setColor(ballColorTwo);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animation = new BallAnimation();
        // Must follow the two radius assignments above, since it averages them.
        midRadius = (maxRadius + minRadius)*0.5f;
    }

    /**
     * 小球属性
     */
    public class Ball{
        private float centerX;
        private float radius;
        private int color;

        public int getColor() {
            return color;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getRadius() {
            return radius;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }

    /**
     * Turns the animation fraction into ball radii and positions; each quarter of the cycle is
     * rescaled to 0..1 and drives one leg of the motion.
     */
    private class BallAnimation extends IreaderAnimation {

        @Override
        protected void applyFraction(float fraction) {
            //球一的半径
            float oneRadius = 0;
            //球二的半径
            float twoRadius = 0;
            //球一的X
            float oneBallX = -1;
            //球二的X
            float twoBallX = 1;

            // First quarter: ball one moves from the left edge to the centre and grows from mid to
            // max, while ball two moves from the right to the centre and shrinks to min.
            if(fraction < 0.25) {

                float biliRadius = fraction*4;
                oneRadius = evaluate(biliRadius,midRadius,maxRadius);
                twoRadius = evaluate(biliRadius,midRadius,minRadius);

                float biliX = fraction *4;
                oneBallX = evaluate(biliX,-1,0);
                twoBallX = evaluate(biliX,1,0);
            }

            if(fraction >= 0.25 && fraction < 0.5) {

                // Fraction 0.3 gives (0.3 - 0.25) * 4 = 0.2, so ball one's radius is 20% of the
                // way from max back to mid.
                float biliRadius = (fraction - 0.25f)*4;
                oneRadius = evaluate(biliRadius,maxRadius,midRadius);
                twoRadius = evaluate(biliRadius,minRadius,midRadius);

                float biliX = (fraction - 0.25f)*4;
                oneBallX = evaluate(biliX,0,1);
                twoBallX = evaluate(biliX,0,-1);
            }

            // Third quarter mirrors the first: ball one shrinks to min at the centre while ball
            // two grows to max.
            if(fraction >=0.5 && fraction < 0.75) {

                float biliRadius = (fraction - 0.5f)*4;
                oneRadius = evaluate(biliRadius,midRadius,minRadius);
                twoRadius = evaluate(biliRadius,midRadius,maxRadius);

                float biliX = (fraction - 0.5f)*4;
                oneBallX = evaluate(biliX,1,0);
                twoBallX = evaluate(biliX,-1,0);
            }

            // The last quarter returns both balls to mid radius at offsets -1 and 1, matching
            // fraction 0, so the repeat has no jump.
            if(fraction >= 0.75 && fraction <= 1) {

                float biliRadius = (fraction - 0.75f)*4;
                oneRadius = evaluate(biliRadius,minRadius,midRadius);
                twoRadius = evaluate(biliRadius,maxRadius,midRadius);

                float biliX = (fraction - 0.75f)*4;
                oneBallX = evaluate(biliX,0,-1);
                twoBallX = evaluate(biliX,0,1);
            }


            // Offsets become pixels: with centerX 50, distance 18 and offset -0.5, the ball's x is
            // 41.
            oneBallX = centerX + oneBallX * distance;
            twoBallX = centerX + twoBallX * distance;

            oneBall.setCenterX(oneBallX);
            oneBall.setRadius(oneRadius);
            twoBall.setCenterX(twoBallX);
            twoBall.setRadius(twoRadius);
            // Schedules a redraw for the next frame, where onDraw paints the new values.
            ViewCompat.postInvalidateOnAnimation(BallProgressBar.this);
        }

        @Override
        public void initialize() {
            setRepeatMode(-1);
            // The cycle repeats until stopBallAnimation cancels it, and the decelerate
            // interpolator eases motion within each cycle.
            setRepeatCount(INFINITE);
            setInterpolator(new DecelerateInterpolator());
            super.initialize();
        }
    }
}
