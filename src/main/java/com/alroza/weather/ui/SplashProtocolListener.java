/*
 * Acts on the splash protocol answer. The dialog is dismissed either way; agreeing stores false
 * under show_protocol1 and starts home, while declining finishes the splash screen.
 */
package com.alroza.weather.ui;

import com.alroza.weather.helper.PreferenceStore;

class SplashProtocolListener implements ProtocolDialog.ProtocolListener {
    final SplashActivity activity;

    SplashProtocolListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onResult(ProtocolDialog dialog, boolean isAgree) {
        dialog.dismiss();
        if (isAgree) {
            PreferenceStore.getInstance().setBoolean("show_protocol1", false);
            this.activity.startHome();
        } else {
            this.activity.finish();
        }
    }
}
