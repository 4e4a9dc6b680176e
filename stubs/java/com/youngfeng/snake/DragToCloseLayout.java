/*
 * Part of the small replacement for Snake (not served on Maven Central): the layout Snake.install puts
 * around an @EnableDragToClose activity's content. A touch that goes down within EDGE_DP of the left edge
 * and then moves right by more than a third of the layout's width finishes the activity. Once such a drag
 * moves right past the touch slop, and more sideways than up or down, the layout takes it from the views
 * inside.
 */
package com.youngfeng.snake;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

class DragToCloseLayout extends FrameLayout {
    static final int EDGE_DP = 24;

    private final Activity activity;
    private final float edgeSize;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking;

    DragToCloseLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        edgeSize = EDGE_DP * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edgeSize;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                boolean take = tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
                closeIfFarEnough(ev);
                return take;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no view inside took the press; onInterceptTouchEvent has set tracking.
                return tracking;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                closeIfFarEnough(ev);
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void closeIfFarEnough(MotionEvent ev) {
        if (tracking && ev.getX() - downX > getWidth() / 3f) {
            tracking = false;
            activity.finish();
        }
    }
}
