/*
 * Runnable that asks the splash screen to show its protocol dialog when run.
 */
package com.alroza.weather.ui;

class SplashProtocolTask implements Runnable {
    final SplashActivity activity;

    SplashProtocolTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        this.activity.showProtocolDialog();
    }
}
