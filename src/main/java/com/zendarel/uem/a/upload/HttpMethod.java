package com.zendarel.uem.a.upload;

public enum HttpMethod {
    /**
     * getValue returns the HTTP method string for each constant.
     */
    POST("POST"), GET("GET");

    private String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
