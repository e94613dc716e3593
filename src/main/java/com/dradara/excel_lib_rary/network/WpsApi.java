/*
 * Declares the server's endpoints for Retrofit, each returning an RxJava Observable, so no request
 * goes out until something subscribes. Calls on the user's files send the token header, plus the
 * app id, environment and platform as query values. Kinds, template lists and template previews
 * send no token. fetchTemplate sends the token and app id but no environment or platform. Some
 * answers come as a raw JsonObject read by field name; the rest come as Result wrappers around a
 * typed body.
 */
package com.dradara.excel_lib_rary.network;

import com.dradara.excel_lib_rary.data.entity.Kind;
import com.dradara.excel_lib_rary.data.entity.Result;
import com.dradara.excel_lib_rary.data.entity.Template;
import com.dradara.excel_lib_rary.data.entity.WpsCommon;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.google.gson.JsonObject;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The online-office server's calls. The user's files need the session token; a missing token is
 * answered with HTTP 401.
 */
public interface WpsApi {

    /** data: id (number), redirect_url of the editor page */
    @POST("files/new")
    Observable<JsonObject> createFile(@Header("token") String token, @Query("_w_app_id") String appId, @Query("_w_env") int env,
                                      @Query("file_type") String fileType, @Query("_w_platform") int platform, @Query("name") String name);

    /** data: id, preview_url */
    @GET("files/{id}/preview")
    Observable<JsonObject> getPreview(@Header("token") String token, @Path("id") String fileId, @Query("_w_app_id") String appId,
                                      @Query("_w_env") int env, @Query("file_type") String fileType, @Query("_w_platform") int platform);

    /** Registers an uploaded file from its JSON body (download_url, name, _w_app_id, ...); data: id, preview_url */
    @POST("files/upload")
    Observable<JsonObject> saveUploadedFile(@Header("token") String token, @Body RequestBody body);

    /**
     * Fetches one file's record by its id.
     */
    @GET("files/{id}")
    Observable<Result<WpsFileModel>> getFile(@Header("token") String token, @Path("id") String fileId, @Query("_w_app_id") String appId,
                                             @Query("_w_env") int env, @Query("_w_platform") int platform);

    /**
     * Same path and parameters as getFile, so both send an identical request.
     */
    @GET("files/{id}")
    Observable<Result<WpsFileModel>> getNewFile(@Header("token") String token, @Path("id") String fileId, @Query("_w_app_id") String appId,
                                                @Query("_w_env") int env, @Query("_w_platform") int platform);

    /**
     * Lists the user's files as the same WpsFileModel type that WpsFileModelDao caches.
     */
    @GET("files")
    Observable<Result<List<WpsFileModel>>> listFiles(@Header("token") String token, @Query("_w_app_id") String appId,
                                                     @Query("_w_env") int env, @Query("_w_platform") int platform);

    /**
     * Deletes one file by id; the answer is a raw JsonObject.
     */
    @DELETE("files/{id}")
    Observable<JsonObject> deleteFile(@Header("token") String token, @Path("id") String fileId, @Query("_w_app_id") String appId,
                                      @Query("_w_env") int env, @Query("_w_platform") int platform);

    /**
     * Lists all template kinds, without a token.
     */
    @GET("kinds")
    Observable<Result<List<Kind>>> getAllKinds();

    /**
     * Lists the templates of one kind, chosen by the kind's id, without a token.
     */
    @GET("kinds/{id}/templates")
    Observable<Result<Template>> getTemplates(@Path("id") String kindId);

    /** data: id to hand to fetchTemplate, preview_url of the template's page */
    @GET("templates/{id}/preview")
    Observable<Result<WpsCommon>> previewTemplate(@Path("id") String templateId, @Query("file_type") String fileType);

    /** Copies the template into the user's files; data: the copy's id and preview_url */
    @POST("templates/{id}/fetch")
    Observable<Result<WpsCommon>> fetchTemplate(@Header("token") String token, @Path("id") String templateId, @Query("_w_app_id") String appId,
                                                @Query("file_type") String fileType);
}
