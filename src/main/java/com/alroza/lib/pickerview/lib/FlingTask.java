/*
 * Timer task that animates a fling on a WheelView one step per run. The first run clamps the start
 * velocity to ±2000. Each run then shifts totalScrollY by velocity/100 pixels and slows the speed
 * by 20. When the wheel is not looping, it is kept between its first and last item. A run ends by
 * posting 1000 to the wheel's handler to redraw; once the speed is 20 or less, it instead cancels
 * the scroll and posts 2000 so the handler settles the wheel.
 */
package com.alroza.lib.pickerview.lib;

import java.util.TimerTask;

final class FlingTask extends TimerTask {
    final WheelView wheelView;
    final float initialVelocity;
    float currentVelocity;

    FlingTask(WheelView wheelView, float initialVelocity) {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE marks a task that has not run yet, since no clamped velocity can equal
        // it, so the first run knows to load initialVelocity.
        currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // first run: clamp the initial velocity to +/-2000
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = this.initialVelocity;
            }
        }
        final int MIN_VELOCITY = 20;
        // A speed of 20 or less ends the fling; starting from 2000 and losing 20 per run, this
        // happens on the 100th run.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= MIN_VELOCITY) {
            wheelView.cancelScroll();
            // 2000: fling finished, let the wheel settle on an item
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        // The cast truncates toward zero: 2000 gives 20 px, 150 gives 1 px, and anything under 100
        // gives 0, so the last runs only decelerate.
        int step = (int) ((currentVelocity * 10F) / 1000F);
        // A positive velocity lowers totalScrollY.
        wheelView.totalScrollY = wheelView.totalScrollY - step;
        if (!wheelView.isLoop) {
            final float item_height = wheelView.itemHeight;
            // Borders are pixel offsets from initPosition; with 5 items, initPosition 2 and
            // itemHeight 50, min is -100 and max is 100.
            float min_border = (-wheelView.initPosition) * item_height;
            float max_border = (wheelView.getItemsCount() - 1 - wheelView.initPosition) * item_height;
            // Within a quarter item of a border, that border is replaced by the position before
            // this step, so a step toward it is undone by the checks below and the speed is
            // reversed.
            if (wheelView.totalScrollY - item_height * 0.25D < min_border) {
                min_border = wheelView.totalScrollY + step;
            } else if (wheelView.totalScrollY + item_height * 0.25D > max_border) {
                max_border = wheelView.totalScrollY + step;
            }
            // bounce back when the border is reached
            if (wheelView.totalScrollY <= min_border) {
                // The reversed speed of 40 drops to 20 through the deceleration below in this same
                // run, so the next run ends the fling and hands over to settling.
                final int BOUNCE_VELOCITY = 40;
                currentVelocity = BOUNCE_VELOCITY;
                wheelView.totalScrollY = (int) min_border;
            } else if (wheelView.totalScrollY >= max_border) {
                wheelView.totalScrollY = (int) max_border;
                currentVelocity = -40F;
            }
        }
        // Deceleration pulls the speed toward zero by 20 per run, whatever its sign.
        float deceleration = 20F;
        if (currentVelocity < 0.0F) {
            currentVelocity += deceleration;
        } else {
            currentVelocity -= deceleration;
        }
        // 1000: redraw
        wheelView.handler.sendEmptyMessage(1000);
    }
}
