/*
 * Builds each TextView that the through screen's view switcher rotates: white, 14 sp, a single
 * line cut with an ellipsis at the end, filling its parent and centred vertically.
 */
package com.alroza.weather.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class TextViewFactory implements ViewSwitcher.ViewFactory {
    final ThroughActivity activity;

    TextViewFactory(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(this.activity);
        textView.setSingleLine();
        textView.setTextSize(14.0f);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // -1 is MATCH_PARENT for both width and height; FrameLayout params fit the switcher, which
        // is itself a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = android.view.Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        return textView;
    }
}
