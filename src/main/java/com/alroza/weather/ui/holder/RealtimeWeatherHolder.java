/*
 * Fills a list item with one WeatherModel's current readings: sun times, temperature, humidity,
 * wind, precipitation, pressure and ultraviolet. create inflates the item layout, the constructor
 * looks up every view once, and bind writes the values. A null model is ignored entirely.
 * Temperature and humidity each get a comfort grade from WeatherUtils as an int array: index 0 is
 * used as the label's text resource and index 2 as its background resource.
 */
package com.alroza.weather.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alroza.weather.R;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.WeatherModel;
import com.alroza.weather.mode.detail.Precipitation;
import com.alroza.weather.mode.detail.Wind;

public class RealtimeWeatherHolder<T extends WeatherModel> extends BaseViewHolder<T> {

    private TextView sunRiseView;
    private TextView sunSetView;
    private TextView temperatureView;
    private TextView temperatureLevelView;
    private TextView humidityView;
    private TextView humidityLevelView;
    private TextView windView;
    private TextView intensityView;
    private TextView pressureView;
    private TextView ultravioletView;

    /**
     * No parent is passed to inflate, so the root comes back unattached and the holder is built
     * directly on it.
     */
    public static RealtimeWeatherHolder create(Context context) {
        View view = View.inflate(context, R.layout.item_home_weather_realtime, null);
        return new RealtimeWeatherHolder(view);
    }

    public RealtimeWeatherHolder(View itemView) {
        super(itemView);

        sunRiseView = itemView.findViewById(R.id.home_item_realtime_weather_sun_rise);
        sunSetView = itemView.findViewById(R.id.home_item_realtime_weather_sun_set);
        temperatureView = itemView.findViewById(R.id.home_item_realtime_weather_t);
        temperatureLevelView = itemView.findViewById(R.id.home_item_realtime_weather_t_level);
        humidityView = itemView.findViewById(R.id.home_item_realtime_weather_h);
        humidityLevelView = itemView.findViewById(R.id.home_item_realtime_weather_h_level);
        windView = itemView.findViewById(R.id.home_item_realtime_weather_wind);
        intensityView = itemView.findViewById(R.id.home_item_realtime_weather_intensity);
        pressureView =itemView.findViewById(R.id.home_item_realtime_weather_pres);
        ultravioletView =itemView.findViewById(R.id.home_item_realtime_weather_ultraviolet);
    }

    @Override
    public void bind(T weatherModel) {

        if (weatherModel == null) {
            return;
        }

        // With no sun data the sunrise and sunset views keep whatever text they already had.
        if (weatherModel.getSun() != null) {
            sunRiseView.setText(weatherModel.getSun().getRise());
            sunSetView.setText(weatherModel.getSun().getSet());
        }

        temperatureView.setText(weatherModel.getTemperature() + itemView.getResources().getString(R.string.unit_t));


        int temperature = weatherModel.getTemperature();
        // Only indices 0 and 2 of the returned array are read here and in the humidity block.
        int[] temperatureLevel = WeatherUtils.getTemperatureComfortRes(temperature);
        temperatureLevelView.setText(temperatureLevel[0]);
        temperatureLevelView.setBackgroundResource(temperatureLevel[2]);

        // 湿度，按百分比显示
        int humidity = (int) (weatherModel.getHumidity() * 100);
        // The humidity fraction is scaled and truncated before grading, so 0.657 becomes 65, and
        // the grade is looked up on that whole percent.
        int[] humidityLevel = WeatherUtils.getHumidityComfortRes(humidity);
        String humidityText = humidity + itemView.getResources().getString(R.string.unit_h);
        humidityView.setText(humidityText);
        humidityLevelView.setText(humidityLevel[0]);
        humidityLevelView.setBackgroundResource(humidityLevel[2]);

        // 风向与风力
        windView.setText(getWindText(weatherModel.getWind()));

        // With no precipitation object the intensity view is left unchanged; with no local part it
        // shows 0. The reading is truncated, so 2.8 shows as 2.
        if (weatherModel.getPrecipitation() != null) {
            Precipitation precipitation = weatherModel.getPrecipitation();
            float intensity = 0;
            if (precipitation.getLocal() != null) {
                intensity = precipitation.getLocal().getIntensity();
            }
            intensityView.setText((int)intensity+"毫米");
        }

        // The raw pressure is cast to int, divided by 100 and rounded, so 101325 becomes 1013.25
        // and is shown as 1013.
        int pressure = Math.round((int) weatherModel.getPressure() / 100f);
        pressureView.setText( pressure + "hPa");

        ultravioletView.setText(weatherModel.getUltraviolet().getDescription());

    }

    /**
     * Both a missing wind object and a Beaufort level of 0 or less give the same calm text;
     * otherwise the result is the direction text, a space, then the level.
     */
    private String getWindText(Wind wind) {
        if (wind == null) {
            return "无风";
        } else {
            int windSpeed = WeatherUtils.getBeaufortScale(wind.getSpeed());
            if (windSpeed <= 0) {
                return "无风";
            } else {
                return WeatherUtils.getWindDirection(wind.getDirection())
                        + " " + windSpeed + "级";
            }
        }
    }

}
