/*
 * When the popup it listens to closes, resets the date-type switch to show a down arrow on its
 * right.
 */
package com.alroza.weather.ui;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import com.alroza.weather.R;

class PeriodPopupDismissListener implements PopupWindow.OnDismissListener {
    final AirDetailActivity activity;

    PeriodPopupDismissListener(AirDetailActivity airDetailActivity) {
        this.activity = airDetailActivity;
    }

    @Override
    public void onDismiss() {
        Drawable down = this.activity.getResources().getDrawable(R.mipmap.ic_jiantou_down_black);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
        // minimum size.
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
        this.activity.dateTypeSwitch.setCompoundDrawables(null, null, down, null);
    }
}
