/*
 * Gson model of one page of search results: the result items plus the string under nextPageToken,
 * each null when the JSON lacks the key.
 */
package com.talsalio.viralbooster.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchListResponse {
    @Expose
    @SerializedName("nextPageToken")
    private String nextPageToken;
    @Expose
    @SerializedName("items")
    private List<SearchItem> items = null;

    public String getNextPageToken() {
        return this.nextPageToken;
    }

    public List<SearchItem> getItems() {
        return this.items;
    }
}
