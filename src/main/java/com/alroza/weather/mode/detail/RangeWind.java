/*
 * Holds max, average and min wind readings, each a full Wind with direction and speed, parsed from
 * max, avg and min; only the average has a getter.
 */
package com.alroza.weather.mode.detail;

import com.google.gson.annotations.SerializedName;
import com.alroza.weather.mode.BaseModel;

/**
 * 风速范围实体
 */
public class RangeWind extends BaseModel {

    @SerializedName("max")
    private Wind max;

    @SerializedName("avg")
    private Wind avg;

    @SerializedName("min")
    private Wind min;

    public Wind getAvg() {
        return avg;
    }

    @Override
    public String toString() {
        return "RangeWind{" +
                "max=" + max +
                ", avg=" + avg +
                ", min=" + min +
                '}';
    }
}
