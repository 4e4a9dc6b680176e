/*
 * Builds signed GET requests for the weather endpoints and runs them asynchronously on one
 * OkHttpClient shared by all instances. A fetch method assembles a JSON parameter object from
 * whatever its endpoint needs: city fields from buildCityParams, field lists from
 * buildFieldParams, and the air standard. It passes the object's text to buildUrl, which appends
 * it URL-encoded with a signature to the base URL and endpoint path, then creates the call with
 * newCall. The call is recorded weakly in calls and enqueued with a matching callback class, which
 * parses the body through parseBody and reports to the ResultCallback. cancelAll cancels whatever
 * is still recorded.
 */
package com.alroza.weather.api;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import com.alroza.weather.CyApplication;
import com.alroza.weather.api2.ApiResponse;
import com.alroza.weather.helper.WeatherUtils;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.ForecastModel;
import com.alroza.weather.mode.HistoryRangeModel;
import com.alroza.weather.mode.HourlyModel;
import com.alroza.weather.mode.LastYearModel;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.mode.RankingModel;
import com.alroza.weather.mode.WeatherBundleModel;
import com.alroza.weather.util.DateUtils;
import com.alroza.weather.util.Md5Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherApi {
	
	/**
	 * Weak references let finished calls be garbage-collected while cancelAll can still reach the
	 * ones in flight; cancelAll is what empties the list.
	 */
	private LinkedList<WeakReference<okhttp3.Call>> calls = new LinkedList<WeakReference<okhttp3.Call>>();

	/**
	 * Sends the city fields plus "standard" as one flat object, not wrapped in a "citys" array.
	 * Only JSONException is caught, so a null city throws NullPointerException to the caller,
	 * while a JSON error is printed and the callback is never called.
	 */
	public void fetchIndex(CityModel city, final ResultCallback<ApiResponse<WeatherBundleModel>> callback) {
		try {
			JSONObject params = buildCityParams(city);
			params.putOpt("standard", WeatherUtils.getAirStandard());
			String url = buildUrl(URL_INDEX, params.toString());
	        
	        okhttp3.Call call = newCall(url);
	        calls.add(new WeakReference<okhttp3.Call>(call));
	        call.enqueue(new IndexCallback(this, callback));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void fetchRealtime(CityModel city, final ResultCallback<ApiResponse<List<LocationWeatherModel>>> callback) {
		try {
			JSONObject params = buildCityParams(city);
			// Asks for the full weather and air field set for one city; fetchRealtimeBatch uses
			// the same endpoint with a smaller set per city.
			JSONObject field = buildFieldParams(
					new String[] { "sun", "temperature", "humidity", "wind", "precipitation", "pres", "ultraviolet", "skycon", "cloudrate" },
					new String[] { "aqi", "pm25", "pm10", "so2", "no2", "o3", "co" });
			params.put("field", field);
			
			JSONObject json = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(params);
			// Even a single city goes into the "citys" array, which gives the same request shape
			// as fetchRealtimeBatch, so both responses parse as a list.
			json.putOpt("citys", jsonArray);
			json.putOpt("standard", WeatherUtils.getAirStandard());
			String url = buildUrl(URL_REALTIME, json.toString());
	        
	        okhttp3.Call call = newCall(url);
	        calls.add(new WeakReference<okhttp3.Call>(call));
	        call.enqueue(new RealtimeCallback(this, callback));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One request covers every city in the list, each with its own field object. An empty list
	 * still sends "citys": [], and a null list throws NullPointerException to the caller, because
	 * only JSONException is caught.
	 */
	public void fetchRealtimeBatch(List<CityModel> citys, final ResultCallback<ApiResponse<List<LocationWeatherModel>>> callback) {
		try {
			JSONObject json = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for(CityModel city : citys) {
				JSONObject params = buildCityParams(city);
				JSONObject field = buildFieldParams(
						new String[] { "sun", "temperature", "skycon" },
						new String[] { "aqi", "pm25", "pm10", "o3" });
				params.put("field", field);
				jsonArray.put(params);
			}
			json.putOpt("citys", jsonArray);
			json.putOpt("standard", WeatherUtils.getAirStandard());
			String url = buildUrl(URL_REALTIME, json.toString());
	        
	        okhttp3.Call call = newCall(url);
	        calls.add(new WeakReference<okhttp3.Call>(call));
	        call.enqueue(new RealtimeBatchCallback(this, callback));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void fetchHourly(CityModel city, long startTime, long endTime, String[] weatherFields,
                            String[] airFields, final ResultCallback<ApiResponse<List<ForecastModel>>> callback) {
		try {
			JSONObject params = buildCityParams(city);
			// Start and end are formatted to the minute with pattern yyyy-MM-dd HH:mm; fetchDaily
			// uses whole days and fetchCosine goes down to seconds.
			params.put("start", DateUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
			params.put("end", DateUtils.formatDate(endTime, "yyyy-MM-dd HH:mm"));
			// A null weatherFields or airFields drops that key, so with both null the server
			// receives an empty "field" object.
			JSONObject field = buildFieldParams(weatherFields, airFields);
			params.putOpt("field", field);
			
			JSONObject json = new JSONObject();
			json.putOpt("standard", WeatherUtils.getAirStandard());
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(params);
			json.putOpt("citys", jsonArray);
			String url = buildUrl(URL_HOURLY, json.toString());
	        
	        okhttp3.Call call = newCall(url);
	        calls.add(new WeakReference<okhttp3.Call>(call));
	        call.enqueue(new HourlyCallback(this, callback));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void fetchDaily(CityModel city, long startTime, long endTime, String[] weatherFields,
                           String[] airFields, final ResultCallback<ApiResponse<List<ForecastModel>>> callback) {
		try {
			JSONObject params = buildCityParams(city);
			params.putOpt("start", DateUtils.formatDate(startTime, "yyyy-MM-dd"));
			params.putOpt("end", DateUtils.formatDate(endTime, "yyyy-MM-dd"));
			JSONObject field = buildFieldParams(weatherFields, airFields);
			params.put("field", field);
			
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(params);
			
			JSONObject json = new JSONObject();
			json.putOpt("standard", WeatherUtils.getAirStandard());
			json.putOpt("citys", jsonArray);
			String url = buildUrl(URL_DAILY, json.toString());
	        
	        okhttp3.Call call = newCall(url);
	        calls.add(new WeakReference<okhttp3.Call>(call));
	        call.enqueue(new DailyCallback(this, callback));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike fetchHourly, the city object is sent flat with "standard" inside it. Catching
	 * Exception means a null city is printed and swallowed, and the callback is never called.
	 */
	public void fetchCosine(CityModel city, long startTime, long endTime,
			final ResultCallback<ApiResponse<List<HourlyModel>>> callback) {
		try {
			JSONObject params = buildCityParams(city);
			params.putOpt("standard", WeatherUtils.getAirStandard());
			params.putOpt("start", DateUtils.formatDate(startTime, "yyyy-MM-dd HH:mm:ss"));
			params.putOpt("end", DateUtils.formatDate(endTime, "yyyy-MM-dd HH:mm:ss"));
			String url = buildUrl(URL_COSINE, params.toString());
	        
	        okhttp3.Call call = newCall(url);
	        calls.add(new WeakReference<okhttp3.Call>(call));
	        call.enqueue(new CosineCallback(this, callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each date string is sent unchanged and in the given order in a "date" array. A null dates
	 * array is caught with everything else, and then nothing is sent.
	 */
	public void fetchLastYear(CityModel city, String[] dates, final ResultCallback<ApiResponse<List<LastYearModel>>> callback) {
		try {
			JSONObject params = buildCityParams(city);
			params.putOpt("standard", WeatherUtils.getAirStandard());
			JSONArray jsonArray = new JSONArray();
			for(String date : dates)
				jsonArray.put(date);
			params.putOpt("date", jsonArray);
			String url = buildUrl(URL_LASTYEAR, params.toString());
	        
	        okhttp3.Call call = newCall(url);
	        calls.add(new WeakReference<okhttp3.Call>(call));
	        call.enqueue(new LastYearCallback(this, callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs no city. The empty object is still sent as "{}" and signed, because buildUrl omits the
	 * query only when params is null.
	 */
	public void fetchRanking(final ResultCallback<ApiResponse<List<RankingModel>>> callback) {
		try {
			JSONObject json = new JSONObject();
			String url = buildUrl(URL_RANKING, json.toString());
	        okhttp3.Call call = newCall(url);
	        calls.add(new WeakReference<okhttp3.Call>(call));
	        call.enqueue(new RankingCallback(this, callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends only the city fields, with no air standard.
	 */
	public void fetchHistory(CityModel city, final ResultCallback<ApiResponse<HistoryRangeModel>> callback) {
		try {
			JSONObject params = buildCityParams(city);
			String url = buildUrl(URL_HISTORY, params.toString());
	        okhttp3.Call call = newCall(url);
	        calls.add(new WeakReference<okhttp3.Call>(call));
	        call.enqueue(new HistoryCallback(this, callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Each path is relative to the base URL and ends in '?', so buildUrl can append the query
	 * directly. resolveUrl adds no slash, so the base URL must end with one.
	 */
	private static final String URL_INDEX = "app/v1.0/index?";
	private static final String URL_REALTIME = "app/v1.0/realtime?";
	private static final String URL_HOURLY = "app/v1.0/forecast/hourly?";
	private static final String URL_DAILY = "app/v1.0/forecast/daily?";
	private static final String URL_COSINE = "app/v1.0/cosine?";
	private static final String URL_LASTYEAR = "app/v1.0/lastyear?";
	private static final String URL_RANKING = "app/v1.0/ranking?";
	private static final String URL_HISTORY = "app/v1.0/histroy/range?";

	/**
	 * putOpt skips null values, so a missing province or city is left out. Town is added only when
	 * it is non-empty, so a city without a town yields just {"province":..,"city":..}.
	 */
	private JSONObject buildCityParams(CityModel city) throws JSONException {
		JSONObject params = new JSONObject();
		params.putOpt("province", city.getProvince());
		params.putOpt("city", city.getCity());
		if(!TextUtils.isEmpty(city.getTown())) {
			params.putOpt("town", city.getTown());
		}
		return params;
	}

	/**
	 * Wraps the two id lists as "weather" and "air" arrays, keeping their order. A null array
	 * omits its key, while an empty array still produces [].
	 */
	private JSONObject buildFieldParams(String[] weatherFields, String[] airFields) throws JSONException {
		JSONObject field = new JSONObject();
		if(weatherFields != null) {
			JSONArray array = new JSONArray();
			for(String fieldId : weatherFields) {
				array.put(fieldId);
			}
			field.putOpt("weather", array);
		}
		if(airFields != null) {
			JSONArray array = new JSONArray();
			for(String fieldId : airFields) {
				array.put(fieldId);
			}
			field.putOpt("air", array);
		}
		return field;
	}

	<T> T parseBody(Response response, com.google.gson.reflect.TypeToken<T> typeToken) throws Exception {
		// string() reads the whole body and closes it, so a response can be parsed only once. A
		// new Gson is built on every call.
		String json = response.body().string();
		com.google.gson.Gson gson = new com.google.gson.Gson();
		return gson.fromJson(json, typeToken.getType());
	}
	
	
	
	/**
	 * Static, so every WeatherApi shares one connection pool and one 20 MiB disk cache, built
	 * lazily by getClient on the first request.
	 */
	static OkHttpClient client = null;

	/**
	 * Builds a plain GET. A malformed url makes Request.Builder throw IllegalArgumentException,
	 * which reaches the caller from the fetch methods that catch only JSONException.
	 */
	public okhttp3.Call newCall(String url) {
		OkHttpClient client = getClient();
		Request.Builder urlRequest = new Request.Builder();
        urlRequest.url(url);
		return client.newCall(urlRequest.build());
	}
	
	private OkHttpClient getClient() {
		if(client != null)
			return client;
		
		// CacheInterceptor is an application interceptor, so it runs before the cache and can
		// switch to cache-only when offline. NetworkLogInterceptor is a network interceptor, so
		// responses served from the cache are never logged. The cache lives in the app's external
		// cache directory under okhttp-api.
		client = new OkHttpClient.Builder()
				.cache(new okhttp3.Cache(new File(CyApplication.getInstance().getExternalCacheDir(), "okhttp-api"), 20 * 1024 * 1024))
				.readTimeout(15, TimeUnit.SECONDS)
				.writeTimeout(15, TimeUnit.SECONDS)
				.connectTimeout(20, TimeUnit.SECONDS)
				.addInterceptor(new CacheInterceptor())
				.addNetworkInterceptor(new NetworkLogInterceptor())
				.build();
		return client;
	}

	/**
	 * The result is base + path + "params=" + URL-encoded JSON + "&sig=" + hash. The hash covers
	 * the raw JSON, not its encoded form, so the server must check it after decoding. With null
	 * params the path is returned with its trailing '?' and no query.
	 */
	public String buildUrl(String urlPath, String params) {
		if(params == null)
			return resolveUrl(urlPath);
		
		// sig is the MD5 of the params followed by the signing salt
		return resolveUrl(urlPath) + "params=" + URLEncoder.encode(params) + "&sig=" + Md5Utils.md5(params + "YOUR_API_SIGN_SALT");
	}
	
	public String resolveUrl(String uri) {
		// The base URL is read on every call, so a change to the weather.api.url system property
		// affects later requests.
		String baseUrl = ApiHost.Url.getBaseUrl();
		return baseUrl + uri;
	}
	
    /**
     * Cancelling an enqueued call makes OkHttp deliver onFailure, so pending callbacks receive
     * onError(-1, e) rather than nothing.
     */
    public void cancelAll() {
        // Skips cleared references and calls where call.isCanceled() is true. The list is emptied
        // afterwards either way.
        for (WeakReference<okhttp3.Call> callRef : calls) {
            okhttp3.Call call = callRef.get();
            if (call == null || call.isCanceled())
                continue;

            call.cancel();
        }
        calls.clear();
    }
    
}
