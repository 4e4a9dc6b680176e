/*
 * Holds one air-quality reading as parsed by Gson: pollutant concentrations and an AQI as floats,
 * the dominant pollutants as a string array, and per-pollutant ranges held in RangeTemperature
 * objects. The reading's date is read from either a "date" or a "datetime" key. The rounded
 * getters turn the float values into whole numbers for display. toString prints the scalar fields
 * and, of the ranges, only the AQI range.
 */
package com.alroza.weather.mode;

import com.alroza.weather.mode.detail.RangeTemperature;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AirModel extends BaseModel {

    /**
     * Filled from either key, so sources that name the field "datetime" map here too.
     */
    @SerializedName(value = "date", alternate = "datetime")
    private String date;
    /**
     * A missing numeric key leaves its float at 0, which the matching rounded getter also reports
     * as 0.
     */
    @SerializedName("aqi")
    private float aqi;
    @SerializedName("pm25")
    private float pm25;
    @SerializedName("pm10")
    private float pm10;
    @SerializedName("so2")
    private float so2;
    @SerializedName("no2")
    private float no2;
    @SerializedName("o3")
    private float o3;
    @SerializedName("co")
    private float co;
    /**
     * Gson reads a JSON string array here; the field is null when the key is missing.
     */
    @SerializedName("firstPollute")
    private String[] firstPollute;
    @SerializedName("rangeAqi")
    private RangeTemperature rangeAqi;
    @SerializedName("rangePm25")
    private RangeTemperature rangePm25;
    @SerializedName("rangePm10")
    private RangeTemperature rangePm10;
    @SerializedName("rangeNo2")
    private RangeTemperature rangeNo2;
    @SerializedName("rangeSo2")
    private RangeTemperature rangeSo2;
    @SerializedName("rangeO3")
    private RangeTemperature rangeO3;
    @SerializedName("rangeCo")
    private RangeTemperature rangeCo;

    public float getAqi() {
        return aqi;
    }

    /**
     * Math.round rounds half up to the nearest int: an aqi of 42.5 gives 43, and 42.49 gives 42.
     */
    public int getRoundedAqi() {
        return Math.round(aqi);
    }

    public float getPm25() {
        return pm25;
    }

    public int getRoundedPm25() {
        return Math.round(pm25);
    }

    public float getPm10() {
        return pm10;
    }

    public int getRoundedPm10() {
        return Math.round(pm10);
    }

    public float getSo2() {
        return so2;
    }

    public float getNo2() {
        return no2;
    }

    public float getO3() {
        return o3;
    }

    public int getRoundedO3() {
        return Math.round(o3);
    }

    public float getCo() {
        return co;
    }

    public String[] getFirstPollute() {
        return firstPollute;
    }

    public String getDate() {
        return date;
    }

    public RangeTemperature getRangeAqi() {
        return rangeAqi;
    }

    public RangeTemperature getRangePm25() {
        return rangePm25;
    }

    public RangeTemperature getRangePm10() {
        return rangePm10;
    }

    public RangeTemperature getRangeNo2() {
        return rangeNo2;
    }

    public RangeTemperature getRangeSo2() {
        return rangeSo2;
    }

    public RangeTemperature getRangeO3() {
        return rangeO3;
    }

    public RangeTemperature getRangeCo() {
        return rangeCo;
    }

    /**
     * Only rangeAqi among the ranges is printed; Arrays.toString prints "null" for a missing
     * firstPollute.
     */
    @Override
    public String toString() {
        return "AirModel{" +
                "date='" + date + '\'' +
                ", aqi=" + aqi +
                ", pm25=" + pm25 +
                ", pm10=" + pm10 +
                ", so2=" + so2 +
                ", no2=" + no2 +
                ", o3=" + o3 +
                ", co=" + co +
                ", firstPollute=" + Arrays.toString(firstPollute) +
                ", rangeAqi=" + rangeAqi +
                '}';
    }
}
