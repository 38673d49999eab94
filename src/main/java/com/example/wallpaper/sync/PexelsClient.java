/*
 * Retrofit interface for two Pexels GET endpoints, curated photos and search, each sending the API
 * key as the Authorization header and returning a PhotoList. Note that getResult takes the page
 * before per_page, while getCurated takes them the other way round.
 */
package com.example.wallpaper.sync;

import com.example.wallpaper.interfaces.Constants;
import com.example.wallpaper.models.PhotoList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface PexelsClient {

    @Headers("Authorization: " + Constants.PEXELS_API_KEY)
    @GET("/v1/curated")
    Call<PhotoList> getCurated(@Query("per_page") int perPage, @Query("page") int pageNumber);

    @Headers("Authorization: " + Constants.PEXELS_API_KEY)
    @GET("/v1/search")
    Call<PhotoList> getResult(@Query("query")String searchTerm, @Query("page") int pageNumber, @Query("per_page") int perPage);
}
