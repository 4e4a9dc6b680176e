/*
 * Parses the bundled new_city XML resource into a map from city name to PlaceModel and reports it
 * through the callback. The parser walks the document event by event. Each State start tag sets
 * the province carried into the City tags that follow it, and each City tag becomes one PlaceModel
 * keyed by its Name attribute. doWork runs the whole pass and then calls onSuccess, or onError(-1,
 * e) if anything throws. The parser is closed either way.
 */
package com.alroza.weather.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.alroza.weather.R;
import com.alroza.weather.api.ResultCallback;
import com.alroza.weather.thread.NamedTask;
import com.alroza.weather.mode.PlaceModel;

import java.util.HashMap;
import java.util.Map;

class CityXmlTask extends NamedTask {
    final Context context;
    final ResultCallback callback;

    CityXmlTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        Map<String, PlaceModel> cityMap = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(R.xml.new_city);
            // Cities that appear before any State tag get an empty province.
            String province = "";
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    String tagName = parser.getName();
                    if (tagName.equals("CountryRegion")) {
                    } else if (tagName.equals("State")) {
                        province = parser.getAttributeValue(null, "Name");
                    } else if (tagName.equals("City")) {
                        String name = parser.getAttributeValue(null, "Name");
                        PlaceModel city = new PlaceModel();
                        city.province = province;
                        city.city = name;
                        // PyName is the city's pinyin and PY its initials.
                        city.pinyin = parser.getAttributeValue(null, "PyName");
                        city.pinyinInitials = parser.getAttributeValue(null, "PY");
                        // A repeated city name replaces the earlier entry, so the last one in the
                        // file wins.
                        cityMap.put(name, city);
                    } else if (tagName.equals("Region")) {
                        String name = parser.getAttributeValue(null, "Name");
                    }
                } else if (parser.getEventType() == XmlResourceParser.END_TAG) {
                    // closing tags need no handling
                    String tagName = parser.getName();
                    if (tagName.equals("CountryRegion")) {

                    } else if (tagName.equals("State")) {

                    } else if (tagName.equals("City")) {

                    } else if (tagName.equals("Region")) {

                    }
                }
                // Advances to the next event; without it the loop would see the same event
                // forever.
                parser.next();
            }
            // A null callback still parses the whole file and the map is simply dropped. An
            // exception thrown inside onSuccess also lands in the catch below and triggers
            // onError.
            if (callback != null) {
                callback.onSuccess(cityMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, e);
            }
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }
}
