/*
 * Resolves the server base URL from a system property, then the environment, then a default, and
 * keeps it in a public static field the rest of the code reads.
 */
package com.bradator.lib.common;

/**
 * Base URL of the app's server. It is a setting: the Java system property "bradator.api.url",
 * else the environment variable BRADATOR_API_URL, else the server on this machine at port 8080
 * (the stand-in server stubs.server.StandInServer listens there by default).
 */
public class ApiConfig {
    public static final String DEFAULT_URL = "http://localhost:8080/";

    /**
     * Holds DEFAULT_URL until updateProductUrl runs; it is not final, so any caller can overwrite
     * it.
     */
    public static String PRODUCT_URL = DEFAULT_URL;

    public static void updateProductUrl() {
        String url = System.getProperty("bradator.api.url");
        // An empty property counts as unset, so a blank value still falls back to the environment
        // variable, and an empty variable falls back to the default.
        if (url == null || url.isEmpty()) url = System.getenv("BRADATOR_API_URL");
        if (url == null || url.isEmpty()) url = DEFAULT_URL;
        PRODUCT_URL = url.endsWith("/") ? url : url + "/";
    }
}
