/*
 * Scrolls the given AirPollutantView horizontally to the x offset its getScrollRange reports,
 * keeping y at zero, whenever it runs.
 */
package com.alroza.weather.widget.weather;

class ScrollToEndRunnable implements Runnable {
    final AirPollutantView pollutantView;

    ScrollToEndRunnable(AirPollutantView pollutantView) {
        this.pollutantView = pollutantView;
    }

    @Override
    public void run() {
        pollutantView.scrollTo(pollutantView.getScrollRange(), 0);
    }
}
