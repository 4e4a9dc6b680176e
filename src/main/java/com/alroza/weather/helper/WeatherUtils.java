/*
 * Turns raw weather readings and codes into display values: Chinese labels, icon ids, and
 * three-element resource arrays for pollution and comfort levels. The pollution classifiers share
 * one pattern: a stored air-standard setting, read through PreferenceStore on every call, selects
 * a threshold ladder, and the matching private builder returns {description string, color,
 * background drawable}. Because the setting is read per call, a change made through setAirStandard
 * affects the next classification with no reset. The comfort, wind, weekday and Beaufort helpers
 * depend only on their argument.
 */
package com.alroza.weather.helper;

import android.text.TextUtils;

import com.alroza.weather.R;
import com.alroza.weather.mode.Skycon;

public class WeatherUtils {

    /**
     * Persists the chosen standard; 2 selects the US ladders and any other value the Chinese ones.
     */
    public static void setAirStandard(int airStandard) {
        PreferenceStore.getInstance().setInt("air_standard", airStandard);
    }

    public static int getAirStandard() {
        // Defaults to 2, so without a saved choice the US standard applies.
        return PreferenceStore.getInstance().getInt("air_standard", 2);
    }

    public static boolean isUsAirStandard() {
        return getAirStandard() == 2;
    }

    /**
     * Maps the first two characters of a warning code to a Chinese hazard name; for "0702" the
     * prefix "07" yields 高温. Null, empty and one-character codes, and unrecognised prefixes, yield
     * an empty string, never null.
     */
    public static String getWeatherDescriptionByCode(String code) {
        String result = "";
        if (TextUtils.isEmpty(code) || code.length() < 2) {
            return result;
        }
        String type = code.substring(0, 2);
        switch (type) {
            case "01":
                result = "台风";
                break;
            case "02":
                result = "暴雨";
                break;
            case "03":
                result = "暴雪";
                break;
            case "04":
                result = "寒潮";
                break;
            case "05":
                result = "大风";
                break;
            case "06":
                result = "沙尘暴";
                break;
            case "07":
                result = "高温";
                break;
            case "08":
                result = "干旱";
                break;
            case "09":
                result = "雷电";
                break;
            case "10":
                result = "冰雹";
                break;
            case "11":
                result = "霜冻";
                break;
            case "12":
                result = "大雾";
                break;
            case "13":
                result = "霾";
                break;
            case "14":
                result = "道路结冰";
                break;
            case "15":
                result = "森林火灾";
                break;
            case "16":
                result = "雷雨大风";
                break;
        }
        return result;
    }

    public static int getWarningIconByCode(String code) {
        int result = R.mipmap.ic_warring;
        // Codes shorter than four characters cannot hold a level part, so the default icon is
        // returned before substring(2, 4) could throw.
        if (TextUtils.isEmpty(code) || code.length() < 4) {
            return result;
        }
        String level = code.substring(2, 4);
        switch (level) {
            case "01":
                break;
            case "02":
                break;
            case "03":
                break;
            case "04":
                break;
        }
        return result;
    }

