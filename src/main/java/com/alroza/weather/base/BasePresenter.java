/*
 * Holds the attached view only weakly. attach replaces any earlier reference, and detach clears it
 * and leaves reference null.
 */
package com.alroza.weather.base;

import java.lang.ref.WeakReference;

/**
 * presenter基类
 */

public class BasePresenter<T> {
    protected WeakReference<T> reference;

    public void attach(T t) {
        reference = new WeakReference<>(t);
    }

    public void detach() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }
}
