/*
 * A pull-to-refresh container for two children, found by id once inflation finishes. The header is
 * laid out just above the top edge and the target fills the layout. Both intercepted and direct
 * touch events go through handleDrag. Once a downward pull starts while the target is at its top,
 * it moves both views by the same translation. On release past the header height it enters
 * refreshing and calls the listener; the owner later ends it with setRefreshing(false, ...), which
 * shows the result and slides both back after a pause.
 */
package com.alroza.weather.widgets.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alroza.weather.R;

/**
 * Pull-to-refresh container. The header (id swipe_refresh_header) sits above the layout, hidden; the
 * target (id swipe_target) fills the layout. Pulling down while the target is at its top moves both down.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private CommonRefreshHeaderView header;
    private View target;
    private OnRefreshListener listener;
    /**
     * While false no pull starts, though refreshing can still be set from code.
     */
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean dragging;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The translation when a pull started, so grabbing the views mid-animation continues from
     * where they are.
     */
    private float startOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views must exist before measuring or layout, and the header must be a
        // CommonRefreshHeaderView or this cast fails.
        header = (CommonRefreshHeaderView) findViewById(R.id.swipe_refresh_header);
        target = findViewById(R.id.swipe_target);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * There is no footer, so load-more is never available and this does nothing.
     */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or ends the refreshing state without calling the listener. When ending, success selects the
     * text the header shows while it springs back ("刷新成功" or "刷新失败").
     */
    public void setRefreshing(boolean refreshing, boolean success) {
        this.refreshing = refreshing;
        if (refreshing) {
            header.setState(CommonRefreshHeaderView.STATE_REFRESHING);
            // Holds both views exactly one header height down, so the whole header stays visible
            // during the refresh.
            animateOffset(header.getHeight(), 0);
        } else {
            header.setState(success ? CommonRefreshHeaderView.STATE_SUCCESS : CommonRefreshHeaderView.STATE_FAILED);
            // Waits 400 ms before sliding back, so the result text can be read.
            animateOffset(0, 400);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The header is measured against this layout's own specs; its measured height later sets
        // its place above the top.
        measureChild(header, widthMeasureSpec, heightMeasureSpec);
        target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // It sits entirely above the top edge and becomes visible only through translation.
        header.layout(0, -header.getMeasuredHeight(), r - l, 0);
        target.layout(0, 0, r - l, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claims the down event even when no pull is under way, so the following moves still reach
        // this view when no child took the touch.
        return handleDrag(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /**
     * Returns true while a pull is in progress. Events reach here both through onInterceptTouchEvent
     * and, once intercepted (or when no child takes the touch), through onTouchEvent.
     */
    private boolean handleDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull needs a downward move past the slop that is more vertical than
                // horizontal, and a target already at its top.
                if (!dragging && refreshEnabled && !refreshing && dy > touchSlop
                        && dy > Math.abs(ev.getX() - downX) && !target.canScrollVertically(-1)) {
                    dragging = true;
                    // Resets the start point so the offset begins at startOffset, without the slop
                    // distance added.
                    downY = ev.getY();
                    // Cancels any slide in progress so it cannot fight the finger.
                    target.animate().cancel();
                    header.animate().cancel();
                    startOffset = target.getTranslationY();
                }
                if (dragging) {
                    // Halving damps the pull. Example: startOffset 0 and an 300-pixel drag give an
                    // offset of 150. Dragging back above the start clamps at 0.
                    float offset = Math.max(0, startOffset + (ev.getY() - downY) / 2);
                    setOffset(offset);
                    header.setState(offset >= header.getHeight()
                            ? CommonRefreshHeaderView.STATE_RELEASE : CommonRefreshHeaderView.STATE_PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Releasing at or past the header height refreshes; anything shorter springs
                    // back.
                    if (target.getTranslationY() >= header.getHeight()) {
                        setRefreshing(true, false);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        animateOffset(0, 0);
                    }
                    // Consumes the final event, so a child does not read the end of the pull as a
                    // click.
                    return true;
                }
                break;
        }
        return dragging;
    }

    private void setOffset(float offset) {
        header.setTranslationY(offset);
        target.setTranslationY(offset);
    }

    private void animateOffset(float offset, long delay) {
        // The delay is set on every call, so a zero delay clears the 400 ms one left by an earlier
        // call.
        header.animate().translationY(offset).setStartDelay(delay).setDuration(200);
        target.animate().translationY(offset).setStartDelay(delay).setDuration(200);
    }
}
