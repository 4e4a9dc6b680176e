/*
 * Opens the full user protocol screen using the dialog's context, without dismissing the dialog.
 */
package com.alroza.weather.ui;

import android.content.Intent;
import android.view.View;

class ProtocolLinkClickListener implements android.view.View.OnClickListener {
    final ProtocolDialog dialog;

    ProtocolLinkClickListener(ProtocolDialog protocolDialog) {
        this.dialog = protocolDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.getContext().startActivity(new Intent(this.dialog.getContext(), UserProtocolActivity.class));
    }
}
