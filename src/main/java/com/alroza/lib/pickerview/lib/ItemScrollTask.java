/*
 * Timer task that scrolls the wheel by a set pixel distance, easing out. Each run moves a tenth of
 * what is left, but at least one pixel, adds it to totalScrollY and posts 1000 to redraw. The task
 * cancels the scroll and posts 3000, so the handler reports the selected item, in two cases: when
 * at most one pixel remains, or when a non-looping wheel would reach its first or last item
 * border.
 */
package com.alroza.lib.pickerview.lib;

import java.util.TimerTask;

final class ItemScrollTask extends TimerTask {
    final WheelView wheelView;
    int distance;
    int remaining;
    int step;

    ItemScrollTask(WheelView wheelView, int distance) {
        this.wheelView = wheelView;
        this.distance = distance;
        // Integer.MAX_VALUE means the task has not started; the first run copies distance in.
        remaining = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        if (remaining == Integer.MAX_VALUE) {
            remaining = distance;
        }
        // For example, distance 100 moves 10, then 9 (of 90), then 8 (of 81); once fewer than 10
        // pixels remain, each step is 1 pixel until at most 1 is left.
        step = (int) (remaining * 0.1F);
        if (step == 0) {
            if (remaining < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }
        if (Math.abs(remaining) <= 1) {
            wheelView.cancelScroll();
            // 3000: scroll finished
            wheelView.handler.sendEmptyMessage(3000);
        } else {
            wheelView.totalScrollY = wheelView.totalScrollY + step;
            if (!wheelView.isLoop) {
                final float itemHeight = wheelView.itemHeight;
                final float top = (-wheelView.initPosition) * itemHeight;
                final float bottom = (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
                // Touching or crossing a border undoes this step and finishes the scroll early.
                if (wheelView.totalScrollY <= top || wheelView.totalScrollY >= bottom) {
                    wheelView.totalScrollY = wheelView.totalScrollY - step;
                    wheelView.cancelScroll();
                    wheelView.handler.sendEmptyMessage(3000);
                    return;
                }
            }
            // 1000: redraw
            wheelView.handler.sendEmptyMessage(1000);
            remaining = remaining - step;
        }
    }
}
