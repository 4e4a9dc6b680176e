/*
 * Replacement for the app's weather API server (the real one can't be had): the weather records.
 * For each city it holds one record per hour, from two years before today to two weeks after,
 * made by a seeded formula (seasonal and daily cycles, smooth pseudo-random weather systems).
 * The window moves when the date changes; a given city and hour always get the same record.
 */
package weatherserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WeatherData {

    static final class City {
        final String province;
        final String name;
        final double lat;
        final double lon;
        /** Typical PM2.5 in µg/m³; the other pollutants scale with it. */
        final double pm;
        final long seed;

        City(String province, String name, double lat, double lon, double pm) {
            this.province = province;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.pm = pm;
            this.seed = name.hashCode() * 0x9E3779B97F4A7C15L + 20240501L;
        }
    }

    /**
     * One hour of one city: temperature °C, humidity 0..1, pressure Pa, wind speed km/h and
     * direction (degrees it comes from), precipitation mm/h, cloud rate 0..1, UV index, sky, and
     * the pollutants in µg/m³ (CO in mg/m³).
     */
    static final class Hour {
        LocalDateTime time;
        double temperature, humidity, pressure, windSpeed, windDirection, precipitation, cloudrate;
        int uv;
        String skycon;
        double pm25, pm10, o3, so2, no2, co;
    }

    /**
     * The app's preset cities (LocationActivity), with its own province names and coordinates,
     * then the other cities its search list (res/xml/new_city.xml) offers.
     */
    static final List<City> CITIES = Arrays.asList(
            new City("北京市", "北京市", 39.904030, 116.407526, 42),
            new City("上海市", "上海市", 31.230416, 121.473701, 32),
            new City("浙江省", "杭州市", 30.274085, 120.155070, 35),
            new City("天津市", "天津市", 39.084158, 117.200983, 46),
            new City("广东省", "广州市", 23.129162, 113.264434, 28),
            new City("江苏省", "南京市", 32.060255, 118.796877, 36),
            new City("广东省", "深圳市", 22.543099, 114.057868, 22),
            new City("四川省", "成都市", 30.572269, 104.066541, 42),
            new City("河北省", "石家庄市", 38.042306, 114.514859, 62),
            new City("重庆市", "重庆市", 29.563010, 106.551557, 38),
            new City("河北省", "保定市", 38.873891, 115.464806, 60),
            new City("河北省", "唐山市", 39.630867, 118.180193, 55),
            new City("江苏省", "苏州市", 31.298886, 120.585316, 34),
            new City("江苏省", "无锡市", 31.491169, 120.311910, 35),
            new City("浙江省", "宁波市", 29.868336, 121.543990, 27),
            new City("浙江省", "温州市", 27.994267, 120.699367, 26),
            new City("广东省", "东莞市", 23.020673, 113.751799, 28),
            new City("四川省", "绵阳市", 31.467459, 104.679114, 35),
            new City("湖北省", "武汉市", 30.592849, 114.305539, 40),
            new City("陕西省", "西安市", 34.341568, 108.939840, 50));

    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    final ZoneId zone;
    private LocalDate today;
    private LocalDateTime first;
    private final Map<City, Hour[]> hours = new HashMap<City, Hour[]>();

    WeatherData(ZoneId zone) {
        this.zone = zone;
        refresh();
    }

    /** Rebuilds the records when the date has changed since they were made. */
    synchronized void refresh() {
        LocalDate now = LocalDate.now(zone);
        if (now.equals(today)) {
            return;
        }
        today = now;
        first = now.minusYears(2).atStartOfDay();
        int count = (int) ChronoUnit.HOURS.between(first, now.plusDays(15).atStartOfDay());
        for (City city : CITIES) {
            Hour[] list = new Hour[count];
            for (int i = 0; i < count; i++) {
                list[i] = make(city, first.plusHours(i));
            }
            hours.put(city, list);
        }
    }

    synchronized LocalDate today() {
        return today;
    }

    synchronized LocalDate firstDay() {
        return first.toLocalDate();
    }

    LocalDateTime now() {
        return LocalDateTime.now(zone).truncatedTo(ChronoUnit.HOURS);
    }

    /** The city named by a request: by city name, else by a city-level province; with or without 市. */
    static City find(String province, String city) {
        for (String name : new String[]{city, province}) {
            for (City c : CITIES) {
                if (name != null && !name.isEmpty() && (c.name.equals(name) || c.name.equals(name + "市"))) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Index of the hour that holds a local time (may lie outside the window). */
    private long index(LocalDateTime time) {
        return Math.floorDiv(ChronoUnit.MINUTES.between(first, time), 60);
    }

    /** The hour held for a local time, or null outside the window. */
    synchronized Hour hour(City city, LocalDateTime time) {
        Hour[] list = hours.get(city);
        long i = index(time);
        return i >= 0 && i < list.length ? list[(int) i] : null;
    }

    /** The hours held from the one holding "from" up to "to", in order. */
    synchronized List<Hour> hours(City city, LocalDateTime from, LocalDateTime to) {
        Hour[] list = hours.get(city);
        List<Hour> result = new ArrayList<Hour>();
        for (long i = Math.max(0, index(from)); i <= Math.min(list.length - 1, index(to)); i++) {
            result.add(list[(int) i]);
        }
        return result;
    }

    /** The 24 hours of a date, or null when the date is not held. */
    List<Hour> day(City city, LocalDate date) {
        List<Hour> result = hours(city, date.atStartOfDay(), date.atTime(23, 0));
        return result.size() == 24 ? result : null;
    }

    // ---- aggregates over hours ----------------------------------------------------------------

    /** A value of an hour by field name; AQI and pollutants in the standard's scale and units. */
    static double value(Hour h, String key, int standard) {
        if ("temperature".equals(key)) return h.temperature;
        if ("aqi".equals(key)) return Aqi.of(h, standard);
        if ("pm25".equals(key)) return h.pm25;
        if ("pm10".equals(key)) return h.pm10;
        if ("o3".equals(key)) return Aqi.convert(key, h.o3, standard);
        if ("so2".equals(key)) return Aqi.convert(key, h.so2, standard);
        if ("no2".equals(key)) return Aqi.convert(key, h.no2, standard);
        if ("co".equals(key)) return Aqi.convert(key, h.co, standard);
        throw new IllegalArgumentException(key);
    }

    /** {min, mean, max} of a value over hours. */
    static double[] range(List<Hour> hours, String key, int standard) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
        for (Hour h : hours) {
            double v = value(h, key, standard);
            min = Math.min(min, v);
            max = Math.max(max, v);
            sum += v;
        }
        return new double[]{min, sum / hours.size(), max};
    }

    /** {speed, direction} of the mean wind: mean speed, direction of the mean wind vector. */
    static double[] meanWind(List<Hour> hours) {
        double speed = 0, x = 0, y = 0;
        for (Hour h : hours) {
            speed += h.windSpeed;
            x += h.windSpeed * Math.sin(Math.toRadians(h.windDirection));
            y += h.windSpeed * Math.cos(Math.toRadians(h.windDirection));
        }
        return new double[]{speed / hours.size(), (Math.toDegrees(Math.atan2(x, y)) + 360) % 360};
    }

    /** A day's sky: the most frequent one from 08:00 to 20:00, in its day form. */
    static String daySkycon(List<Hour> hours) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        String best = null;
        for (Hour h : hours) {
            int hourOfDay = h.time.getHour();
            if (hourOfDay < 8 || hourOfDay > 20) {
                continue;
            }
            String sky = h.skycon.replace("_NIGHT", "_DAY");
            Integer n = counts.get(sky);
            counts.put(sky, n == null ? 1 : n + 1);
            if (best == null || counts.get(sky) > counts.get(best)) {
                best = sky;
            }
        }
        return best;
    }

    // ---- the sun -------------------------------------------------------------------------------

    /** {declination in radians, equation of time in minutes} (NOAA approximation). */
    private static double[] solar(int dayOfYear, double hourUtc) {
        double g = 2 * Math.PI / 365 * (dayOfYear - 1 + (hourUtc - 12) / 24);
        double eqtime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        return new double[]{decl, eqtime};
    }

    /** Sun elevation in degrees at an instant. */
    static double elevation(City city, Instant instant) {
        ZonedDateTime utc = instant.atZone(ZoneOffset.UTC);
        double hourUtc = utc.getHour() + utc.getMinute() / 60.0;
        double[] s = solar(utc.getDayOfYear(), hourUtc);
        double hourAngle = Math.toRadians((hourUtc * 60 + s[1] + 4 * city.lon) / 4 - 180);
        double lat = Math.toRadians(city.lat);
        return Math.toDegrees(Math.asin(Math.sin(lat) * Math.sin(s[0])
                + Math.cos(lat) * Math.cos(s[0]) * Math.cos(hourAngle)));
    }

    /** {"HH:mm" sunrise, "HH:mm" sunset} of a date, in the server's zone. */
    String[] sun(City city, LocalDate date) {
        double[] s = solar(date.getDayOfYear(), 12);
        double lat = Math.toRadians(city.lat);
        double cos = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(s[0])) - Math.tan(lat) * Math.tan(s[0]);
        double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
        String[] result = new String[2];
        for (int i = 0; i < 2; i++) {
            double minutes = 720 - 4 * (city.lon + (i == 0 ? ha : -ha)) - s[1];
            Instant t = date.atStartOfDay(ZoneOffset.UTC).toInstant().plusSeconds(Math.round(minutes * 60));
            result[i] = t.atZone(zone).format(DateTimeFormatter.ofPattern("HH:mm"));
        }
        return result;
    }

    // ---- the formula ---------------------------------------------------------------------------

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** Smooth pseudo-random value in [-1, 1] along x, one independent curve per city and channel. */
    private static double noise(City city, int channel, double x) {
        long i = (long) Math.floor(x);
        double f = x - i;
        double u = f * f * (3 - 2 * f);
        double a = (mix(city.seed + channel * 0x632BE59BD9B4E019L + i) >>> 11) * 0x1.0p-53;
        double b = (mix(city.seed + channel * 0x632BE59BD9B4E019L + i + 1) >>> 11) * 0x1.0p-53;
        return (a + (b - a) * u) * 2 - 1;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    static double round(double v, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(v * scale) / scale;
    }

    private Hour make(City c, LocalDateTime time) {
        Instant instant = time.atZone(zone).toInstant();
        double e = instant.getEpochSecond() / 3600.0; // hours since the epoch
        ZonedDateTime utc = instant.atZone(ZoneOffset.UTC);
        double solarHour = ((utc.getHour() + utc.getMinute() / 60.0 + c.lon / 15) % 24 + 24) % 24;
        // +1 in mid-July, -1 in mid-January
        double season = Math.cos(2 * Math.PI * (utc.getDayOfYear() - 200) / 365.25);
        double elevation = elevation(c, instant);
        double sunHeight = Math.max(0, Math.sin(Math.toRadians(elevation)));
        boolean south = c.lat < 33;

        double front = noise(c, 1, e / 72);
        double cloudNoise = 0.7 * noise(c, 2, e / 30) + 0.3 * noise(c, 3, e / 8);
        double cloud = clamp(0.45 + 0.6 * cloudNoise + 0.1 * season + (south ? 0.1 : 0), 0, 1);
        double mean = 36 - 0.6 * c.lat + (0.55 * c.lat - 5) * season + 3 * front;
        double temperature = mean + 4.5 * (1 - 0.6 * cloud) * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        double wet = noise(c, 4, e / 10) + 0.25 * season + (south ? 0.15 : -0.1) - 0.35;
        double precipitation = cloud > 0.75 && wet > 0 ? round(wet * 12 * cloud, 1) : 0;
        double wind = clamp(9 + 7 * noise(c, 5, e / 20) + 5 * sunHeight + (precipitation > 0 ? 4 : 0)
                + 40 * Math.max(0, noise(c, 7, e / 50) - 0.6), 0, 80);
        double stagnation = clamp(1.4 - wind / 25, 0.4, 1.4) * (precipitation > 0 ? 0.6 : 1);
        double rush = Math.exp(-Math.pow(solarHour - 8, 2) / 4) + Math.exp(-Math.pow(solarHour - 18.5, 2) / 4);

        Hour h = new Hour();
        h.time = time;
        h.temperature = round(temperature, 1);
        h.humidity = round(clamp(0.55 + 0.15 * season + (south ? 0.1 : -0.05) + 0.25 * (cloud - 0.5)
                - 0.012 * (temperature - mean) + (precipitation > 0 ? 0.15 : 0), 0.15, 0.98), 2);
        h.pressure = Math.round(101300 - 900 * season - 600 * cloudNoise - 300 * front);
        h.windSpeed = round(wind, 1);
        h.windDirection = Math.round(((season > 0 ? 150 : 330) + 70 * noise(c, 6, e / 40) + 360) % 360);
        h.precipitation = precipitation;
        h.cloudrate = round(cloud, 2);
        h.uv = (int) Math.round(12 * Math.pow(sunHeight, 1.6) * (1 - 0.7 * cloud));
        h.pm25 = round(c.pm * (1 - (south ? 0.3 : 0.5) * season) * stagnation * Math.exp(0.6 * noise(c, 8, e / 36)), 1);
        h.pm10 = round(h.pm25 * (1.5 + 0.3 * noise(c, 9, e / 24)) + (c.lat > 35 ? 15 : 5), 1);
        h.o3 = round((35 + 110 * sunHeight * (1 - 0.6 * cloud) * (0.8 + 0.4 * season))
                * (1 + 0.2 * noise(c, 10, e / 30)), 1);
        h.no2 = round((20 + 0.4 * c.pm) * (1 + 0.35 * rush) * stagnation, 1);
        h.so2 = round((4 + 0.15 * c.pm) * (1 - 0.4 * season) * stagnation, 1);
        h.co = round(0.3 + h.pm25 / 120, 2);

        boolean day = elevation > -0.833;
        if (precipitation >= 0.1) {
            h.skycon = temperature <= 0.5 ? "SNOW" : "RAIN";
        } else if (wind >= 30) {
            h.skycon = "WIND";
        } else if (h.pm25 >= 115) {
            h.skycon = "HAZE";
        } else if (cloud < 0.3) {
            h.skycon = day ? "CLEAR_DAY" : "CLEAR_NIGHT";
        } else if (cloud < 0.75) {
            h.skycon = day ? "PARTLY_CLOUDY_DAY" : "PARTLY_CLOUDY_NIGHT";
        } else {
            h.skycon = "CLOUDY";
        }
        return h;
    }
}
