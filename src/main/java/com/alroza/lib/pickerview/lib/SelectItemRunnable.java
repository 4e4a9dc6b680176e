/*
 * Reports the wheel's current item to its onItemSelectedListener when run; that listener must be
 * set before this is posted.
 */
package com.alroza.lib.pickerview.lib;

final class SelectItemRunnable implements Runnable {
    final WheelView wheelView;

    SelectItemRunnable(WheelView wheelview) {
        this.wheelView = wheelview;
    }

    @Override
    public final void run() {
        wheelView.onItemSelectedListener.onItemSelected(wheelView.getCurrentItem());
    }
}