    /**
     * Picks an icon id per Skycon, with isLightWeatherBg selecting the _white variant of each
     * pair. A null skycon and any constant not listed fall back to the clear-day icon.
     */
    public static int getSkyconIcon(boolean isLightWeatherBg, Skycon skycon) {
        if (skycon == null) {
            return isLightWeatherBg ? R.mipmap.ic_weather_clear_day_white : R.mipmap.ic_weather_clear_day;
        }
        switch (skycon) {
            case CLEAR_DAY:
                return isLightWeatherBg ? R.mipmap.ic_weather_clear_day_white : R.mipmap.ic_weather_clear_day;
            case CLEAR_NIGHT:
                return isLightWeatherBg ? R.mipmap.ic_weather_clear_night_white : R.mipmap.ic_weather_clear_night;
            case PARTLY_CLOUDY_DAY:
                return isLightWeatherBg ? R.mipmap.ic_weather_partly_cloudy_day_white : R.mipmap.ic_weather_partly_cloudy_day;
            case PARTLY_CLOUDY_NIGHT:
                return isLightWeatherBg ? R.mipmap.ic_weather_partly_cloudy_night_white : R.mipmap.ic_weather_partly_cloudy_night;
            case CLOUDY:
                return isLightWeatherBg ? R.mipmap.ic_weather_cloudy_white : R.mipmap.ic_weather_cloudy;
            case RAIN:
                return isLightWeatherBg ? R.mipmap.ic_weather_rain_white : R.mipmap.ic_weather_rain;
            case SNOW:
                return isLightWeatherBg ? R.mipmap.ic_weather_snow_white : R.mipmap.ic_weather_snow;
            case WIND:
                return isLightWeatherBg ? R.mipmap.ic_weather_wind_white : R.mipmap.ic_weather_wind;
            case HAZE:
                return isLightWeatherBg ? R.mipmap.ic_weather_haze_white : R.mipmap.ic_weather_haze;
            default:
                return isLightWeatherBg ? R.mipmap.ic_weather_clear_day_white : R.mipmap.ic_weather_clear_day;
        }
    }

    /**
     * Bounds are inclusive: 50 is still A, and 120 passes 100 and lands in C. This ladder does not
     * depend on the standard, though the returned description still does.
     */
    public static int[] getAqiLevel(float aqi) {
        // same thresholds for both standards: 50 100 150 200 300
        if (aqi <= 50) {
            return getPollutionLevelResA();
        } else if (aqi <= 100) {
            return getPollutionLevelResB();
        } else if (aqi <= 150) {
            return getPollutionLevelResC();
        } else if (aqi <= 200) {
            return getPollutionLevelResD();
        } else if (aqi <= 300) {
            return getPollutionLevelResE();
        } else {
            return getPollutionLevelResF();
        }
    }

    public static int[] getPm25Level(float pm25) {
        // cn: 35 75 115 150 250
        // us: 12 35 55 150 250
        if (isUsAirStandard()) {
            // The US ladder returns before the Chinese one is reached. Example: 40 exceeds 35 and
            // is at most 55, so it is C here, while the Chinese ladder puts it in B because it is
            // at most 75.
            if (pm25 <= 12) {
                return getPollutionLevelResA();
            } else if (pm25 <= 35) {
                return getPollutionLevelResB();
            } else if (pm25 <= 55) {
                return getPollutionLevelResC();
            } else if (pm25 <= 150) {
                return getPollutionLevelResD();
            } else if (pm25 <= 250) {
                return getPollutionLevelResE();
            } else {
                return getPollutionLevelResF();
            }
        }
        // Chinese ladder, reached only when the stored standard is not 2.
        if (pm25 <= 35) {
            return getPollutionLevelResA();
        } else if (pm25 <= 75) {
            return getPollutionLevelResB();
        } else if (pm25 <= 115) {
            return getPollutionLevelResC();
        } else if (pm25 <= 150) {
            return getPollutionLevelResD();
        } else if (pm25 <= 250) {
            return getPollutionLevelResE();
        } else {
            return getPollutionLevelResF();
        }
    }

    /**
     * For example, a PM10 reading of 200 is level B under both standards.
     */
    public static int[] getPm10Level(float pm10) {
        // cn: 50 150 250 350 420
        // us: 54 154 254 354 424
        if (isUsAirStandard()) {
            // Example: 200 exceeds 154 but not 254, so it is US level C. The Chinese ladder below
            // also gives C, since 200 exceeds 150 but not 250.
            if (pm10 <= 54) {
                return getPollutionLevelResA();
            } else if (pm10 <= 154) {
                return getPollutionLevelResB();
            } else if (pm10 <= 254) {
                return getPollutionLevelResC();
            } else if (pm10 <= 354) {
                return getPollutionLevelResD();
            } else if (pm10 <= 424) {
                return getPollutionLevelResE();
            } else {
                return getPollutionLevelResF();
            }
        }
        if (pm10 <= 50) {
            return getPollutionLevelResA();
        } else if (pm10 <= 150) {
            return getPollutionLevelResB();
        } else if (pm10 <= 250) {
            return getPollutionLevelResC();
        } else if (pm10 <= 350) {
            return getPollutionLevelResD();
        } else if (pm10 <= 420) {
            return getPollutionLevelResE();
        } else {
            return getPollutionLevelResF();
        }
    }

