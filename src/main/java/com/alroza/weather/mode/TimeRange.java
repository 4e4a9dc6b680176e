/*
 * Holds a start and an end time as Calendar values through plain accessors; nothing here checks
 * that start comes before end.
 */
package com.alroza.weather.mode;

import java.util.Calendar;

public class TimeRange extends BaseModel {
    private Calendar start;
    private Calendar end;

    public Calendar getStart() {
        return start;
    }

    public void setStart(Calendar start) {
        this.start = start;
    }

    public Calendar getEnd() {
        return end;
    }

    public void setEnd(Calendar end) {
        this.end = end;
    }
}
