/*
 * Builds the Retrofit YouTubeAPI client on the first getService call and keeps it in a static
 * field. Every later call reuses it, whichever ApiClient object is asked.
 */
package com.talsalio.viralbooster.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
  private static YouTubeAPI service=null;

  public YouTubeAPI getService(){
    if(service==null){

      final OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(120L, TimeUnit.SECONDS).readTimeout(120L, TimeUnit.SECONDS);
      builder.addInterceptor(new okhttp3.logging.HttpLoggingInterceptor());
      // The youtube.api.url system property can override the base address. Callbacks of enqueued
      // calls are posted to the Android main thread.
      service = new Retrofit.Builder()
          .baseUrl(System.getProperty("youtube.api.url", "https://www.googleapis.com"))
          .addConverterFactory(GsonConverterFactory.create())
          .client(builder.build())
          .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
          .build().create(YouTubeAPI.class);
    }
    return  service;
  }
}
