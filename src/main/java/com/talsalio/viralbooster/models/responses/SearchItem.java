/*
 * Gson model of one search result that pairs its id object with its snippet; either getter returns
 * null when the JSON omits that key.
 */
package com.talsalio.viralbooster.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchItem {
    @Expose
    @SerializedName("id")
    private ResourceId id;
    @Expose
    @SerializedName("snippet")
    private Snippet snippet;

    public ResourceId getId() {
        return this.id;
    }

    public Snippet getSnippet() {
        return this.snippet;
    }
}
