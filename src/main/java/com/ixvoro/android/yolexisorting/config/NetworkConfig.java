/*
 * Collects the HTTP settings for the sort pool service: the JSON media type, response codes, an
 * error message and two endpoint URLs.
 */
package com.ixvoro.android.yolexisorting.config;

import com.squareup.okhttp.MediaType;

public class NetworkConfig {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");
    /**
     * The URL prefix comes from the "sortpool.url" system property, with a built-in default. It is
     * read once when the class initializes, so setting the property later has no effect.
     */
    public static final String SORT_SERVICE = getServiceURIPrefix() + "/sortpool/sort";
    public static final String RECYCLE_SERVICE = getServiceURIPrefix() + "/sortpool/recycle";
    public static final String SERVICE_RESPONSE_ERROR = "服务器返回异常";
    public static final int NET_RESPONSE_OK = 200;
    public static final int NET_RESPONSE_FAIL = 400;

    private static String getServiceURIPrefix() {
        return System.getProperty("sortpool.url", "http://api.sortpool.example");
    }
}
