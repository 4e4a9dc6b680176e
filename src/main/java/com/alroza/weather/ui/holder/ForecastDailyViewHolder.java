/*
 * Shows a daily forecast chart in a list card. The chart view is found once and told not to
 * intercept touch events. Each bind passes the model's weather and air lists to it, and the model
 * must not be null because bind reads it without a check.
 */
package com.alroza.weather.ui.holder;

import android.content.Context;
import android.view.View;

import com.alroza.weather.R;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.widget.weather.ForecastWeatherDailyView;

public class ForecastDailyViewHolder<T extends ForecastModel> extends BaseViewHolder<T> {
    private ForecastWeatherDailyView weatherView;

    public static ForecastDailyViewHolder create(Context context) {
        return new ForecastDailyViewHolder<>(View.inflate(context, R.layout.item_home_forecast_daily, null));
    }

    public ForecastDailyViewHolder(View itemView) {
        super(itemView);
        weatherView = itemView.findViewById(R.id.home_item_forecast_daily_weather_view);
        weatherView.setAllowInterceptTouchEvent(false);
    }

    public void bind(T model) {
        weatherView.setData(model.getWeathers(), model.getAirs());
    }
}
