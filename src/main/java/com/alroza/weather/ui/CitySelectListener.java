/*
 * Turns a tapped search row into the activity's result. It builds a subscribed CityModel from the
 * clicked name and the province of the matching PlaceModel, returns it under the "data" extra with
 * RESULT_OK, and closes the search screen.
 */
package com.alroza.weather.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.PlaceModel;

class CitySelectListener implements View.OnClickListener {
    final CitySearchActivity.CityAdapter owner;
    final String cityName;

    CitySelectListener(CitySearchActivity.CityAdapter owner, String cityName) {
        this.owner = owner;
        this.cityName = cityName;
    }

    @Override
    public void onClick(View v) {
        // cityName is looked up as a key of cityMap, which MapPutRunnable fills from search
        // results.
        PlaceModel model = owner.activity.cityMap.get(cityName);
        CityModel city = new CityModel();
        city.setProvince(model.province);
        city.setCity(cityName);
        city.setSubscribed(true);
        Intent data = new Intent();
        data.putExtra("data", city);
        owner.activity.setResult(Activity.RESULT_OK, data);
        owner.activity.finish();
    }
}
