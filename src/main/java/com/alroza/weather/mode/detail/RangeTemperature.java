/*
 * Holds the max, average and min temperature of a range as floats parsed from the keys max, avg
 * and min.
 */
package com.alroza.weather.mode.detail;

import com.google.gson.annotations.SerializedName;
import com.alroza.weather.mode.BaseModel;

/**
 * 温度实体
 */
public class RangeTemperature extends BaseModel {

    /**
     * Each of the three fields starts at -1 and keeps it when the JSON omits that key.
     */
    @SerializedName("max")
    private float max = -1;

    @SerializedName("avg")
    private float avg = -1;

    @SerializedName("min")
    private float min = -1;

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getAvg() {
        return avg;
    }

    /**
     * Rounds half up to an int, e.g. 30.5 gives 31, and an absent value gives -1.
     */
    public int getRoundedMax() {
        return Math.round(max);
    }

    public int getRoundedMin() {
        return Math.round(min);
    }

    @Override
    public String toString() {
        return "RangeTemperature{" +
                "max=" + max +
                ", avg=" + avg +
                ", min=" + min +
                '}';
    }
}
