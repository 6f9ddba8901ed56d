/*
 * Stands in for Facebook's Graph API server, for the test account (FacebookAccount): a "me" request
 * made with the account's token is answered with the fields that its "fields" parameter names and
 * the account has, one with another token with Graph's OAuth error. The answer comes on the
 * connection that the SDK reads the server's from, so the SDK makes its response of it as it does
 * of Graph's. Any other request goes on to the network as before (and reaches nothing here).
 */
package com.apps.embr.wristify.stubs.facebook;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.net.Uri;

import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(GraphResponse.class)
public class ShadowGraphApi {

    @Implementation
    protected static List<GraphResponse> fromHttpConnection(HttpURLConnection connection, GraphRequestBatch requests) {
        Uri request = Uri.parse(connection.getURL().toString());
        if ("me".equals(request.getLastPathSegment())) {
            connection = me(connection.getURL(), request);
        }
        return reflector(Response.class).fromHttpConnection(connection, requests);
    }

    private static Answer me(URL url, Uri request) {
        if (!FacebookAccount.TOKEN.equals(request.getQueryParameter("access_token"))) {
            return new Answer(url, HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":{\"message\":"
                    + "\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
        }
        Map<String, String> me = new LinkedHashMap<>();
        for (String field : request.getQueryParameter("fields").split(",")) {
            if (FacebookAccount.PROFILE.containsKey(field)) {
                me.put(field, FacebookAccount.PROFILE.get(field));
            }
        }
        return new Answer(url, HttpURLConnection.HTTP_OK, new JSONObject(me).toString());
    }

    /** The server's answer, on the connection the SDK reads it from. */
    private static final class Answer extends HttpURLConnection {
        private final int status;
        private final byte[] body;

        Answer(URL url, int status, String body) {
            super(url);
            this.status = status;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public int getResponseCode() {
            return status;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return getInputStream();
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }

    @ForType(GraphResponse.class)
    interface Response {
        @Static
        @Direct
        List<GraphResponse> fromHttpConnection(HttpURLConnection connection, GraphRequestBatch requests);
    }
}
