/*
 * Holds the home fragment for the toolbar share view; its onClick body is empty, so a tap has no
 * effect.
 */
package com.alroza.weather.ui.home;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    /**
     * 主页界面
     */
    final HomeProFragment fragment;

    ShareClickListener(HomeProFragment homeProFragment) {
        this.fragment = homeProFragment;
    }

    @Override
    public void onClick(View v) {
    }
}
