/*
 * A ViewGroup that places its first two children, both stretched to this view's measured height.
 * In editing mode the second child sits to the right of the first; otherwise both start at the
 * left padding, and the second, drawn later, covers the first. setEditing switches mode and
 * requests a new layout so the positions are recomputed.
 */
package com.alroza.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.weather.util.DensityUtil;

public class MySwipLayout extends ViewGroup{

    public MySwipLayout(Context context) {
        super(context);
    }

    public MySwipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean editing; // 当前在编辑模式

    public void setEditing(boolean edit) {
        editing = edit;
        requestLayout(); // 请求重新计算布局
    }

    private int childHeight;

    /**
     * super.onMeasure then sets the measured size again from the same specs, and that is the size
     * that stands. With no children, childHeight keeps its earlier value, which is 0 at first.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            final int measureWidth = getDefaultSize(0, widthMeasureSpec);
            final int measureHeight = getDefaultSize(0, heightMeasureSpec);
            setMeasuredDimension(measureWidth, measureHeight);
            childHeight = measureHeight;
            this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        DensityUtil.dpToPx(getContext(), 90);

        // Needs at least two children, since getChildAt(1) returns null otherwise. Every child is
        // stretched to childHeight, whatever its measured height. Children are placed in this
        // view's own coordinates, so l and t are not added.
        if (editing) {
            View child1 = getChildAt(0);
            child1.layout(
                    0 + getPaddingLeft(),
                    0,
                    0 + child1.getMeasuredWidth(),
                    childHeight);

            // Editing example: with paddingLeft 10 and a 300px first child, the first child spans
            // 10 to 300 and the second starts at 300.
            View child2 = getChildAt(1);
            child2.layout(
                    child1.getMeasuredWidth(),
                    0,
                    child1.getMeasuredWidth() + child2.getMeasuredWidth(),
                    childHeight);
        } else {
            View child1 = getChildAt(0);
            child1.layout(
                    0 + getPaddingLeft(),
                    0,
                    0 + child1.getMeasuredWidth(),
                    childHeight);

            // Here both children start at the left padding. The second child's right edge includes
            // the padding, while the first child's right edge does not.
            View child2 = getChildAt(1);
            child2.layout(
                    0 + getPaddingLeft(),
                    0,
                    0 + child2.getMeasuredWidth() + getPaddingLeft(),
                    childHeight);
        }
    }
}
