/*
 * Picker event listener bound to the through screen; its onEvent ignores every event it receives.
 */
package com.alroza.weather.ui;

import com.alroza.lib.pickerview.listener.OnPickerEventListener;

class ThroughOptionsListener implements OnPickerEventListener {
    final ThroughActivity activity;

    ThroughOptionsListener(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override
    public void onEvent(Object event) {
    }
}
