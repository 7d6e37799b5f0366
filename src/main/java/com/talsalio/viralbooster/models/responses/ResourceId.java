/*
 * Gson model of an id object holding videoId, which is null when the JSON lacks that key.
 */
package com.talsalio.viralbooster.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResourceId {
    @Expose
    @SerializedName("videoId")
    private String videoId;

    public String getVideoId() {
        return this.videoId;
    }
}
