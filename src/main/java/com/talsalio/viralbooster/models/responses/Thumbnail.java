/*
 * Gson model of a single thumbnail that exposes only its url string, which is null if the key is
 * missing.
 */
package com.talsalio.viralbooster.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnail {
    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return this.url;
    }
}
