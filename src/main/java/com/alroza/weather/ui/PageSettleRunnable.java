/*
 * Hands pendingCity to cityPage, then clears it so the same pending city is not applied twice.
 */
package com.alroza.weather.ui;

class PageSettleRunnable implements Runnable {

    final HomePageChangeListener listener;

    PageSettleRunnable(HomePageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.cityPage.setCity(listener.activity.pendingCity);
        listener.activity.pendingCity = null;
    }
}
