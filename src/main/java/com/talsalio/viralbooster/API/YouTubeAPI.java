/*
 * Declares the YouTube Data API v3 calls used here: paged searches and paged playlist item
 * listings. Each first-page method has a twin that adds a pageToken query for fetching a later
 * page.
 */
package com.talsalio.viralbooster.API;

import com.talsalio.viralbooster.models.responses.SearchListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YouTubeAPI {

    @GET("/youtube/v3/search?part=snippet&key=YOUR_YOUTUBE_API_KEY&maxResults=50")
    Call<SearchListResponse> getSearchResult(

            @Query("type") String type,
            @Query("q") String q,
            @Query("channelId") String channelId
    );
    @GET("/youtube/v3/search?part=snippet&key=YOUR_YOUTUBE_API_KEY&maxResults=50")
    Call<SearchListResponse> getNextSearchResult(

            @Query("type") String type,
            @Query("q") String q,
            @Query("channelId") String channelId,
            @Query("pageToken") String pageToken
    );
    /**
     * Returns Call<Object>, so Gson yields an untyped map and list tree rather than a model class.
     */
    @GET("/youtube/v3/playlistItems?part=snippet%20&key=YOUR_YOUTUBE_API_KEY&maxResults=50&alt=json")
    Call<Object> getPlaylistItems(
            @Query("playlistId") String playlistId
    );
    @GET("/youtube/v3/playlistItems?part=snippet%20&key=YOUR_YOUTUBE_API_KEY&maxResults=50&alt=json")
    Call<Object> getNextPagePlaylistItems(
            @Query("playlistId") String playlistId,
            @Query("pageToken") String pageToken
    );
}
