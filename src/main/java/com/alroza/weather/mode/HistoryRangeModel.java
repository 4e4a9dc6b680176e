/*
 * Holds the start and end of a history period, read by Gson from "start" and "end" and kept as
 * unparsed strings.
 */
package com.alroza.weather.mode;

import com.google.gson.annotations.SerializedName;

public class HistoryRangeModel extends BaseModel {

    /**
     * The field names differ from the JSON keys.
     */
    @SerializedName("start")
    private String startDate;
    @SerializedName("end")
    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    public String toString() {
        return "HistoryRangeModel{" +
                "startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
