/*
 * Shows an hourly forecast chart in a list card. The chart view is looked up once and set not to
 * intercept touch events. Each bind hands it the model's weather and air lists, and a null model
 * is not checked, so it must be non-null.
 */
package com.alroza.weather.ui.holder;

import android.content.Context;
import android.view.View;

import com.alroza.weather.R;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.widget.weather.ForecastWeatherHourlyView;

public class ForecastHourlyViewHolder<T extends ForecastModel> extends BaseViewHolder<T> {
    private ForecastWeatherHourlyView weatherView;

    public static ForecastHourlyViewHolder create(Context context) {
        return new ForecastHourlyViewHolder<>(View.inflate(context, R.layout.item_home_forecast_hourly, null));
    }

    public ForecastHourlyViewHolder(View itemView) {
        super(itemView);
        weatherView = itemView.findViewById(R.id.home_item_forecast_hourly_weather_view);
        weatherView.setAllowInterceptTouchEvent(false);
    }

    public void bind(T model) {
        weatherView.setData(model.getWeathers(), model.getAirs());
    }
}
