/*
 * Click handler that asks the fragment's host to close, reading the fragment's callback at each
 * click, so a callback attached later is still used.
 */
package com.alroza.weather.ui.home;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HomeLeftFragment owner;

    BackClickListener(HomeLeftFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no host callback is attached.
        if (owner.callback != null) {
            owner.callback.onCloseRequested();
        }
    }
}
