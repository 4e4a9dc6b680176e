/*
 * Loads the city map off the calling thread by handing a CityXmlTask to the shared
 * BackgroundExecutor; the result arrives through the callback.
 */
package com.alroza.weather.helper;

import android.content.Context;

import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.thread.BackgroundExecutor;
import com.alroza.weather.mode.PlaceModel;

import java.util.Map;

public class CityListLoader {

    public static void load(final Context context, final ResultCallback<Map<String, PlaceModel>> callback) {
        BackgroundExecutor.getInstance().execute(new CityXmlTask(context, callback));
    }
}
