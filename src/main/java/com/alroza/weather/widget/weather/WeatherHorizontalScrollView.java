/*
 * Abstract View that scrolls its own drawn content horizontally, while subclasses only report the
 * content width. Touch events feed a VelocityTracker and move the content through overScrollBy,
 * which calls back into onOverScrolled to set the scroll position. On release, an OverScroller
 * starts a fling or a spring-back, and computeScroll advances it on each frame. The left and right
 * EdgeEffects, created by setOverScrollMode, are pulled, absorbed and released along the way and
 * painted in draw. While dragging, the view asks its parent to stop or resume intercepting
 * touches, depending on the drag direction and whether the content sits at either end.
 */
package com.alroza.weather.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.EdgeEffect;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public abstract class WeatherHorizontalScrollView extends View {
    /**
     * Device-scaled thresholds from ViewConfiguration: the slop that a move must exceed before it
     * counts as a drag, and the velocity bounds, in pixels per second, for starting and capping a
     * fling.
     */
    private int touchSlop, minFlingVelocity, maxFlingVelocity;


    /**
     * How far past either end the content may go: the first limit applies while a finger drags it,
     * the second while a fling runs.
     */
    private int overscrollDistance, overflingDistance;

    /**
     * Set once a move passes the slop horizontally, or when a touch-down catches a fling or
     * spring-back still running.
     */
    private boolean isBeingDragged = false;
    /**
     * lastMotionX follows the finger only while dragging; lastMotionY is set only on touch-down,
     * so deltaY is always the total vertical travel since the gesture began.
     */
    private int lastMotionX, lastMotionY; // drag save X Y
    /**
     * -1 means no pointer is tracked; the ID, not the index, is kept because pointer indices shift
     * as fingers go down and up.
     */
    private int activePointerId = -1;

    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private EdgeEffect leftEdgeEffect, rightEdgeEffect;

    /**
     * When true, the parent may take over a horizontal drag that starts at either end of the
     * content, and also moves that stay under the slop.
     */
    private boolean allowInterceptTouchEvent = true;

    /**
     * Total width of the drawn content in pixels; it sets the scroll range, the fling bounds and
     * the scrollbar range.
     */
    protected abstract int getContentWidth();

    public WeatherHorizontalScrollView(@NonNull Context context) {
        this(context, null);
    }

    public WeatherHorizontalScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setWillNotDraw(false) makes draw run so the edge glows get painted.
     */
    public WeatherHorizontalScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(getContext());
        setFocusable(true);
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        overscrollDistance = configuration.getScaledOverscrollDistance();
        overflingDistance = configuration.getScaledOverflingDistance();
    }

    /**
     * Starts a fresh velocity history for a new gesture, reusing the tracker if one is held.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Only ensures a tracker exists and keeps any samples already recorded.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the system pool; the field is nulled so the next gesture obtains a
     * new one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Example: content 1000 wide, view 400 with 20 padding on each side gives a 360 viewport and a
     * range of 640; content narrower than the viewport gives 0.
     */
    public int getScrollRange() {
        return Math.max(0, getContentWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initVelocityTracker();
        velocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //1. 请求 parent 不要拦截 onInterceptTouchEvent
                ViewParent parent = getParent();
                if (parent != null) {
                    // Claims the gesture at first; the move handling below may hand it back to the
                    // parent.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                //1. isBeingDragged = true if fling not finish
                isBeingDragged = !scroller.isFinished();
                //1. 如果 fling 动画还未完成  停止
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                //1. save event.getX() event.getY()
                lastMotionX = (int) event.getX();
                lastMotionY = (int) event.getY();
                //1. save activePointerId
                activePointerId = event.getPointerId(0);
                //1. velocityTracker get ready and save action
                resetVelocityTracker();
                // Re-adds the down event because resetVelocityTracker just cleared the copy added
                // at the top of this method.
                velocityTracker.addMovement(event);
                break;
            }
            // Extra fingers are ignored, and the first finger stays the active one.
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //2. event.X = x; event.Y = y
                int pointerIndex = event.findPointerIndex(activePointerId);
                // The tracked pointer is missing from this event, so the move is skipped instead
                // of reading a bad index.
                if (pointerIndex == -1) {
                    Log.e("WeatherScrollView", "Invalid pointerId=" + activePointerId + " in onTouchEvent");
                    break;
                }
                final int x = (int) event.getX(pointerIndex);
                final int y = (int) event.getY(pointerIndex);

                //2. 移动距离 deltaX,deltaY
                int deltaX = lastMotionX - x;
                int deltaY = lastMotionY - y;

                int oldX = 0;
                //2. 是否正在拖动的判断 if (!isBeingDragged)
                if (!isBeingDragged) {
                    // Before a drag starts, lastMotionX is still the down position, so deltaX is
                    // the whole travel, which is measured against the slop.
                    oldX = getScrollX();
                    //3. 是否需要滑现在开始拖动
                    //3. detected move 是否超过了临界值 if (Math.abs(deltaX) > touchSlop)
                    if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX)) {
                        //3. 如果内部滚动条没有滚动到最终位置 requestDisallowInterceptTouchEvent(true)
                        //3. 如果内部滚动条滚动到最终位置且允许 parent 拦截 requestDisallowInterceptTouchEvent(false)
                        if (oldX > 0 && oldX < getScrollRange()) {
                            //在内部拖动 不让 parent 拦截事件
                            ViewParent parent = getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        } else if (allowInterceptTouchEvent) {
                            //到头了让 parent 拦截事件
                            ViewParent parent = getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        //3. deltaX 扣除 touchSlop
                        isBeingDragged = true;
                        // Removes the slop so the content does not jump when the drag starts.
                        // Example: slop 16 and deltaX 20 scroll only 4 pixels.
                        if (deltaX > 0) {
                            deltaX -= touchSlop;
                        } else {
                            deltaX += touchSlop;
                        }
                        //3. velocityTracker get ready and save action
                        initVelocityTracker();
                        velocityTracker.addMovement(event);
                    } else {
                        //3. 允许 parent 拦截或纵向移动时 让 parent 拦截事件
                        if (allowInterceptTouchEvent || Math.abs(deltaY) > Math.abs(deltaX)) {
                            ViewParent parent = getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
                //2. 是否在内部移动(拖动 or fling)
                if (isBeingDragged) {
                    // Scroll to follow the motion event
                    lastMotionX = x;

                    final int scrollX = getScrollX();
                    final int scrollY = getScrollY();
                    final int range = getScrollRange();
                    final int overScrollMode = getOverScrollMode();
                    // Glows are shown only in ALWAYS mode, or in IF_CONTENT_SCROLLS mode when the
                    // content is wider than the viewport.
                    boolean canOverscroll = overScrollMode == View.OVER_SCROLL_ALWAYS ||
                            (overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS && range > 0);

                    // overScrollBy clamps to the range plus overscrollDistance and calls
                    // onOverScrolled; when it reports clamping, the velocity history is cleared so
                    // that a release against the edge does not fling.
                    if (overScrollBy(deltaX, 0, getScrollX(), 0, range, 0, overscrollDistance, 0, true)) {
                        velocityTracker.clear();
                    }
                    if (canOverscroll) {
                        // Uses the scroll position from before overScrollBy, so it shows where
                        // this move tried to go, even past the clamp.
                        final int pulledToX = scrollX + deltaX;
                        if (pulledToX < 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // The second argument tells the glow where along the edge the
                                // finger is; it is mirrored for the left edge because draw rotates
                                // the canvas -90 degrees there.
                                leftEdgeEffect.onPull((float) deltaX / getWidth(),
                                        1.f - event.getY(pointerIndex) / getHeight());
                            } else {
                                leftEdgeEffect.onPull((float) deltaX / getWidth());
                            }
                            // Releases the opposite edge, so only the edge being pulled keeps
                            // glowing.
                            if (!rightEdgeEffect.isFinished()) {
                                rightEdgeEffect.onRelease();
                            }
                        } else if (pulledToX > range) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                rightEdgeEffect.onPull((float) deltaX / getWidth(),
                                        event.getY(pointerIndex) / getHeight());
                            } else {
                                rightEdgeEffect.onPull((float) deltaX / getWidth());
                            }
                            if (!leftEdgeEffect.isFinished()) {
                                leftEdgeEffect.onRelease();
                            }
                        }
                        // Keeps scheduling frames while either glow is still animating.
                        if (leftEdgeEffect != null && (!leftEdgeEffect.isFinished() || !rightEdgeEffect.isFinished())) {
                            ViewCompat.postInvalidateOnAnimation(this);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                    //2. velocity
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // 1000 gives pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
                    if ((Math.abs(initialVelocity) > minFlingVelocity)) {
                        // Negated because a rightward finger velocity scrolls toward smaller
                        // scrollX. Example: +2000 px/s becomes fling(-2000).
                        fling(-initialVelocity);
                    } else if (scroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, 0)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    // Ends the gesture state, so the next ACTION_DOWN starts clean.
                    activePointerId = -1;
                    isBeingDragged = false;
                    recycleVelocityTracker();

                    // Releases both glows so they fade out after the finger lifts.
                    if (leftEdgeEffect != null) {
                        leftEdgeEffect.onRelease();
                        rightEdgeEffect.onRelease();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture never flings; it only springs back if it was left out of
                // range.
                if (isBeingDragged) {
                    if (scroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, 0)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    activePointerId = -1;
                    isBeingDragged = false;
                    recycleVelocityTracker();

                    if (leftEdgeEffect != null) {
                        leftEdgeEffect.onRelease();
                        rightEdgeEffect.onRelease();
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Reads the lifted pointer's index from the action bits. If that pointer was the active one,
     * the other of the first two pointers takes over, and lastMotionX moves to it so the next
     * delta does not jump. The velocity history is cleared because it belongs to the old finger.
     */
    private void onSecondaryPointerUp(MotionEvent event) {
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = (int) event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Reached from overScrollBy. While the scroller is animating, the scroll fields are written by
     * reflection and onScrollChanged is called by hand instead of going through scrollTo. If the
     * reflection throws, the trace is printed, the position is left unchanged and onScrollChanged
     * still runs.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (!scroller.isFinished()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            try {
                Field mScrollX = View.class.getDeclaredField("mScrollX");
                mScrollX.setAccessible(true);
                mScrollX.setInt(this, scrollX);
                Field mScrollY = View.class.getDeclaredField("mScrollY");
                mScrollY.setAccessible(true);
                mScrollY.setInt(this, scrollY);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            onScrollChanged(scrollX, scrollY, oldX, oldY);
            // A fling that ran past its bounds is turned into a spring-back toward 0 to range.
            if (clampedX) {
                scroller.springBack(scrollX, scrollY, 0, getScrollRange(), 0, 0);
            }
        } else {
            // During a drag the scroller is idle, so a normal scrollTo applies the position.
            super.scrollTo(scrollX, scrollY);
        }
        awakenScrollBars();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {
                final int range = getScrollRange();
                final int overScrollMode = getOverScrollMode();
                boolean canOverScroll = overScrollMode == View.OVER_SCROLL_ALWAYS ||
                        (overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS && range > 0);
                overScrollBy(x - oldX, y - oldY, oldX, oldY, range, 0, overflingDistance, 0, false);
                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);

                if (canOverScroll) {
                    // Fires only on the frame that crosses an edge. Example: oldX 5 and x -3 make
                    // the left glow absorb the current velocity once.
                    if (x < 0 && oldX >= 0) {
                        leftEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
                    } else if (x > range && oldX <= range) {
                        rightEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
                    }
                }
            }

            // awakenScrollBars returns true when it has already invalidated; otherwise a frame is
            // posted so the scroller keeps advancing.
            if (!awakenScrollBars()) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (leftEdgeEffect != null) {
            final int scrollX = getScrollX();
            if (!leftEdgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                canvas.rotate(-90);

                // Glow length is the padded content height, so it spans only the content area.
                final int height = getHeight() - getPaddingTop() - getPaddingBottom();
                canvas.translate(-height - getPaddingTop(), Math.min(0, scrollX));
                leftEdgeEffect.setSize(height, getWidth());
                // EdgeEffect.draw returns true while it still needs frames.
                if (leftEdgeEffect.draw(canvas)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                canvas.restoreToCount(restoreCount);
            }
            if (!rightEdgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                final int width = getWidth();
                final int height = getHeight() - getPaddingTop() - getPaddingBottom();

                canvas.rotate(90);
                canvas.translate(getPaddingTop(),
                        -(Math.max(getScrollRange(), scrollX) + width));
                rightEdgeEffect.setSize(height, width);
                if (rightEdgeEffect.draw(canvas)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                canvas.restoreToCount(restoreCount);
            }
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        if (mode != OVER_SCROLL_NEVER) {
            if (leftEdgeEffect == null) {
                final Context context = getContext();
                leftEdgeEffect = new EdgeEffect(context);
                rightEdgeEffect = new EdgeEffect(context);
            }
        } else {
            leftEdgeEffect = rightEdgeEffect = null;
        }
        super.setOverScrollMode(mode);
    }

    /**
     * Scrolls between 0 and the same range as getScrollRange, allowing up to half the viewport of
     * overshoot before springing back. Example: a 360 viewport allows 180 pixels past either end.
     */
    public void fling(int velocityX) {
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        int right = getContentWidth();

        scroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0, Math.max(0, right - width), 0, 0, width / 2, 0);
        // The posted frame triggers computeScroll, which drives the fling.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return Math.max(0, getScrollX());
    }

    @Override
    protected int computeHorizontalScrollRange() {
        final int contentWidth = getContentWidth();
        final int scrollX = getScrollX();
        final int scrollRange = Math.max(0,
                contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        if (scrollX < 0) {
            return contentWidth - scrollX;
        } else if (scrollX > scrollRange) {
            return contentWidth + (scrollX - scrollRange);
        } else {
            return contentWidth;
        }
    }

    /**
     * With false, a horizontal drag stays with this view even at either end; the parent is still
     * released when a sub-slop move is mostly vertical.
     */
    public void setAllowInterceptTouchEvent(boolean allowInterceptTouchEvent) {
        this.allowInterceptTouchEvent = allowInterceptTouchEvent;
    }
}
