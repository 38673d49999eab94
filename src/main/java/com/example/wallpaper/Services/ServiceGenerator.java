package com.example.wallpaper.Services;

import android.content.Context;

import com.example.wallpaper.interfaces.Constants;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared across all callers: every service targets the Pexels API and parses JSON with Gson. The
 * base URL is the system property pexels.url where it is set, else the real host.
 */
public class ServiceGenerator {

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("pexels.url", Constants.BASE_API_URL))
            .addConverterFactory(GsonConverterFactory.create());

    private static Retrofit retrofit = builder.build();

    private static HttpLoggingInterceptor logging =
            new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static <S> S createService(Class<S> serviceClass, Context c) {

        // 10 MiB × 30 = 314,572,800 bytes. A new Cache over the same cache directory is built on
        // every call.
        Cache cache = new Cache(c.getCacheDir(), (10 * 1024 * 1024) * 30); // 300mb cap

        // The builder is static and reused, so without this check each call would add another
        // logging interceptor.
        if (!httpClient.interceptors().contains(logging)) {
            httpClient.addInterceptor(logging);
        }

        httpClient.cache(cache);
        builder.client(httpClient.build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
