/*
 * Gathers several weather parts into one Gson model: an alert code, a whole-number AQI, a
 * last-year text, the current WeatherModel, a best-city name from a ranking, forecast lists and
 * sun data. The nested classes are inner classes for the alert, ranking and forecast parts. Their
 * daily entries hold either AQI figures or a temperature range with a sky condition.
 */
package com.alroza.weather.mode;

import com.alroza.weather.mode.detail.RangeTemperature;
import com.alroza.weather.mode.detail.Sun;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherBundleModel extends BaseModel {

    @SerializedName("alert")
    private AlertModel alert;
    /**
     * An int here, unlike the float AQI values in AirModel and RankingModel.
     */
    @SerializedName("aqi")
    private int aqi;
    /**
     * A plain string under "lastyear", not a LastYearModel.
     */
    @SerializedName("lastyear")
    private String lastYear;
    @SerializedName("weather")
    private WeatherModel weather;
    /**
     * Only a bestCity name is read from the "ranking" object.
     */
    @SerializedName("ranking")
    private BestCityModel ranking;
    @SerializedName("forecast")
    private RangeListModel forecast;
    @SerializedName("sun")
    private Sun sun;

    public AlertModel getAlert() {
        return alert;
    }

    public String getLastYear() {
        return lastYear;
    }

    public int getAqi() {
        return aqi;
    }

    public WeatherModel getWeather() {
        return weather;
    }

    public BestCityModel getRanking() {
        return ranking;
    }

    public RangeListModel getForecast() {
        return forecast;
    }

    public Sun getSun() {
        return sun;
    }

    /**
     * Holds only an alert code string, which is null when the key is absent.
     */
    public class AlertModel extends BaseModel {
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }

    public class BestCityModel extends BaseModel {
        @SerializedName("bestCity")
        private String bestCity;

        public String getBestCity() {
            return bestCity;
        }
    }

    /**
     * rangeAqi holds one DailyAqiModel a day, its max, min and avg being AQI values.
     */
    public class RangeListModel extends BaseModel {
        @SerializedName("rangeAqi")
        private List<DailyAqiModel> rangeAqi;
        /**
         * One DailyWeatherModel per day, each with a date, a temperature range and a Skycon.
         */
        @SerializedName("rangeWeather")
        private List<DailyWeatherModel> rangeWeather;

        public List<DailyAqiModel> getRangeAqi() {
            return rangeAqi;
        }

        public List<DailyWeatherModel> getRangeWeather() {
            return rangeWeather;
        }
    }

    public class DailyAqiModel extends BaseModel {

        @SerializedName("date")
        private String date;
        @SerializedName("max")
        private float max;
        @SerializedName("min")
        private float min;
        @SerializedName("avg")
        private float avg;

        public String getDate() {
            return date;
        }

        /**
         * Rounds the stored float half up: a max of 120.5 gives 121, and an absent value gives 0.
         */
        public int getMax() {
            return Math.round(max);
        }

        public int getMin() {
            return Math.round(min);
        }

        public int getAvg() {
            return Math.round(avg);
        }
    }

    /**
     * Its skycon is null for a name not declared in the enum.
     */
    public class DailyWeatherModel extends BaseModel {

        @SerializedName("date")
        private String date;
        @SerializedName("rangeTemperature")
        private RangeTemperature rangeTemperature;
        @SerializedName("skycon")
        private Skycon skycon;

        public String getDate() {
            return date;
        }

        public RangeTemperature getRangeTemperature() {
            return rangeTemperature;
        }

        public Skycon getSkycon() {
            return skycon;
        }
    }
}
