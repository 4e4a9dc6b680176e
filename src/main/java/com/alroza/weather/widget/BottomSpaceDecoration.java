/*
 * Adds a fixed gap below each RecyclerView item by setting only the bottom offset of its rect; the
 * gap is given in pixels when constructed.
 */
package com.alroza.weather.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 0;

    public BottomSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        outRect.bottom = spacing;
    }
}
