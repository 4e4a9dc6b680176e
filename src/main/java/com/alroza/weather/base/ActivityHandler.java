/*
 * Handler that lets BaseActivity delay or cancel its loading dialog: SHOW_LOADING_DIALOG carries
 * the dialog text in obj, and DISMISS_LOADING_DIALOG closes the dialog.
 */
package com.alroza.weather.base;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
    static final int SHOW_LOADING_DIALOG = 0x1001;
    static final int DISMISS_LOADING_DIALOG = 0x1002;
    final BaseActivity owner;
    ActivityHandler(BaseActivity owner) {
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SHOW_LOADING_DIALOG:
                // obj must be a String or null, as posted by BaseActivity.showLoadingDialog.
                owner.showDialogImmediately((String) msg.obj);
                break;
            case DISMISS_LOADING_DIALOG:
                owner.dismissDialog();
                break;
        }
    }
}
