/*
 * A MagicIndicator page navigator that draws circleCount dots in a row, with the selected dot in a
 * brighter colour and, optionally, a bitmap in place of the first dot. Measuring sizes the view
 * from the count, radius, spacing and bitmap. onLayout rebuilds the dot centres, and onDraw paints
 * every dot and then repaints the selected one over it. Only onPageSelected changes the selection;
 * the scroll callbacks do nothing. When touchable, a tap within the touch slop reports the dot
 * whose centre is horizontally nearest.
 */
package com.alroza.weather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义图片指示器
 */
public class DrawableCircleNavigator extends View implements IPagerNavigator {

    // 指示器的圆形
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot centres in view coordinates, where index i is dot i. They are rebuilt by
     * calculateCirclePoints and read when drawing and when resolving taps.
     */
    private List<PointF> points = new ArrayList<>();
    private Interpolator startInterpolator = new LinearInterpolator();

    private float radius;
    private float circleSpacing;
    private int circleColor;
    private int selectedCircleColor;

    private int circleCount;
    private int selectedIndex;

    /**
     * When set, this bitmap replaces dot 0 in both drawing passes and widens and heightens the
     * measured size.
     */
    private Bitmap firstReplaceBitmap;

    // 点击切换
    private int touchSlop; // 手指拖拽的有效距离
    /**
     * ACTION_DOWN is consumed only when this is true; setting a click listener turns it on.
     */
    private boolean touchable;
    private OnCircleClickListener circleClickListener;
    private float downX;
    private float downY;


    public DrawableCircleNavigator(Context context) {
        super(context);
        init(context);
    }

