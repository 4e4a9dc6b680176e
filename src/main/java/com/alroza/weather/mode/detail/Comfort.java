/*
 * Parses an index number and a description text from the keys index and desc; only the description
 * has a getter, and both appear in toString.
 */
package com.alroza.weather.mode.detail;

import com.google.gson.annotations.SerializedName;
import com.alroza.weather.mode.BaseModel;

/**
 * 舒适度实体
 */
public class Comfort extends BaseModel {

    @SerializedName("index")
    private int index;

    @SerializedName("desc")
    private String description;

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "Comfort{" +
                "index=" + index +
                ", desc='" + description + '\'' +
                '}';
    }
}
