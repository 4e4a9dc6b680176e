/*
 * Static slot for the Application, filled by CyApplication.onCreate.
 */
package com.alroza.weather;

import android.app.Application;

public class AppHolder {
    public static Application app;

    public static void setApplication(Application application) {
        app = application;
    }
}
