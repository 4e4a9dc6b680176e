package com.alroza.weather.api2;

import com.a.a.a.c;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {
    @c(a = "data")
    public T data;
    /**
     * Numeric fields start at -1, so a field that was never set reads -1 rather than 0.
     */
    @c(a = "errorCode")
    public int errorCode = -1;
    @c(a = "status")
    public int status = -1;
    @c(a = "standard")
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
