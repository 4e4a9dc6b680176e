/*
 * Gson model of one day's conditions: a date string, a temperature range, a Skycon condition, wind
 * details and a free-text verse string. No setters exist, so values are fixed after parsing, and
 * the date is exposed only through toString.
 */
package com.alroza.weather.mode;

import com.alroza.weather.mode.detail.RangeTemperature;
import com.alroza.weather.mode.detail.Wind;
import com.google.gson.annotations.SerializedName;

public class LastYearModel extends BaseModel {

    @SerializedName("date")
    private String date;
    /**
     * The JSON key is "rangeTemperature"; toString labels it rangeT.
     */
    @SerializedName("rangeTemperature")
    private RangeTemperature rangeTemperature;
    @SerializedName("skycon")
    private Skycon skycon;
    @SerializedName("wind")
    private Wind wind;
    /**
     * Plain text; null when the key is missing.
     */
    @SerializedName("verse")
    private String verse;

    public RangeTemperature getRangeTemperature() {
        return rangeTemperature;
    }

    public Skycon getSkycon() {
        return skycon;
    }

    public Wind getWind() {
        return wind;
    }

    public String getVerse() {
        return verse;
    }

    @Override
    public String toString() {
        return "LastyearModel{" +
                "date='" + date + '\'' +
                ", rangeT=" + rangeTemperature +
                ", skycon=" + skycon +
                ", wind=" + wind +
                ", verse='" + verse + '\'' +
                '}';
    }
}