    /**
     * For example, an NO2 reading of 150 is level C under the US standard and level B under the
     * Chinese one.
     */
    public static int[] getNo2Level(float no2) {
        // cn: 100 200 700 1200 2340
        // us: 53 100 360 649 1249
        if (isUsAirStandard()) {
            // Every reading above 1249 returns level F, through whichever of the last three
            // branches applies.
            if (no2 <= 53) {
                return getPollutionLevelResA();
            } else if (no2 <= 100) {
                return getPollutionLevelResB();
            } else if (no2 <= 360) {
                return getPollutionLevelResC();
            } else if (no2 <= 649) {
                return getPollutionLevelResD();
            } else if (no2 <= 1249) {
                return getPollutionLevelResE();
            } else if (no2 <= 1649) {
                return getPollutionLevelResF();
            } else if (no2 <= 2049) {
                return getPollutionLevelResF();
            } else {
                return getPollutionLevelResF();
            }
        }
        // Chinese ladder: likewise, every reading above 2340 returns F.
        if (no2 <= 100) {
            return getPollutionLevelResA();
        } else if (no2 <= 200) {
            return getPollutionLevelResB();
        } else if (no2 <= 700) {
            return getPollutionLevelResC();
        } else if (no2 <= 1200) {
            return getPollutionLevelResD();
        } else if (no2 <= 2340) {
            return getPollutionLevelResE();
        } else if (no2 <= 3090) {
            return getPollutionLevelResF();
        } else if (no2 <= 3840) {
            return getPollutionLevelResF();
        } else {
            return getPollutionLevelResF();
        }
    }

    public static int[] getSo2Level(float so2) {
        // cn: 150 500 650 800 /
        // us: 35 75 185 304 604
        if (isUsAirStandard()) {
            // Inclusive bounds: 75 stays B and 76 moves to C.
            if (so2 <= 35) {
                return getPollutionLevelResA();
            } else if (so2 <= 75) {
                return getPollutionLevelResB();
            } else if (so2 <= 185) {
                return getPollutionLevelResC();
            } else if (so2 <= 304) {
                return getPollutionLevelResD();
            } else if (so2 <= 604) {
                return getPollutionLevelResE();
            } else if (so2 <= 804) {
                return getPollutionLevelResF();
            } else if (so2 <= 1004) {
                return getPollutionLevelResF();
            } else {
                return getPollutionLevelResF();
            }
        }
        // The Chinese SO2 ladder has no F step, so any reading above 800 returns E, while the US
        // ladder reaches F past 604. Example: 700 is D here (at most 800) but F under the US
        // standard.
        if (so2 <= 150) {
            return getPollutionLevelResA();
        } else if (so2 <= 500) {
            return getPollutionLevelResB();
        } else if (so2 <= 650) {
            return getPollutionLevelResC();
        } else if (so2 <= 800) {
            return getPollutionLevelResD();
        } else {
            return getPollutionLevelResE();
        }
    }

    public static int[] getCoLevel(float co) {
        // cn: 5 10 35 60 90
        // us: 4.4 9.4 12.4 15.4 30.4
        if (isUsAirStandard()) {
            // Example: 12 exceeds 9.4 but not 12.4, so it is C. The Chinese ladder also gives C
            // (over 10, within 35). Every US reading above 30.4 returns F.
            if (co <= 4.4f) {
                return getPollutionLevelResA();
            } else if (co <= 9.4f) {
                return getPollutionLevelResB();
            } else if (co <= 12.4f) {
                return getPollutionLevelResC();
            } else if (co <= 15.4f) {
                return getPollutionLevelResD();
            } else if (co <= 30.4f) {
                return getPollutionLevelResE();
            } else if (co <= 40.4f) {
                return getPollutionLevelResF();
            } else if (co <= 50.4f) {
                return getPollutionLevelResF();
            } else {
                return getPollutionLevelResF();
            }
        }
        // Chinese ladder: every reading above 90 returns F.
        if (co <= 5) {
            return getPollutionLevelResA();
        } else if (co <= 10) {
            return getPollutionLevelResB();
        } else if (co <= 35) {
            return getPollutionLevelResC();
        } else if (co <= 60) {
            return getPollutionLevelResD();
        } else if (co <= 90) {
            return getPollutionLevelResE();
        } else if (co <= 120) {
            return getPollutionLevelResF();
        } else if (co <= 150) {
            return getPollutionLevelResF();
        } else {
            return getPollutionLevelResF();
        }
    }

