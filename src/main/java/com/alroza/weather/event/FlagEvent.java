/*
 * Event object holding one boolean, fixed at construction and exposed as isChecked.
 */
package com.alroza.weather.event;

/**
 * bool 事件
 */

public class FlagEvent {
    private boolean checked;

    public FlagEvent(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
