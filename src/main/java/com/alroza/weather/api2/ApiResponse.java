/*
 * Gson-mapped generic envelope pairing a typed data payload with integer errorCode, status and
 * standard fields, all shown by toString.
 */
package com.alroza.weather.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {
    @SerializedName("data")
    public T data;
    @SerializedName("errorCode")
    public int errorCode = -1;
    @SerializedName("status")
    public int status = -1;
    @SerializedName("standard")
    public int standard = -1;

    @Override
    public String toString() {
        return "ApiResponse{" +
                "data=" + data +
                ", errorCode=" + errorCode +
                ", status=" + status +
                ", standard=" + standard +
                '}';
    }
}
