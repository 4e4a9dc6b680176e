/*
 * Application interceptor that picks its path from NetworkUtils.isNetworkAvailable. With a network
 * it sends the request and rewrites the response's Cache-Control to public with max-age 18000
 * seconds (five hours). Without one it hands off to offlineResponse, which allows up to 604800
 * seconds (seven days) of staleness. Any exception is printed, logged and rethrown as an
 * IOException, which OkHttp delivers to the enqueued call's onFailure.
 */
package com.alroza.weather.api;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import com.alroza.weather.CyApplication;
import com.alroza.weather.helper.NetworkUtils;
import com.alroza.weather.util.Logger;

import java.io.IOException;

public class CacheInterceptor implements Interceptor {
	
	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		try {
			Request request = chain.request();

			if (NetworkUtils.isNetworkAvailable(CyApplication.getInstance())) {
				Response response = chain.proceed(request);

				request.cacheControl().toString();

				return response.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", "public, max-age=" + 18000).build();
			} else {
				return offlineResponse(chain, request);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("OkHttpSignInterceptor", "error in CacheInterceptor interceptor:" + e.getMessage());
			throw new IOException(e);
		}
	}

	// Without a network the request is forced to be answered from the cache
	private Response offlineResponse(Interceptor.Chain chain, Request request) throws IOException {
		// When nothing usable is cached, OkHttp answers a FORCE_CACHE request with a 504 response
		// instead of going to the network.
		Request offlineRequest = request.newBuilder().cacheControl(okhttp3.CacheControl.FORCE_CACHE).build();
		Response rsp = chain.proceed(offlineRequest);
		
		return rsp.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control").header("Cache-Control", "public, only-if-cached, max-stale=" + 604800).build();
	}

}
