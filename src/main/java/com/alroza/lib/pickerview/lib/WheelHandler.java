/*
 * Runs on the looper of the thread that builds it and turns the codes posted by the fling and
 * scroll tasks into view work: 1000 redraws, 2000 starts settling after a fling, and 3000
 * announces the selected item. Other codes are ignored.
 */
package com.alroza.lib.pickerview.lib;

import android.os.Handler;
import android.os.Message;

final class WheelHandler extends Handler {
    final WheelView wheelView;

    WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1000: // redraw
                wheelView.invalidate();
                break;
            case 2000: // fling finished
                wheelView.smoothScroll(WheelView.ActionType.FLING);
                break;
            case 3000: // scroll finished
                wheelView.notifyItemSelected();
                break;
            default:
                break;
        }
    }
}
