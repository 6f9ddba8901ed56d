/*
 * Retrofit call that sends a GET to whatever full URL the caller passes and streams the response
 * body instead of buffering it in memory.
 */
package com.apps.embr.wristify.data.web;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadServiceInterface {
    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithGivenUrlAsync(@Url String fileUrl);
}
