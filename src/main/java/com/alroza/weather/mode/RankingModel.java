/*
 * One row of an air-quality ranking: the rank position, two AQI figures under "aqi" and "usaAqi",
 * and the province and city. Gson fills it, and setPosition lets the rank be reassigned
 * afterwards.
 */
package com.alroza.weather.mode;

import com.google.gson.annotations.SerializedName;

public class RankingModel extends BaseModel {

    @SerializedName("position")
    private int position;
    @SerializedName("aqi")
    private float aqi;
    @SerializedName("usaAqi")
    private float usaAqi;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;

    public int getPosition() {
        return position;
    }

    /**
     * The only setter, so position is the one field callers can change after parsing.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public float getAqi() {
        return aqi;
    }

    public int getRoundedAqi() {
        return Math.round(aqi);
    }

    public float getUsaAqi() {
        return usaAqi;
    }

    /**
     * Rounds half up: a usaAqi of 87.5 gives 88, and 87.4 gives 87.
     */
    public int getRoundedUsaAqi() {
        return Math.round(usaAqi);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "RankingModel{" +
                "position=" + position +
                ", aqi=" + aqi +
                ", usaAqi=" + usaAqi +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
