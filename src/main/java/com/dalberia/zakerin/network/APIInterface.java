/*
 * Retrofit contract for fetching Ad information: the caller passes the full URL and the headers on
 * each call, and the package name is sent as the package query parameter.
 */
package com.dalberia.zakerin.network;

import com.dalberia.zakerin.model.Ad;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {
    @GET
    Call<Ad> getAdInfo(
            @Url String url, @HeaderMap Map<String, String> headerMap, @Query("package") String packageName

    );
}
