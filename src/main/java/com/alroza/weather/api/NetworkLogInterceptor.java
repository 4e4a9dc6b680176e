/*
 * Network interceptor that logs each request that really goes out, and its response, under a
 * shared sequence number so that concurrent pairs can be matched. Gzip responses are decompressed
 * before they are passed on. The response log adds the elapsed time and up to 2 MiB of body.
 */
package com.alroza.weather.api;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Headers;
import okhttp3.Interceptor;

import com.alroza.weather.util.Logger;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicLong;

public class NetworkLogInterceptor implements Interceptor {
	
  /**
   * Static, so the numbers run from 0 across all instances, and getAndIncrement keeps them unique
   * under concurrent requests.
   */
  private static final AtomicLong sequence = new AtomicLong();

  @Override public Response intercept(Interceptor.Chain chain) throws IOException {
	  String seq = String.valueOf(sequence.getAndIncrement());
	  
    Request request = chain.request();

    long startNs = System.nanoTime();
    Logger.debug("OkHttpNetworkInterceptor", String.format("-->>>>>>Sending request %s on %s %nSequence: %s %n%s%s%n",
        URLDecoder.decode(request.url().toString()), chain.connection(), seq, request.headers(), ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"));

    Response originalResponse = chain.proceed(request);

    Response.Builder builder = originalResponse.newBuilder().request(request);
    // Unpack a gzip body so that it can be logged
    if ("gzip".equalsIgnoreCase(originalResponse.header("Content-Encoding"))
        && okhttp3.internal.http.HttpHeaders.hasBody(originalResponse)) {
      okio.GzipSource responseBody = new okio.GzipSource(originalResponse.body().source());
      // Content-Length counted the compressed bytes and would not match the decoded stream.
      // Dropping Content-Encoding stops later stages from gunzipping the body a second time.
      Headers headers = originalResponse.headers().newBuilder()
          .removeAll("Content-Encoding")
          .removeAll("Content-Length")
          .build();
      builder.headers(headers);
      builder.body(new okhttp3.internal.http.RealResponseBody(headers, okio.Okio.buffer(responseBody)));
    }
    Response response = builder.build();
    
    // This is taken before any body is read, so it measures the time until the headers arrive, not
    // the full download.
    long tookNs = System.nanoTime() - startNs;
    
    ResponseBody responseBody = response.peekBody(1024 * 1024 * 2); // 2M,max
    Logger.debug("OkHttpNetworkInterceptor", String.format("<<<<<<--Received response for %s %nSequence: %s %nBody: %s %nDuration: %.1f ms %n%s%s%n",
    		URLDecoder.decode(originalResponse.request().url().toString()), seq, responseBody.string(), tookNs / 1e6, originalResponse.headers(), "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"));
    
    return response;
  }
  
}
