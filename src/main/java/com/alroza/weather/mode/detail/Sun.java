/*
 * Carries sunrise and sunset times as raw strings from the keys rise and set, with getters and
 * setters; nothing here parses the strings or checks their format.
 */
package com.alroza.weather.mode.detail;

import com.google.gson.annotations.SerializedName;
import com.alroza.weather.mode.BaseModel;

/**
 * 日出日落时间
 */
public class Sun extends BaseModel {

    @SerializedName("rise")
    private String rise;

    @SerializedName("set")
    private String set;

    public String getRise() {
        return rise;
    }

    public void setRise(String rise) {
        this.rise = rise;
    }

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }

    @Override
    public String toString() {
        return "Sun{" +
                "rise='" + rise + '\'' +
                ", set='" + set + '\'' +
                '}';
    }
}
