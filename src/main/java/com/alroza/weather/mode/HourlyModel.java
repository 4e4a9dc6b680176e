/*
 * One hourly forecast entry: a time string, a float temperature and a Skycon condition, all filled
 * by Gson.
 */
package com.alroza.weather.mode;

import com.google.gson.annotations.SerializedName;

public class HourlyModel extends BaseModel {

    @SerializedName("time")
    private String time;
    @SerializedName("temperature")
    private float temperature;
    /**
     * Gson maps the JSON string to the Skycon constant with the same serialized name; an unknown
     * name leaves this null.
     */
    @SerializedName("skycon")
    private Skycon skycon;

    public String getTime() {
        return time;
    }

    public float getTemperature() {
        return temperature;
    }

    public Skycon getSkycon() {
        return skycon;
    }

    @Override
    public String toString() {
        return "CosineModel{" +
                "time='" + time + '\'' +
                ", temperature=" + temperature +
                ", skycon=" + skycon +
                '}';
    }
}
