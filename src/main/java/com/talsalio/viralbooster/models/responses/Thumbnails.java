/*
 * Gson model of the thumbnails object; only the entry under the medium key is mapped, and other
 * keys in the JSON are ignored.
 */
package com.talsalio.viralbooster.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnails {
    @Expose
    @SerializedName("medium")
    private com.talsalio.viralbooster.models.responses.Thumbnail medium;

    public Thumbnail getMedium() {
        return this.medium;
    }
}
