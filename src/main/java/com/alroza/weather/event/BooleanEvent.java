/*
 * Event object carrying one boolean, fixed at construction and read through isEnabled.
 */
package com.alroza.weather.event;

/**
 * bool 事件
 */

public class BooleanEvent {
    private boolean flag;

    public BooleanEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isEnabled() {
        return flag;
    }
}
