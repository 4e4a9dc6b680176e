package com.alroza.weather.mode.detail;

import com.a.a.a.c;
import com.alroza.weather.mode.BaseModel;

/**
 * 日出日落时间
 */
public class Sun extends BaseModel {

    /**
     * Rise and set times are kept as strings exactly as received and are never parsed here.
     */
    @c(a = "rise")
    private String rise;

    @c(a = "set")
    private String set;

    public String getRise() {
        return rise;
    }

    /**
     * Setters let callers replace either time after construction.
     */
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
