package com.alroza.weather.api;

public interface ApiHost {
	
	public class Url {
		public static String getBaseUrl() {
			return String.format("https://api.weather.example/");
		}
	}
	
}
