package com.alroza.weather.api;

import a.af;
import a.ai;
import a.z;

import com.alroza.weather.CyApplication;
import com.alroza.weather.helper.NetworkUtils;
import com.alroza.weather.util.Logger;

import java.io.IOException;

/**
 * Online responses are marked reusable for 18000 s, which is 5 hours. Without a network, requests
 * go to offlineResponse.
 */
public class CacheInterceptor implements z {
	
	@Override
	public ai a(z.a_2 chain) throws IOException {
		try {
			af request = chain.a();

			if (NetworkUtils.isNetworkAvailable(CyApplication.getInstance())) {
				ai response = chain.a(request);

				request.f().toString();

				return response.h().b("Pragma").b("Cache-Control").a("Cache-Control", "public, max-age=" + 18000).a();
			} else {
				return offlineResponse(chain, request);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("OkHttpSignInterceptor", "error in CacheInterceptor interceptor:" + e.getMessage());
			// Every failure is wrapped, even an IOException, so callers only ever see an
			// IOException.
			throw new IOException(e);
		}
	}

	// Without a network the request is forced to be answered from the cache
	private ai offlineResponse(z.a_2 chain, af request) throws IOException {
		af offlineRequest = request.e().a(a.h.b).a();
		ai rsp = chain.a(offlineRequest);
		
		// 604800 s is 7 days of accepted staleness.
		return rsp.h().b("Pragma").b("Cache-Control").a("Cache-Control", "public, only-if-cached, max-stale=" + 604800).a();
	}

}