    public static int[] getO3Level(float o3) {
        // cn: 160 200 300 400 800 1000
        // us: 0.125 0.164 0.204 0.404 0.504 0.604
        if (isUsAirStandard()) {
            // The US ladder compares against fractional bounds. For example, 0.15 lands in C (over
            // 0.125, within 0.164), and anything above 0.404 returns F.
            if (o3 <= 0.125f) {
                return getPollutionLevelResA();
            } else if (o3 <= 0.164f) {
                return getPollutionLevelResC();
            } else if (o3 <= 0.204f) {
                return getPollutionLevelResD();
            } else if (o3 <= 0.404) {
                return getPollutionLevelResE();
            } else if (o3 <= 0.504f) {
                return getPollutionLevelResF();
            } else if (o3 <= 0.604f) {
                return getPollutionLevelResF();
            } else {
                return getPollutionLevelResF();
            }
        }
        // Chinese ladder, with bounds in the hundreds: 250 exceeds 200 but not 300, so it is C,
        // and anything above 800 returns F.
        if (o3 <= 160) {
            return getPollutionLevelResA();
        } else if (o3 <= 200) {
            return getPollutionLevelResB();
        } else if (o3 <= 300) {
            return getPollutionLevelResC();
        } else if (o3 <= 400) {
            return getPollutionLevelResD();
        } else if (o3 <= 800) {
            return getPollutionLevelResE();
        } else if (o3 <= 1000) {
            return getPollutionLevelResF();
        } else if (o3 <= 1200) {
            return getPollutionLevelResF();
        } else {
            return getPollutionLevelResF();
        }
    }

    /**
     * Each level builder returns a new array {description string id, color id, background drawable
     * id}. Only the description follows the air standard; the color and background are the same
     * under both.
     */
    private static int[] getPollutionLevelResA() {
        return new int[]{isUsAirStandard() ? R.string.air_pollution_level_desc_usa_a : R.string.air_pollution_level_desc_cn_a, R.color.air_pollution_level_color_a, R.drawable.shape_air_pollution_level_color_bg_a};
    }

    private static int[] getPollutionLevelResB() {
        return new int[]{isUsAirStandard() ? R.string.air_pollution_level_desc_usa_b : R.string.air_pollution_level_desc_cn_b, R.color.air_pollution_level_color_b, R.drawable.shape_air_pollution_level_color_bg_b};
    }

    private static int[] getPollutionLevelResC() {
        return new int[]{isUsAirStandard() ? R.string.air_pollution_level_desc_usa_c : R.string.air_pollution_level_desc_cn_c, R.color.air_pollution_level_color_c, R.drawable.shape_air_pollution_level_color_bg_c};
    }

    private static int[] getPollutionLevelResD() {
        return new int[]{isUsAirStandard() ? R.string.air_pollution_level_desc_usa_d : R.string.air_pollution_level_desc_cn_d, R.color.air_pollution_level_color_d, R.drawable.shape_air_pollution_level_color_bg_d};
    }

    private static int[] getPollutionLevelResE() {
        return new int[]{isUsAirStandard() ? R.string.air_pollution_level_desc_usa_e : R.string.air_pollution_level_desc_cn_e, R.color.air_pollution_level_color_e, R.drawable.shape_air_pollution_level_color_bg_e};
    }

