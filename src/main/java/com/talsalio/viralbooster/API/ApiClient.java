package com.talsalio.viralbooster.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
  /**
   * Static, so every ApiClient shares one YouTubeAPI, built on the first getService call.
   */
  private static YouTubeAPI service=null;

  public YouTubeAPI getService(){
    if(service==null){

      final OkHttpClient.Builder builder = new OkHttpClient.Builder().a(120L, TimeUnit.SECONDS).b(120L, TimeUnit.SECONDS);
      builder.a(new okhttp3.a.a_2());
      service = new Retrofit.Builder()
          .baseUrl("https://www.googleapis.com")
          .addConverterFactory(GsonConverterFactory.create())
          .client(builder.build())
          .build().create(YouTubeAPI.class);
    }
    return  service;
  }
}
