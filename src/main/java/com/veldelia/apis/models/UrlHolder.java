/*
 * Body wrapping a single url string, set only by the constructor.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class UrlHolder {
    @SerializedName("url")
    private String url;

    public UrlHolder(String url)
    {
        this.url = url;
    }
}
