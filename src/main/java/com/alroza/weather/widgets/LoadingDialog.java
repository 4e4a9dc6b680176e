/*
 * Wraps a platform dialog so that a caller can show one line of loading text, with its cancel
 * behaviour, in a single call.
 */
package com.alroza.weather.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Loading dialog that shows one line of text.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each call builds a new TextView and replaces the content view, so repeated calls show only
     * the latest message. The listener is set before show().
     */
    public void show(String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
        TextView text = new TextView(getContext());
        text.setText(msg);
        setContentView(text);
        setCancelable(cancelable);
        setOnCancelListener(listener);
        show();
    }
}