    private static int[] getPollutionLevelResF() {
        return new int[]{isUsAirStandard() ? R.string.air_pollution_level_desc_usa_f : R.string.air_pollution_level_desc_cn_f, R.color.air_pollution_level_color_f, R.drawable.shape_air_pollution_level_color_bg_f};
    }

    /**
     * Comfort builders use the same {string, color, drawable} layout but ignore the air standard.
     * Humidity levels A and B share the "a" color and background, and D and E share "c".
     */
    private static int[] getHumidityComfortResA() {
        return new int[]{R.string.air_comfort_h_level_desc_usa_a, R.color.air_comfort_h_level_color_a, R.drawable.shape_air_comfort_h_level_color_bg_a};
    }

    private static int[] getHumidityComfortResB() {
        return new int[]{R.string.air_comfort_h_level_desc_usa_b, R.color.air_comfort_h_level_color_a, R.drawable.shape_air_comfort_h_level_color_bg_a};
    }

    private static int[] getHumidityComfortResC() {
        return new int[]{R.string.air_comfort_h_level_desc_usa_c, R.color.air_comfort_h_level_color_b, R.drawable.shape_air_comfort_h_level_color_bg_b};
    }

    private static int[] getHumidityComfortResD() {
        return new int[]{R.string.air_comfort_h_level_desc_usa_d, R.color.air_comfort_h_level_color_c, R.drawable.shape_air_comfort_h_level_color_bg_c};
    }

    private static int[] getHumidityComfortResE() {
        return new int[]{R.string.air_comfort_h_level_desc_usa_e, R.color.air_comfort_h_level_color_c, R.drawable.shape_air_comfort_h_level_color_bg_c};
    }

    /**
     * Temperature builders pair their colors the same way: A and B use "a", C uses "b", and D and
     * E use "c".
     */
    private static int[] getTemperatureComfortResA() {
        return new int[]{R.string.air_comfort_t_level_desc_usa_a, R.color.air_comfort_t_level_color_a, R.drawable.shape_air_comfort_t_level_color_bg_a};
    }

    private static int[] getTemperatureComfortResB() {
        return new int[]{R.string.air_comfort_t_level_desc_usa_b, R.color.air_comfort_t_level_color_a, R.drawable.shape_air_comfort_t_level_color_bg_a};
    }

    private static int[] getTemperatureComfortResC() {
        return new int[]{R.string.air_comfort_t_level_desc_usa_c, R.color.air_comfort_t_level_color_b, R.drawable.shape_air_comfort_t_level_color_bg_b};
    }

    private static int[] getTemperatureComfortResD() {
        return new int[]{R.string.air_comfort_t_level_desc_usa_d, R.color.air_comfort_t_level_color_c, R.drawable.shape_air_comfort_t_level_color_bg_c};
    }

    private static int[] getTemperatureComfortResE() {
        return new int[]{R.string.air_comfort_t_level_desc_usa_e, R.color.air_comfort_t_level_color_c, R.drawable.shape_air_comfort_t_level_color_bg_c};
    }

    /**
     * Bounds are exclusive, unlike the pollution ladders: 60 is not below 60, so it falls to D,
     * while 19.9 is A.
     */
    public static int[] getHumidityComfortRes(float humidity) {
        if (humidity < 20) {
            return getHumidityComfortResA();
        } else if (humidity < 40) {
            return getHumidityComfortResB();
        } else if (humidity < 60) {
            return getHumidityComfortResC();
        } else if (humidity < 85) {
            return getHumidityComfortResD();
        } else {
            return getHumidityComfortResE();
        }
    }

    /**
     * With exclusive upper bounds, 26.5 falls to D, 23 to C, and 28 or more to E.
     */
    public static int[] getTemperatureComfortRes(float temperature) {
        if (temperature < 20) {
            return getTemperatureComfortResA();
        } else if (temperature < 23) {
            return getTemperatureComfortResB();
        } else if (temperature < 26.5f) {
            return getTemperatureComfortResC();
        } else if (temperature < 28) {
            return getTemperatureComfortResD();
        } else {
            return getTemperatureComfortResE();
        }
    }

