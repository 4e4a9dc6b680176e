package com.alroza.weather.api;

/**
 * errorCode is -1 for transport or parse failures. The exception is null when the server reports
 * an error status.
 */
public interface ResultCallback<T> {
	public void onError(int errorCode, Exception e);
	public void onSuccess(T result);
}
