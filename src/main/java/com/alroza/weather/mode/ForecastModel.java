/*
 * Gson model for a multi-entry forecast of one place: province, city and town names, with a list
 * of AirModel entries under "air" and WeatherModel entries under "weather". Either list is null
 * when its key is missing.
 */
package com.alroza.weather.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ForecastModel extends BaseModel {

    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("town")
    private String town;
    /**
     * The JSON key is "air", not "airs".
     */
    @SerializedName("air")
    private List<AirModel> airs;
    @SerializedName("weather")
    private List<WeatherModel> weathers;

    public List<AirModel> getAirs() {
        return airs;
    }

    public List<WeatherModel> getWeathers() {
        return weathers;
    }

    @Override
    public String toString() {
        return "ForecastModel{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", town='" + town + '\'' +
                ", airs=" + airs +
                ", weathers=" + weathers +
                '}';
    }
}