    /**
     * @param windDegree wind direction in degrees, where 0 is north, 90 is east, 180 is south
     * @return 风向
     */
    public static String getWindDirection(float windDegree) {
        // NaN fails every test below, so it yields this empty string.
        String result = "";
        // Eight 45-degree sectors centred on the compass points. 22.5 exactly counts as north
        // because this first test is inclusive, and 100 lies in [67.5, 112.5) and gives 东风.
        // Negative degrees and values from 337.5 upward, including past 360, all read as north.
        if (windDegree >= 337.5f || windDegree <= 22.5f) {
            result = "北风";
        } else if (windDegree >= 22.5f && windDegree < 67.5f) {
            result = "东北风";
        } else if (windDegree >= 67.5f && windDegree < 112.5f) {
            result = "东风";
        } else if (windDegree >= 112.5f && windDegree < 157.5f) {
            result = "东南风";
        } else if (windDegree >= 157.5f && windDegree < 202.5f) {
            result = "南风";
        } else if (windDegree >= 202.5f && windDegree < 247.5f) {
            result = "西南风";
        } else if (windDegree >= 247.5f && windDegree < 292.5) {
            result = "西风";
        } else if (windDegree >= 292.5f && windDegree < 337.5f) {
            result = "西北风";
        }
        return result;
    }

    /**
     * @return 格式化日期为星期
     */
    public static String getWeekdayName(int dayOfWeek) {
        // Numbering matches java.util.Calendar's DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday;
        // any other value returns an empty string.
        String result = "";
        switch (dayOfWeek) {
            case 1:
                result = "周日";
                break;
            case 2:
                result = "周一";
                break;
            case 3:
                result = "周二";
                break;
            case 4:
                result = "周三";
                break;
            case 5:
                result = "周四";
                break;
            case 6:
                result = "周五";
                break;
            case 7:
                result = "周六";
                break;
        }
        return result;
    }

    /**
     * @param windSpeed 风速 Km/h
     * @return 蒲氏风级
     */
    public static int getBeaufortScale(float windSpeed) {
        // Converts km/h to m/s: 36 km/h becomes 10 m/s, which falls in the 7.9 to 10.7 band and
        // gives level 5.
        float m_s = windSpeed * 1000 / 3600;
        // Starts at 12, so speeds of 32.6 m/s or more end at the top level. NaN fails every
        // comparison and also ends at 12.
        int fengLi = 12;
        // A negative input converts to a negative m/s value and reads as level 0.
        if (m_s < 0.2f) {
            fengLi = 0;
        } else if (m_s >= 0.2f && m_s < 1.6f) {
            fengLi = 1;
        } else if (m_s >= 1.6f && m_s < 3.3f) {
            fengLi = 2;
        } else if (m_s >= 3.3f && m_s < 5.4f) {
            fengLi = 3;
        } else if (m_s >= 5.4f && m_s < 7.9f) {
            fengLi = 4;
        } else if (m_s >= 7.9f && m_s <= 10.7f) {
            // 10.7 exactly is level 5, because this band's upper test is inclusive and is checked
            // before the level-6 band.
            fengLi = 5;
        } else if (m_s >= 10.7f && m_s < 13.8f) {
            fengLi = 6;
        } else if (m_s >= 13.8f && m_s < 17.1f) {
            fengLi = 7;
        } else if (m_s >= 17.1f && m_s < 20.7f) {
            fengLi = 8;
        } else if (m_s >= 20.7f && m_s < 24.4f) {
            fengLi = 9;
        } else if (m_s >= 24.4f && m_s < 28.4f) {
            fengLi = 10;
        } else if (m_s >= 28.4 && m_s < 32.6f) {
            fengLi = 11;
        } else if (m_s >= 32.6f && m_s < 36.9) {
            // stays at level 12
        }
        return fengLi;
    }

    /**
     * Only 2 gets the US-standard label; every other value, including 0 or unknown codes, gets the
     * Chinese-standard label.
     */
    public static String getAirStandardName(int airStandard) {
        return airStandard == 2 ? "美国标准" : "中国标准";
    }
}
