/*
 * Opens the city search screen to add a subscription. When seven or more cities are already
 * subscribed, it shows a warning toast instead.
 */
package com.alroza.weather.ui.home;

import android.content.Intent;
import android.view.View;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.ui.CitySearchActivity;
import com.alroza.weather.widgets.ToastUtil;

class AddCityClickListener implements View.OnClickListener {
    final HomeLeftFragment owner;

    AddCityClickListener(HomeLeftFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (CityManager.getInstance().getCityList().size() >= 7) {
            ToastUtil.show(owner.getActivity(),
                    R.string.tips_max_sub_city_numbers,
                    R.mipmap.ic_toast_warning);
            return;
        }

        Intent intent = new Intent(owner.getActivity(), CitySearchActivity.class);
        // Started from the host activity, not the fragment, so the result for request 4097 arrives
        // in the activity's onActivityResult.
        owner.getActivity().startActivityForResult(intent, 4097);
    }
}
