/*
 * Modal user-protocol dialog that back presses and outside touches cannot dismiss, so the user
 * must answer through one of its two buttons. Each button hands the choice to the listener given
 * through setListener; tapping the protocol text opens the full protocol screen.
 */
package com.alroza.weather.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alroza.weather.R;

public class ProtocolDialog extends Dialog {
    /**
     * Package-private so the button listeners can read it; until setListener is called it is null
     * and button clicks report nothing.
     */
    ProtocolListener listener;

    public interface ProtocolListener {
        void onResult(ProtocolDialog protocolDialog, boolean isAgree);
    }

    public ProtocolDialog(Context context) {
        super(context, R.style.commonDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_protocol);
        findViewById(R.id.dialog_cancel).setOnClickListener(new ProtocolCancelClickListener(this));
        findViewById(R.id.dialog_confirm).setOnClickListener(new ProtocolConfirmClickListener(this));
        TextView tvProtocol = (TextView) findViewById(R.id.dialog_protocol);
        tvProtocol.setOnClickListener(new ProtocolLinkClickListener(this));
        tvProtocol.setText(Html.fromHtml(getContext().getString(R.string.dialog_protocol)));
    }

    public void setListener(ProtocolListener listener) {
        this.listener = listener;
    }
}
