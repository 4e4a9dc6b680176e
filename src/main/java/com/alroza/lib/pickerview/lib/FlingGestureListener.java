/*
 * Passes each fling that a GestureDetector reports to the wheel as its vertical velocity alone,
 * dropping the horizontal one, and returns true so the detector treats the fling as handled.
 */
package com.alroza.lib.pickerview.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheelView;

    FlingGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent,
                                 float velocityX, float velocityY) {
        wheelView.startFling(velocityY);
        return true;
    }
}
