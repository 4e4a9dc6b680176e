/*
 * Reports a refusal to the protocol dialog's listener with isAgree false; the dialog itself stays
 * open unless that listener dismisses it.
 */
package com.alroza.weather.ui;

import android.view.View;

class ProtocolCancelClickListener implements android.view.View.OnClickListener {
    final ProtocolDialog dialog;

    ProtocolCancelClickListener(ProtocolDialog protocolDialog) {
        this.dialog = protocolDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onResult(this.dialog, false);
        }
    }
}
