/*
 * Retrofit endpoints for two web calls: a form-encoded POST that sends an API key and a phone
 * number and parses the reply as a PhoneNumberResponse, and a streamed GET of any file URL.
 */
package com.apps.embr.wristify.data.web;

import com.apps.embr.wristify.data.model.PhoneNumberResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface WebService {
    @FormUrlEncoded
    @POST("https://functions.example/searchForUserPhoneNumber")
    Call<PhoneNumberResponse> getIsPhoneNumberExist(@Field("api_key") String apiKey,
                                                    @Field("phone_number") String phoneNumber);

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithGivenUrlAsync(@Url String fileUrl);
}
