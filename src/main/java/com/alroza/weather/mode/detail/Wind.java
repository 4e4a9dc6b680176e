/*
 * Holds a wind direction and speed as floats parsed from direction and speed; it is also the
 * element type of each max, avg and min entry in RangeWind.
 */
package com.alroza.weather.mode.detail;

import com.google.gson.annotations.SerializedName;
import com.alroza.weather.mode.BaseModel;

/**
 * 风实体
 */
public class Wind extends BaseModel {

    // 风向
    @SerializedName("direction")
    private float direction;

    // 风速
    @SerializedName("speed")
    private float speed;

    public float getDirection() {
        return direction;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return "Wind{" +
                "direction=" + direction +
                ", speed=" + speed +
                '}';
    }
}
