/*
 * Gson model of a result's snippet: the channel id and channel title, the item title and
 * description, and the nested thumbnails. The fields have no setters, so Gson fills them by
 * reflection from the keys named in @SerializedName and leaves null for missing keys. @Expose only
 * matters if the Gson instance excludes fields that lack it.
 */
package com.talsalio.viralbooster.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Snippet {
    @Expose
    @SerializedName("channelId")
    private String channelId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("thumbnails")
    private Thumbnails thumbnails;
    @Expose
    @SerializedName("channelTitle")
    private String channelTitle;

    public String getChannelId() {
        return this.channelId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public Thumbnails getThumbnails() {
        return this.thumbnails;
    }

    public String getChannelTitle() {
        return this.channelTitle;
    }
}
