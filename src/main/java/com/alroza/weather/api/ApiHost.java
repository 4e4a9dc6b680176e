/*
 * Supplies the API base URL, overridable through the weather.api.url system property.
 */
package com.alroza.weather.api;

public interface ApiHost {
	
	public class Url {
		public static String getBaseUrl() {
			return System.getProperty("weather.api.url", String.format("https://api.weather.example/"));
		}
	}
	
}
