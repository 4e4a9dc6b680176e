/*
 * On each move it compares the total horizontal and vertical travel since ACTION_DOWN, truncated
 * to whole pixels, and tells the parent whether it may intercept. Every event is still passed on
 * to RecyclerView's own handling afterwards.
 */
package com.alroza.weather.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向滑动为主时，请求父容器不要拦截触摸事件；
 * 纵向滑动为主时，允许父容器拦截。
 */
public class HomeBottomRecyclerView extends RecyclerView {

    /**
     * Where the current gesture started, used as the reference for every later move.
     */
    float downX = 0;
    float downY = 0;
    public HomeBottomRecyclerView(Context context) {
        super(context);
    }

    public HomeBottomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            // Distances are measured from the down point, not from the previous move. A tie, such
            // as 3px each way, counts as vertical and lets the parent intercept.
            case MotionEvent.ACTION_MOVE:
                //getX()和getY()是某事件ev相对于它自己所在控件左上角的x和y坐标值。
            if ((int) Math.abs((downX - e.getX())) <= (int) Math.abs(downY - e.getY())) {
                //允许父容器拦截
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                //不允许父容器对rv 拦截
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }
}
