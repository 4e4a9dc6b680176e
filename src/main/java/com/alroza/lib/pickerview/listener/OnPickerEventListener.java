package com.alroza.lib.pickerview.listener;

/**
 * Called each time a wheel settles on an item. The event is an int[] of the current indexes
 * {options1, options2, options3}, read after the second wheel has followed the first.
 */
public interface OnPickerEventListener {
    void onEvent(Object event);
}
