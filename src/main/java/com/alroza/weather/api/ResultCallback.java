package com.alroza.weather.api;

/**
 * error_code is -1 for transport or parse failures. The exception is null when the server reports
 * an error status.
 */
public interface ResultCallback<T> {
	public void onError(int error_code, Exception e);
	public void onSuccess(T t);
}
