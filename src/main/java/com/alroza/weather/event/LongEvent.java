/*
 * Event carrying one long fixed at construction. The no-argument constructor gives 0.
 */
package com.alroza.weather.event;

/**
 * long 事件
 */

public class LongEvent {
    private long value;

    public LongEvent() {
        value = 0;
    }

    public LongEvent(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
