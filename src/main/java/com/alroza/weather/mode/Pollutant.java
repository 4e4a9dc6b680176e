package com.alroza.weather.mode;

/**
 * The pollutants of the air detail screen, in tab and page order.
 */
public enum Pollutant {
    AQI("AQI", "AQI", "aqi"),
    PM25("PM2.5", "PM\u2082.\u2085", "pm25"),
    PM10("PM10", "PM\u2081\u2080", "pm10"),
    NO2("NO2", "NO\u2082", "no2"),
    SO2("SO2", "SO\u2082", "so2"),
    O3("O3", "O\u2083", "o3"),
    CO("CO", "CO", "co");

    private final String title;
    private final String displayName;
    private final String key;

    /**
     * @param title       tab and page title
     * @param displayName name in the realtime block, with subscript digits
     * @param key         the API's field name, as listed in AirModel.firstPollute
     */
    Pollutant(String title, String displayName, String key) {
        this.title = title;
        this.displayName = displayName;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }
}
