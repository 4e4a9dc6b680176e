/*
 * Opens ThroughActivity when the view it is attached to is clicked, building the intent from the
 * fragment's context and starting it through the fragment.
 */
package com.alroza.weather.ui.home;

import android.content.Intent;
import android.view.View;

import com.alroza.weather.ui.ThroughActivity;

class ThroughActivityClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    ThroughActivityClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), ThroughActivity.class);
        fragment.startActivity(intent);
    }
}
