package com.apps.embr.wristify.host;

import com.apps.embr.wristify.application.network.RestClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's HTTP server side: the phone-number lookup function and the firmware file
 * server. Listens on a free port of 127.0.0.1 and points the app's RestClient at itself through
 * the system property "wristify.server.url".
 * <ul>
 * <li>POST /searchForUserPhoneNumber, form api_key and phone_number: answers
 * {phone_number, message, success}, success telling whether any users/&lt;uid&gt;/phone_number of
 * the Database stand-in equals the number (ignoring case, as the app compares).</li>
 * <li>GET /firmware/&lt;name&gt;: the class path resource firmware/&lt;name&gt; (stubs/resources),
 * 404 when there is none.</li>
 * </ul>
 */
public class LocalServer {
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/searchForUserPhoneNumber", this::searchForUserPhoneNumber);
        server.createContext("/firmware/", this::firmware);
        server.start();
        System.setProperty(RestClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        System.clearProperty(RestClient.SERVER_URL_PROPERTY);
        server.stop(0);
    }

    private void searchForUserPhoneNumber(HttpExchange exchange) throws IOException {
        String phoneNumber = form(exchange).get("phone_number");
        boolean found = false;
        if (phoneNumber != null) {
            DataSnapshot users = FirebaseDatabase.getInstance().getReference().child("users").get().getResult();
            for (DataSnapshot user : users.getChildren()) {
                Object stored = user.child("phone_number").getValue();
                found |= stored instanceof String && ((String) stored).equalsIgnoreCase(phoneNumber);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("phone_number", phoneNumber);
        answer.addProperty("message", found ? "Phone number belongs to a user" : "No user has this phone number");
        answer.addProperty("success", found);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void firmware(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/firmware/".length());
        InputStream in = name.isEmpty() ? null : LocalServer.class.getClassLoader().getResourceAsStream("firmware/" + name);
        if (in == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        try (InputStream file = in) {
            send(exchange, 200, "application/zip", readAll(file));
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
