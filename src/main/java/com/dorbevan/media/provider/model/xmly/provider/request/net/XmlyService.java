/*
 * Retrofit interface that declares the device API endpoints for categories, albums, tracks,
 * radios, ranks, recommendations, search, play records and access tokens. Each method returns a
 * Call of the raw ResponseBody, so the caller decodes the JSON. Ids fill the path, and every other
 * argument is sent through a query map.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Ximalaya API service interface
 */
public interface XmlyService {

    /**
     * Because these paths start with a slash, Retrofit resolves them from the host root and drops
     * any path segment of the base URL.
     */
    @GET("/iot/openapi-smart-device-api/album-categories/{id}/albums")
    Call<ResponseBody> getCategoryAlbums(
            @Path("id") long id, @QueryMap Map<String, String> params);

    @POST("/oauth2/secure_access_token")
    Call<ResponseBody> getAccessToken(@QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/radios/{id}/schedules")
    Call<ResponseBody> getRadioSchedules(
            @Path("id") long id, @QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/ranks")
    Call<ResponseBody> getRanks(@QueryMap Map<String, String> params);

    /**
     * The long id is written into {id}, so 42 gives /iot/openapi-smart-device-api/ranks/42.
     */
    @GET("/iot/openapi-smart-device-api/ranks/{id}")
    Call<ResponseBody> getRank(@Path("id") long id,
                                   @QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/recommendations-vehicle")
    Call<ResponseBody> getRecommendations(@QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/albums/{id}")
    Call<ResponseBody> getAlbum(
            @Path("id") long id, @QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/browse/album-metadatas")
    Call<ResponseBody> getAlbumMetadatas(@QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/album-categories/{id}/metadata-albums")
    Call<ResponseBody> getMetadataAlbums(
            @Path("id") long id, @QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/browse/album-categories")
    Call<ResponseBody> getAlbumCategories(@QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/albums/{id}/tracks")
    Call<ResponseBody> getAlbumTracks(@Path("id") long id,
                                          @QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/browse/area-radios")
    Call<ResponseBody> getAreaRadios(@QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/radios/{id}")
    Call<ResponseBody> getRadio(@Path("id") long id,
                                    @QueryMap Map<String, String> params);

    @GET("/iot/openapi-smart-device-api/search/albums")
    Call<ResponseBody> searchAlbums(@QueryMap Map<String, String> params);

    /**
     * As with the token request, play records are sent only as query parameters, not as a body.
     */
    @POST("/iot/openapi-smart-device-api/play-records")
    Call<ResponseBody> postPlayRecords(@QueryMap Map<String, String> params);
}
