/*
 * Menu button handler: asks the hosting HomeProActivity to open the city page with an empty name;
 * the cast assumes the fragment is attached to that activity.
 */
package com.alroza.weather.ui.home;

import android.view.View;

import com.alroza.weather.ui.HomeProActivity;

class MenuClickListener implements View.OnClickListener {
    /**
     * HomeProFragment
     */
    final HomeProFragment fragment;

    MenuClickListener(HomeProFragment homeProFragment) {
        this.fragment = homeProFragment;
    }

    @Override
    public void onClick(View v) {
        ((HomeProActivity) fragment.getActivity()).showCityPage("");
    }
}
