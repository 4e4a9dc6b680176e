/*
 * Enumerates sky conditions, each with a numeric id and a display label; Gson maps each JSON name
 * to the constant with the same serialized name.
 */
package com.alroza.weather.mode;

import com.google.gson.annotations.SerializedName;

public enum Skycon {
    /**
     * Ids follow declaration order from 0 to 8; the day and night variants share a label but keep
     * distinct ids.
     */
    @SerializedName("CLEAR_DAY")
    CLEAR_DAY(0, "晴"),
    @SerializedName("CLEAR_NIGHT")
    CLEAR_NIGHT(1, "晴"),
    @SerializedName("PARTLY_CLOUDY_DAY")
    PARTLY_CLOUDY_DAY(2, "多云"),
    @SerializedName("PARTLY_CLOUDY_NIGHT")
    PARTLY_CLOUDY_NIGHT(3, "多云"),
    @SerializedName("CLOUDY")
    CLOUDY(4, "阴"),
    @SerializedName("RAIN")
    RAIN(5, "雨"),
    @SerializedName("SNOW")
    SNOW(6, "雪"),
    @SerializedName("WIND")
    WIND(7, "风"),
    @SerializedName("HAZE")
    HAZE(8, "雾霾沙尘");

    Skycon(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    private int id;
    private String desc;

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
