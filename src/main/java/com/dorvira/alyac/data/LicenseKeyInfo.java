/*
 * Pairs a key string with a list of product strings, exposed by getters and no setters.
 */
package com.dorvira.alyac.data;

import java.util.List;

public class LicenseKeyInfo {
    String key;
    List<String> products;

    public String getKey() {
        return key;
    }

    public List<String> getProducts() {
        return products;
    }
}
