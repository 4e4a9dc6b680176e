/*
 * Lays every child out at the layout's full size, stacked one screen-height apart, and pages
 * between them by scrolling this view's own content. Touches pass through onInterceptTouchEvent
 * until startDrag sees a mostly vertical move that no scrollable child under the finger can
 * absorb. From then on onTouchEvent follows the finger with scrollTo, and on release settle picks
 * a screen from position and velocity. The settle happens either at once or through the Scroller,
 * which computeScroll steps frame by frame; both paths end in reportStop, which tells the listener
 * the screen index.
 */
package com.alroza.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Vertical pager: each direct child is one screen as high as this layout. A vertical drag moves between
 * screens and settles on the nearer one (or the one a fling points to).
 */
public class VScrollScreenLayout extends ViewGroup {
    /** The layout value reported to ScrollListener. */
    public static final int SCROLL_LAYOUT = 257;

    /**
     * Called only from reportStop, so in this class isScrollStop is always true and index is the
     * screen nearest the final offset.
     */
    public interface ScrollListener {
        void onScroll(Context context, int layout, int index, boolean isScrollStop);
    }

    /**
     * Drives animated settles; computeScroll reads its position each frame until it finishes.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * Obtained lazily on the first touch event and recycled on up or cancel, so it lives for one
     * gesture at most.
     */
    private VelocityTracker velocityTracker;
    private ScrollListener listener;
    private boolean enabledScrollPager = true;
    private boolean smoothScroll = true;
    /**
     * Set by startDrag, or at once when a touch lands during a running settle; cleared when the
     * gesture ends.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * The y of the previous move, so each move scrolls by the step since then rather than since
     * the down event.
     */
    private float lastY;

    public VScrollScreenLayout(Context context) {
        this(context, null);
    }

    public VScrollScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Four times the system minimum, so only a firm fling moves past the nearer screen.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setEnabledScrollPager(boolean enabled) {
        enabledScrollPager = enabled;
    }

    /**
     * Whether settling onto a screen is animated. Turning it off also stops a settle in progress.
     */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        // Aborting jumps the Scroller to its end, but no frame applies it, so the offset stays
        // where it was.
        if (!smoothScroll) {
            scroller.abortAnimation();
        }
    }

    public void setOnScrollPageChangedListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child is forced to exactly this layout's size, which is what makes one child equal
        // one screen.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*height to (i+1)*height. Example: height 800 with three children
            // gives tops 0, 800 and 1600, and maxScrollY 1600.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
    }

    /**
     * Kept within the screens, so an offset past the last one (a caller passes a display height) lands on it.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Clamps y to 0..maxScrollY. Example: with three 800-pixel screens, scrollTo(0, 2400)
        // lands on 1600.
        super.scrollTo(x, Math.max(0, Math.min(y, maxScrollY())));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return getScrollY() > 0;
        }
        // Based on this layout's own offset, not on its children; startDrag checks the children
        // separately.
        return getScrollY() < maxScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While paging is disabled, every touch goes to the children untouched.
        if (!enabledScrollPager) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                // Touching during a settle takes over the gesture at once, so the finger catches
                // the moving screens.
                dragging = !scroller.isFinished();
                // Stops the settle where it is, so the drag continues from the current offset.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                }
                break;
        }
        // Returning true steals the rest of the gesture from the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabledScrollPager) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event of the gesture is added, so the velocity read on release covers the whole
        // drag.
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                }
                if (dragging) {
                    // Moving the finger up (y falling) raises scrollY and reveals the next screen.
                    // Example: lastY 500, new y 460, scrollY 800 gives scrollTo 840.
                    scrollTo(0, getScrollY() + (int) (lastY - ev.getY()));
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second; a negative y velocity means the finger was moving up.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only a drag settles; a tap that never passed startDrag leaves the offset alone.
                if (dragging) {
                    dragging = false;
                    settle(velocity);
                }
                break;
        }
        return true;
    }

    /**
     * Starts dragging on a mostly vertical move past the slop, when this layout can move that way and
     * the touched content cannot scroll further in that direction itself.
     */
    private void startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // A finger moving down pulls earlier content into view, which is a scroll in direction -1.
        int direction = dy > 0 ? -1 : 1;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
                && canScrollVertically(direction)
                && !canContentScroll(this, (int) downX, (int) downY + getScrollY(), direction)) {
            dragging = true;
            // Restarts the move delta here, so the content does not jump by the slop distance.
            lastY = ev.getY();
            // Keeps ancestors from taking the gesture once this layout owns it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Whether a view under (x, y), given in the coordinates of group's content, can scroll vertically.
     */
    private static boolean canContentScroll(ViewGroup group, int x, int y, int direction) {
        // Walks from the last child to the first, so views drawn on top are checked first.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                if (child.canScrollVertically(direction)) {
                    return true;
                }
                if (child instanceof ViewGroup && canContentScroll((ViewGroup) child,
                        x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY(), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void settle(float velocity) {
        int height = getHeight();
        // An unlaid-out layout has no screen size, and the divisions below would fail on zero.
        if (height == 0) {
            return;
        }
        int index;
        // Example, with height 800 and scrollY 1000: a fling up picks index 2 (1600), a fling down
        // picks index 1 (800), and no fling rounds (1000+400)/800 to index 1.
        if (velocity < -minFlingVelocity) {
            index = getScrollY() / height + 1;
        } else if (velocity > minFlingVelocity) {
            index = getScrollY() / height;
        } else {
            index = (getScrollY() + height / 2) / height;
        }
        // Caps the target at the last screen, for the upward fling from it.
        int targetY = Math.min(index * height, maxScrollY());
        if (smoothScroll) {
            // A 300 ms animation; computeScroll applies it, starting with the frame posted next.
            scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), 300);
            postInvalidateOnAnimation();
        } else {
            scrollTo(0, targetY);
            reportStop();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Goes through the clamping scrollTo, like a drag does.
            scrollTo(0, scroller.getCurrY());
            if (scroller.isFinished()) {
                // Once the animation ends, the listener hears about it exactly once; further
                // frames stop being posted.
                reportStop();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void reportStop() {
        if (listener != null && getHeight() > 0) {
            // Reports the screen whose top half holds the offset, the same rounding settle uses
            // without a fling.
            listener.onScroll(getContext(), SCROLL_LAYOUT, (getScrollY() + getHeight() / 2) / getHeight(), true);
        }
    }

    private int maxScrollY() {
        // With no children this is 0, not negative, so every clamp pins to 0.
        return Math.max(0, (getChildCount() - 1) * getHeight());
    }
}
