package com.alroza.weather.api;

import a.af;
import a.ai;
import a.aj;
import a.x;
import a.z;

import com.alroza.weather.util.Logger;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * Logs each request and its response under a shared sequence number so the two log entries can be
 * matched.
 */
public class NetworkLogInterceptor implements z {
	
  private static long sequence;

  @Override public ai a(z.a_2 chain) throws IOException {
	  // The number is taken before the request is sent, so the request and response lines carry
	  // the same value.
	  String seq = String.valueOf(sequence++);
	  
    af request = chain.a();

    long startNs = System.nanoTime();
    Logger.debug("OkHttpNetworkInterceptor", String.format("-->>>>>>Sending request %s on %s %nSequence: %s %n%s%s%n",
        URLDecoder.decode(request.a().toString()), chain.b(), seq, request.c(), ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"));

    ai originalResponse = chain.a(request);

    ai.a_2 builder = originalResponse.h().a(request);
    // Unpack a gzip body so that it can be logged
    if ("gzip".equalsIgnoreCase(originalResponse.a("Content-Encoding"))
        && a.a.c.f.d(originalResponse)) {
      b.m responseBody = new b.m(originalResponse.g().c());
      // Content-Encoding and Content-Length are dropped because the unpacked body is no longer
      // gzip and its length has changed.
      x headers = originalResponse.f().b()
          .b("Content-Encoding")
          .b("Content-Length")
          .a();
      builder.a(headers);
      builder.a(new a.a.c.i(headers, b.o.a(responseBody)));
    }
    ai response = builder.a();
    
    // Holds nanoseconds, which the log divides by 1e6, so 2,500,000 prints as 2.5 ms.
    long tookMs = System.nanoTime() - startNs;
    
    // 1024 * 1024 * 2 = 2,097,152.
    aj responseBody = response.a(1024 * 1024 * 2); // 2M,max
    Logger.debug("OkHttpNetworkInterceptor", String.format("<<<<<<--Received response for %s %nSequence: %s %nBody: %s %nDuration: %.1f ms %n%s%s%n",
    		URLDecoder.decode(originalResponse.a().a().toString()), seq, responseBody.d(), tookMs / 1e6, originalResponse.f(), "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"));
    
    return response;
  }
  
}
