package com.apps.embr.wristify.application.network;

import com.apps.embr.wristify.data.web.WebService;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the WebService over OkHttp with Gson. The service's calls carry absolute URLs, so the
 * base URL only completes relative ones.
 * <p>
 * When the system property "wristify.server.url" is set (e.g. http://127.0.0.1:8080), every
 * request goes to that scheme, host and port instead, keeping its path and query. It is read on
 * each request.
 */
public class RestClient {
    private static final String BASE_URL = "https://functions.example/";
    public static final String SERVER_URL_PROPERTY = "wristify.server.url";

    private final WebService service;

    public RestClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
                    if (serverUrl == null) {
                        return chain.proceed(request);
                    }
                    HttpUrl server = HttpUrl.get(serverUrl);
                    HttpUrl url = request.url().newBuilder()
                            .scheme(server.scheme())
                            .host(server.host())
                            .port(server.port())
                            .build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebService.class);
    }

    public WebService getService() {
        return service;
    }
}
