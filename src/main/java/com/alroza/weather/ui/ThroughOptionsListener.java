package com.alroza.weather.ui;

import com.alroza.lib.pickerview.listener.OnPickerEventListener;

/**
 * Picker event listener that takes no action on any event.
 */
class ThroughOptionsListener implements OnPickerEventListener {
    final ThroughActivity activity;

    ThroughOptionsListener(ThroughActivity throughActivity) {
        this.activity = throughActivity;
    }

    @Override // com.alroza.lib.pickerview.listener.OnPickerEventListener
    public void onEvent(Object obj) {
    }
}
