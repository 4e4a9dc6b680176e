/*
 * Reports agreement to the dialog's listener with isAgree true; with no listener set, the click
 * does nothing and the dialog stays open.
 */
package com.alroza.weather.ui;

import android.view.View;

class ProtocolConfirmClickListener implements android.view.View.OnClickListener {
    final ProtocolDialog dialog;

    ProtocolConfirmClickListener(ProtocolDialog protocolDialog) {
        this.dialog = protocolDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onResult(this.dialog, true);
        }
    }
}