    /**
     * Defaults: a 2.5dp radius, 8dp between dot edges, opaque white for the selected dot and
     * translucent white for the others.
     */
    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        radius = UIUtil.dip2px(context, 2.5);
        circleSpacing = UIUtil.dip2px(context, 8);
        selectedCircleColor = Color.parseColor("#FFFFFFFF");
        circleColor= Color.parseColor("#88FFFFFF");
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * In the wrap case, width is the count times the diameter plus gaps plus horizontal padding,
     * with one diameter swapped for the bitmap width. For example, 5 dots of radius 5px with 16px
     * spacing give 50 + 64 = 114; a 30px bitmap makes that 114 - 10 + 30 = 134.
     */
    private int measureWidth(int measureSpec) {

        float width = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                width = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                width = circleCount * radius * 2 + (circleCount - 1) * circleSpacing + getPaddingLeft() + getPaddingRight();
                if (firstReplaceBitmap != null) {
                    int bitmapWidth = firstReplaceBitmap.getWidth();
                    width = width - radius * 2 + bitmapWidth;
                }
            default:
                break;
        }
        return Math.round(width);
    }

    // 高度取圆点与首个 bitmap 中较大者
    private int measureHeight(int measureSpec) {
        // For example, a radius of 5px, no padding and a 24px-tall bitmap give a height of 24
        // instead of 10.
        float height = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                height = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = radius * 2 + getPaddingTop() + getPaddingBottom();
                if (firstReplaceBitmap != null) {
                    float bitmapHeight = firstReplaceBitmap.getHeight() + getPaddingTop() + getPaddingBottom();
                    if (height < bitmapHeight)
                        height = bitmapHeight;
                }
                break;
            default:
                break;
        }
        return Math.round(height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCircles(canvas);
        drawSelectedCircle(canvas);
    }

    /**
     * The paint's alpha also applies to drawBitmap, so with the default colours the bitmap is
     * drawn translucent in this pass and opaque again when it is selected.
     */
    private void drawCircles(Canvas canvas) {
        paint.setColor(circleColor);
        int len = points.size();
        for (int i = 0; i < len; i++) {
            PointF pointF = points.get(i);
            if (firstReplaceBitmap != null && i == 0) {
                canvas.drawBitmap(firstReplaceBitmap, pointF.x - firstReplaceBitmap.getWidth() / 2f, pointF.y - firstReplaceBitmap.getHeight() / 2, paint);
            } else {
                canvas.drawCircle(pointF.x, pointF.y, radius, paint);
            }
        }
    }

    /**
     * Painted after drawCircles so the selected colour covers that dot. selectedIndex must be
     * below points.size(), or get throws.
     */
    private void drawSelectedCircle(Canvas canvas) {
        paint.setColor(selectedCircleColor);
        if (points.size() > 0) {
            PointF pointF = points.get(selectedIndex);
            if (firstReplaceBitmap != null && selectedIndex == 0) {
                canvas.drawBitmap(firstReplaceBitmap, pointF.x - firstReplaceBitmap.getWidth() / 2f, pointF.y - firstReplaceBitmap.getHeight() / 2, paint);
            } else {
                canvas.drawCircle(pointF.x, pointF.y, radius, paint);
            }
        }
    }

    /**
     * Uses getHeight, so it is only meaningful once the view has been laid out. After the bitmap,
     * the next centre advances by half the bitmap width plus spacing plus radius, which keeps the
     * edge-to-edge gap equal to spacing. For example, radius 5, spacing 16, a 30px bitmap and no
     * padding give x = 15, 41, 67.
     */
    private void calculateCirclePoints() {
        points.clear();

        if (circleCount > 0) {
            int centerY = (int) (getHeight() / 2f + 0.5f);
            float step = radius * 2 + circleSpacing;
            float x = radius + getPaddingLeft();
            if (firstReplaceBitmap != null) {
                x = firstReplaceBitmap.getWidth() / 2f + getPaddingLeft();
            }
            for (int i = 0; i < circleCount; i++) {
                PointF pointF = new PointF(x, centerY);
                points.add(pointF);

                if (firstReplaceBitmap != null && i == 0) {
                    x += firstReplaceBitmap.getWidth() / 2f + circleSpacing + radius;
                } else {
                    x += step;
                }
            }
        }
    }

    /**
     * Returning true on a touchable ACTION_DOWN makes the later ACTION_UP arrive here. A tap
     * counts only if it moved at most touchSlop on both axes. The strict less-than keeps the lower
     * index on a tie, and with no points the listener receives 0.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchable) {
                    downX = x;
                    downY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (circleClickListener != null && Math.abs(x - downX) <= touchSlop &&
                        Math.abs(y - downY) <= touchSlop) {
                    float nearest = Float.MAX_VALUE; // 当前最近的水平距离
                    int clickIndex = 0;
                    for (int i = 0; i < points.size(); i++) {
                        PointF pointF = points.get(i);
                        float offset = Math.abs(pointF.x - x);
                        if (offset < nearest) {
                            nearest = offset;
                            clickIndex = i;
                        }
                    }
                    circleClickListener.onCircleSelected(clickIndex);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onAttachToMagicIndicator() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Selection only changes colours, so a redraw is enough and no new layout is needed.
     */
    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDetachFromMagicIndicator() {

    }

    /**
     * The count or the first bitmap may have changed: measure and lay out again, which rebuilds the
     * points, and redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    /**
     * The centres depend on height and padding, so they are rebuilt on every layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        calculateCirclePoints();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The points are recomputed straight away, but without requestLayout the measured size keeps
     * the old radius until the next measure.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        calculateCirclePoints();
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public int getSelectedCircleColor() {
        return selectedCircleColor;
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        this.selectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public float getCircleSpacing() {
        return circleSpacing;
    }

    public void setCircleSpacing(float circleSpacing) {
        this.circleSpacing = circleSpacing;
        calculateCirclePoints();
        invalidate();
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    /**
     * A null argument falls back to a LinearInterpolator, so the getter never returns null.
     */
    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public int getCircleCount() {
        return circleCount;
    }

    /**
     * This only stores the count; notifyDataSetChanged is needed for it to affect size, points and
     * drawing. The same applies to setFirstReplaceBitmap.
     */
    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setFirstReplaceBitmap(Bitmap firstReplaceBitmap) {
        this.firstReplaceBitmap = firstReplaceBitmap;
    }

    public OnCircleClickListener getCircleClickListener() {
        return circleClickListener;
    }

    /**
     * Setting any listener, even null, leaves touch handling switched on.
     */
    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        if (!touchable) {
            touchable = true;
        }
        this.circleClickListener = circleClickListener;
    }

    public interface OnCircleClickListener {
        void onCircleSelected(int index);
    }
}
