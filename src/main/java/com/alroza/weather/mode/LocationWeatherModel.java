/*
 * Pairs a place's province, city and town names with one current WeatherModel and one AirModel, as
 * parsed by Gson. Unlike the other place models, its weather and air parts can be replaced after
 * parsing through setters. Of the names, only the city has a getter.
 */
package com.alroza.weather.mode;

import com.google.gson.annotations.SerializedName;

public class LocationWeatherModel extends BaseModel {
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("town")
    private String town;
    /**
     * A single object here, not a list as in ForecastModel.
     */
    @SerializedName("weather")
    private WeatherModel weather;
    @SerializedName("air")
    private AirModel air;

    public String getCity() {
        return city;
    }

    public WeatherModel getWeather() {
        return weather;
    }

    public void setWeather(WeatherModel weather) {
        this.weather = weather;
    }

    public AirModel getAir() {
        return air;
    }

    public void setAir(AirModel air) {
        this.air = air;
    }

    @Override
    public String toString() {
        return "ReModel{" +
                " province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", town='" + town + '\'' +
                ", weather=" + weather +
                ", air=" + air +
                '}';
    }
}
