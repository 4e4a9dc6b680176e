package com.alroza.weather.mode.detail;

import com.a.a.a.c;
import com.alroza.weather.mode.BaseModel;

/**
 * 温度实体
 */
public class RangeTemperature extends BaseModel {

    /**
     * The fields start at -1, so an unset field reads -1 rather than 0.
     */
    @c(a = "max")
    private float max = -1;

    @c(a = "avg")
    private float avg = -1;

    @c(a = "min")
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
     * Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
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
