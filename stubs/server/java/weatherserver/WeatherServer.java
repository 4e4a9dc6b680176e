/*
 * Replacement for the app's weather API server (the real one can't be had). It answers the eight
 * endpoints of com.alroza.weather.api.WeatherApi on a loopback port, on the JDK's
 * com.sun.net.httpserver, computing every answer from the records WeatherData holds per city.
 *
 * Requests are GET <path>?params=<URL-encoded JSON>&sig=<md5(params + salt)>. The salt is the
 * system property weatherserver.salt (default: the app's "YOUR_API_SIGN_SALT"); times are read
 * and written in the zone of weatherserver.zone (default: the JVM's zone, as the app's are).
 * Answers are {"status", "errorCode", "standard", "data"}; a failure has a status other than
 * 200 (also sent as the HTTP status), an errorCode (1000 unknown path, 1001 bad sig, 1002 unknown
 * city, 1003 bad params) and a message.
 */
package weatherserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weatherserver.WeatherData.City;
import weatherserver.WeatherData.Hour;

import static weatherserver.WeatherData.round;

public class WeatherServer implements HttpHandler {

    public static final String DEFAULT_SALT = "YOUR_API_SIGN_SALT";
    public static final int DEFAULT_PORT = 8765;

    private static final String PREFIX = "/app/v1.0/";
    /** Each skycon with its description (as the app's Skycon enum has it) and a verse for lastyear. */
    private static final String[][] SKYCONS = {
            {"CLEAR_DAY", "晴", "日出江花红胜火，春来江水绿如蓝"},
            {"CLEAR_NIGHT", "晴", "明月松间照，清泉石上流"},
            {"PARTLY_CLOUDY_DAY", "多云", "天光云影共徘徊"},
            {"PARTLY_CLOUDY_NIGHT", "多云", "云破月来花弄影"},
            {"CLOUDY", "阴", "黑云压城城欲摧"},
            {"RAIN", "雨", "好雨知时节，当春乃发生"},
            {"SNOW", "雪", "忽如一夜春风来，千树万树梨花开"},
            {"WIND", "风", "长风破浪会有时，直挂云帆济沧海"},
            {"HAZE", "雾霾沙尘", "雾失楼台，月迷津渡"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final String salt;
    private final WeatherData data;
    private HttpServer server;

    public WeatherServer() {
        this(System.getProperty("weatherserver.salt", DEFAULT_SALT));
    }

    public WeatherServer(String salt) {
        this.salt = salt;
        this.data = new WeatherData(ZoneId.of(System.getProperty("weatherserver.zone", ZoneId.systemDefault().getId())));
    }

    /** Listens on 127.0.0.1 at the port (0 for a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app joins its paths to, e.g. "http://127.0.0.1:8765/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the server on the port given as argument, or weatherserver.port, or 8765. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("weatherserver.port", DEFAULT_PORT);
        WeatherServer server = new WeatherServer();
        server.start(port);
        System.out.println("Weather API server replacement listening on " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- transport -----------------------------------------------------------------------------

    private static final class ApiError extends Exception {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject body;
        try {
            data.refresh();
            JsonObject params = checkParams(parseQuery(exchange.getRequestURI().getRawQuery()));
            String path = exchange.getRequestURI().getPath();
            // 2 is the US standard; the app treats any other value as China's (1).
            int standard = params.has("standard") && params.get("standard").getAsInt() != 2 ? 1 : 2;
            JsonElement answer = answer(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path, params, standard);
            body = obj("status", 200, "errorCode", 0, "standard", params.has("standard") ? standard : -1, "data", answer);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        } catch (ApiError e) {
            body = obj("status", e.status, "errorCode", e.code, "message", e.getMessage(), "data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            body = obj("status", 400, "errorCode", 1003, "message", "bad params: " + e, "data", JsonNull.INSTANCE);
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body.get("status").getAsInt(), bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A JSON object from key, value pairs; a null value leaves its key out. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else if (value != null) {
                o.addProperty(key, value.toString());
            }
        }
        return o;
    }

    /** Form-decoded query values as the bytes sent (the app encodes with its platform charset). */
    private static Map<String, byte[]> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, byte[]> result = new HashMap<String, byte[]>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            // ISO-8859-1 turns each decoded byte into one char and back, so no bytes are changed.
            String value = URLDecoder.decode(kv.length > 1 ? kv[1] : "", "ISO-8859-1");
            result.put(kv[0], value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return result;
    }

    /** Checks sig = md5(params + salt) over the bytes received, then parses params. */
    private JsonObject checkParams(Map<String, byte[]> query) throws ApiError, NoSuchAlgorithmException {
        byte[] params = query.get("params");
        byte[] sig = query.get("sig");
        if (params == null || sig == null || !md5(params).equals(new String(sig, StandardCharsets.UTF_8))) {
            throw new ApiError(403, 1001, "bad sig");
        }
        return new JsonParser().parse(new String(params, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String md5(byte[] params) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(params);
        digest.update(salt.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    // ---- request parts (a missing or malformed one throws a RuntimeException: bad params) -----

    private static String string(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static City city(JsonObject p) throws ApiError {
        City city = WeatherData.find(string(p, "province"), string(p, "city"));
        if (city == null) {
            throw new ApiError(404, 1002, "unknown city " + string(p, "province") + "/" + string(p, "city"));
        }
        return city;
    }

    /** A "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" value. */
    private static LocalDateTime time(JsonObject p, String key) {
        String s = p.get(key).getAsString();
        return s.length() == 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s.replace(' ', 'T'));
    }

    /** The names listed under field.weather or field.air; null when that list is absent. */
    private static Set<String> fields(JsonObject city, String kind) {
        JsonElement field = city.get("field");
        if (field == null || !field.isJsonObject() || !field.getAsJsonObject().has(kind)) {
            return null;
        }
        Set<String> result = new HashSet<String>();
        for (JsonElement e : field.getAsJsonObject().getAsJsonArray(kind)) {
            result.add(e.getAsString());
        }
        return result;
    }

    /** The request's place names, echoed in the answer. */
    private static JsonObject place(JsonObject p) {
        return obj("province", string(p, "province"), "city", string(p, "city"), "town", string(p, "town"));
    }

    // ---- answers -------------------------------------------------------------------------------

    private JsonElement answer(String endpoint, JsonObject p, int standard) throws ApiError {
        if ("index".equals(endpoint)) return index(p, standard);
        if ("realtime".equals(endpoint)) return realtime(p, standard);
        if ("forecast/hourly".equals(endpoint)) return forecast(p, standard, false);
        if ("forecast/daily".equals(endpoint)) return forecast(p, standard, true);
        if ("cosine".equals(endpoint)) return cosine(p);
        if ("lastyear".equals(endpoint)) return lastYear(p);
        if ("ranking".equals(endpoint)) return ranking();
        if ("histroy/range".equals(endpoint)) return historyRange(p);
        throw new ApiError(404, 1000, "unknown path " + endpoint);
    }

    private JsonObject index(JsonObject p, int standard) throws ApiError {
        City city = city(p);
        LocalDate today = data.today();
        Hour now = data.hour(city, data.now());
        String lastYear = null;
        List<Hour> hours = data.day(city, today.minusYears(1));
        if (hours != null) {
            double[] t = WeatherData.range(hours, "temperature", standard);
            lastYear = "去年今天 " + Math.round(t[0]) + "~" + Math.round(t[2]) + "°C " + skyconText(WeatherData.daySkycon(hours), 1);
        }
        // Today and the six days after it; rangeAqi and rangeWeather pair up by index.
        JsonArray rangeAqi = new JsonArray();
        JsonArray rangeWeather = new JsonArray();
        for (LocalDate d = today; d.isBefore(today.plusDays(7)); d = d.plusDays(1)) {
            hours = data.day(city, d);
            double[] aqi = WeatherData.range(hours, "aqi", standard);
            rangeAqi.add(obj("date", d.toString(), "max", (int) aqi[2], "min", (int) aqi[0], "avg", round(aqi[1], 1)));
            rangeWeather.add(dailyWeather(d, hours, null));
        }
        String alert = alert(now);
        return obj("aqi", Aqi.of(now, standard),
                "weather", weather(city, now, null),
                "lastyear", lastYear,
                "alert", alert == null ? null : obj("code", alert),
                "ranking", obj("bestCity", rankedCities(standard).get(0).name),
                "forecast", obj("rangeAqi", rangeAqi, "rangeWeather", rangeWeather),
                "sun", sun(city, today));
    }

    private static String skyconText(String skycon, int column) {
        for (String[] row : SKYCONS) {
            if (row[0].equals(skycon)) {
                return row[column];
            }
        }
        return null;
    }

    /** Weather warning code (type + level, see WeatherUtils) for the hour's conditions, or null. */
    private static String alert(Hour h) {
        if (h.precipitation >= 1.5 && "SNOW".equals(h.skycon)) return "0302";
        if (h.precipitation >= 8) return "0202";
        if (h.temperature >= 35) return h.temperature >= 37 ? "0703" : "0702";
        if (h.windSpeed >= 50) return "0502";
        if (h.pm25 >= 150) return "1302";
        return null;
    }

    /** Current weather and air of each requested city; unknown cities are left out. */
    private JsonArray realtime(JsonObject p, int standard) throws ApiError {
        JsonArray citys = p.getAsJsonArray("citys");
        JsonArray result = new JsonArray();
        for (JsonElement e : citys) {
            JsonObject c = e.getAsJsonObject();
            City city = WeatherData.find(string(c, "province"), string(c, "city"));
            if (city != null) {
                Hour now = data.hour(city, data.now());
                JsonObject o = place(c);
                o.add("weather", weather(city, now, fields(c, "weather")));
                o.add("air", air(now, standard, fields(c, "air")));
                result.add(o);
            }
        }
        if (citys.size() > 0 && result.size() == 0) {
            throw new ApiError(404, 1002, "unknown city");
        }
        return result;
    }

    /** Hours (hourly) or days aggregated from their hours (daily) in [start, end], per city. */
    private JsonArray forecast(JsonObject p, int standard, boolean daily) throws ApiError {
        JsonArray result = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("citys")) {
            JsonObject c = e.getAsJsonObject();
            City city = city(c);
            LocalDateTime start = time(c, "start");
            LocalDateTime end = time(c, "end");
            Set<String> weatherFields = fields(c, "weather");
            Set<String> airFields = fields(c, "air");
            JsonArray weathers = new JsonArray();
            JsonArray airs = new JsonArray();
            if (daily) {
                for (LocalDate d = start.toLocalDate(); !d.isAfter(end.toLocalDate()); d = d.plusDays(1)) {
                    List<Hour> hours = data.day(city, d);
                    if (hours != null) {
                        weathers.add(dailyWeather(d, hours, weatherFields));
                        airs.add(dailyAir(d, hours, standard, airFields));
                    }
                }
            } else {
                for (Hour h : data.hours(city, start, end)) {
                    weathers.add(weather(city, h, weatherFields));
                    airs.add(air(h, standard, airFields));
                }
            }
            JsonObject o = place(c);
            // Only the lists asked for.
            if (weatherFields != null) o.add("weather", weathers);
            if (airFields != null) o.add("air", airs);
            result.add(o);
        }
        return result;
    }

    /** Temperature and sky of each hour in [start, end]. */
    private JsonArray cosine(JsonObject p) throws ApiError {
        JsonArray result = new JsonArray();
        for (Hour h : data.hours(city(p), time(p, "start"), time(p, "end"))) {
            result.add(obj("time", h.time.format(WeatherData.HOUR), "temperature", h.temperature, "skycon", h.skycon));
        }
        return result;
    }

    /** One entry per requested date, in order; a date not held gets only its "date". */
    private JsonArray lastYear(JsonObject p) throws ApiError {
        City city = city(p);
        JsonArray result = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("date")) {
            List<Hour> hours = null;
            try {
                hours = data.day(city, LocalDate.parse(e.getAsString()));
            } catch (RuntimeException notADate) {
                // the entry stays without data
            }
            String skycon = hours == null ? null : WeatherData.daySkycon(hours);
            result.add(hours == null ? obj("date", e.getAsString()) : obj("date", e.getAsString(),
                    "rangeTemperature", range(WeatherData.range(hours, "temperature", 2), 1),
                    "skycon", skycon, "wind", wind(WeatherData.meanWind(hours)), "verse", skyconText(skycon, 2)));
        }
        return result;
    }

    /** Every city's current AQI under both standards, cleanest first by the China AQI. */
    private JsonArray ranking() {
        JsonArray result = new JsonArray();
        for (City city : rankedCities(1)) {
            Hour now = data.hour(city, data.now());
            result.add(obj("position", result.size() + 1, "aqi", Aqi.of(now, 1), "usaAqi", Aqi.of(now, 2),
                    "province", city.province, "city", city.name));
        }
        return result;
    }

    private List<City> rankedCities(final int standard) {
        final LocalDateTime now = data.now();
        List<City> cities = new ArrayList<City>(WeatherData.CITIES);
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                return Integer.compare(Aqi.of(data.hour(a, now), standard), Aqi.of(data.hour(b, now), standard));
            }
        });
        return cities;
    }

    /** The days of history held: from the first held day to today. */
    private JsonObject historyRange(JsonObject p) throws ApiError {
        city(p);
        return obj("start", data.firstDay().toString(), "end", data.today().toString());
    }

    // ---- model parts ---------------------------------------------------------------------------

    private static boolean has(Set<String> fields, String key) {
        return fields == null || fields.contains(key);
    }

    /** An hour's WeatherModel with the given fields (all when fields is null). */
    private JsonObject weather(City city, Hour h, Set<String> fields) {
        double uv = h.uv;
        JsonObject precipitation = obj(
                "local", obj("intensity", h.precipitation, "distance", 0, "datasource", "model"),
                "nearest", obj("intensity", h.precipitation, "distance", h.precipitation > 0 ? 0 : 10000));
        JsonObject ultraviolet = obj("index", h.uv,
                "desc", uv <= 2 ? "最弱" : uv <= 4 ? "弱" : uv <= 6 ? "中等" : uv <= 9 ? "强" : "很强");
        return obj("date", h.time.format(WeatherData.HOUR),
                "temperature", has(fields, "temperature") ? h.temperature : null,
                "skycon", has(fields, "skycon") ? h.skycon : null,
                "humidity", has(fields, "humidity") ? h.humidity : null,
                "cloudrate", has(fields, "cloudrate") ? h.cloudrate : null,
                "pres", has(fields, "pres") ? h.pressure : null,
                "wind", has(fields, "wind") ? wind(new double[]{h.windSpeed, h.windDirection}) : null,
                "sun", has(fields, "sun") ? sun(city, h.time.toLocalDate()) : null,
                "precipitation", has(fields, "precipitation") ? precipitation : null,
                "ultraviolet", has(fields, "ultraviolet") ? ultraviolet : null);
    }

    /** An hour's AirModel with the given fields, in the standard's scale and units. */
    private static JsonObject air(Hour h, int standard, Set<String> fields) {
        JsonObject o = obj("date", h.time.format(WeatherData.HOUR));
        if (has(fields, "aqi")) {
            o.addProperty("aqi", Aqi.of(h, standard));
            o.add("firstPollute", new Gson().toJsonTree(Aqi.primary(h, standard)));
        }
        for (String key : Aqi.KEYS) {
            if (has(fields, key)) {
                o.addProperty(key, round(WeatherData.value(h, key, standard), decimals(key, standard)));
            }
        }
        return o;
    }

    /** A day's WeatherModel: temperature range, sky, wind range (hours of least, mean, most wind). */
    private static JsonObject dailyWeather(LocalDate d, List<Hour> hours, Set<String> fields) {
        Hour min = hours.get(0);
        Hour max = hours.get(0);
        for (Hour h : hours) {
            min = h.windSpeed < min.windSpeed ? h : min;
            max = h.windSpeed > max.windSpeed ? h : max;
        }
        JsonObject wind = obj("max", wind(new double[]{max.windSpeed, max.windDirection}),
                "avg", wind(WeatherData.meanWind(hours)), "min", wind(new double[]{min.windSpeed, min.windDirection}));
        return obj("date", d.toString(),
                "rangeTemperature", has(fields, "rangeTemperature") ? range(WeatherData.range(hours, "temperature", 2), 1) : null,
                "skycon", has(fields, "skycon") ? WeatherData.daySkycon(hours) : null,
                "rangeWind", has(fields, "rangeWind") ? wind : null);
    }

    /** A day's AirModel: rangeAqi, rangePm25, ... rangeCo, each min, mean and max of its hours. */
    private static JsonObject dailyAir(LocalDate d, List<Hour> hours, int standard, Set<String> fields) {
        JsonObject o = obj("date", d.toString());
        for (String name : new String[]{"Aqi", "Pm25", "Pm10", "So2", "No2", "O3", "Co"}) {
            String key = name.toLowerCase();
            if (has(fields, "range" + name)) {
                o.add("range" + name, range(WeatherData.range(hours, key, standard), decimals(key, standard)));
            }
        }
        return o;
    }

    private JsonObject sun(City city, LocalDate date) {
        String[] times = data.sun(city, date);
        return obj("rise", times[0], "set", times[1]);
    }

    private static JsonObject wind(double[] speedAndDirection) {
        return obj("speed", round(speedAndDirection[0], 1), "direction", Math.round(speedAndDirection[1]));
    }

    private static JsonObject range(double[] minAvgMax, int decimals) {
        return obj("max", round(minAvgMax[2], decimals), "avg", round(minAvgMax[1], decimals), "min", round(minAvgMax[0], decimals));
    }

    /** ppm values (US O3 and CO) keep three decimals, CO in mg/m³ two, the rest one. */
    private static int decimals(String key, int standard) {
        if ("o3".equals(key) || "co".equals(key)) {
            return standard == 2 ? 3 : "co".equals(key) ? 2 : 1;
        }
        return 1;
    }
}
