package com.quavibex.apetamcor.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quavibex.apetamcor.Apetamcor;
import com.quavibex.apetamcor.R;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's requests through one Volley queue. Responses and errors arrive on the main
 * thread.
 */
public abstract class NetworkManager {

    private static RequestQueue requestQueue;

    private static RequestQueue getRequestQueue() {
        // Made on first use, on the application context, so it outlives any screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Apetamcor.getAppContext());
        }
        return requestQueue;
    }

    /**
     * When the system property "apetamcor.api" holds a base such as "http://127.0.0.1:8089", the
     * scheme and host of url are replaced with it and the path and query kept. Otherwise url is
     * used as it is.
     */
    private static String getUrl(String url) {
        String api = System.getProperty("apetamcor.api");
        if (api == null) {
            return url;
        }
        return api + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    /**
     * The session token saved at login goes as "Authorization: Bearer <token>".
     */
    private static Map<String, String> getHeaders(boolean sendToken) {
        Map<String, String> headers = new HashMap<>();
        if (sendToken) {
            Context context = Apetamcor.getAppContext();
            String token = context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE)
                    .getString("user_token", "");
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    public static void get(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, url, null, true, listener, errorListener);
    }

    /**
     * Sends the session token. body may be null for a POST without a body.
     */
    public static void post(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post(url, body, true, listener, errorListener);
    }

    /**
     * sendToken is false only for the calls made before login.
     */
    public static void post(String url, JSONObject body, boolean sendToken, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        send(Request.Method.POST, url, body, sendToken, listener, errorListener);
    }

    private static void send(int method, String url, JSONObject body, boolean sendToken, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getRequestQueue().add(new JsonObjectRequest(method, getUrl(url), body, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return NetworkManager.getHeaders(sendToken);
            }
        });
    }

    /**
     * GETs url with the session token and hands the raw response body to listener.
     */
    public static void downloadFile(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        getRequestQueue().add(new Request<byte[]>(Request.Method.GET, getUrl(url), errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return NetworkManager.getHeaders(true);
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] response) {
                listener.onResponse(response);
            }
        });
    }

    /**
     * The "message" of a JSON error body; without one, the error's own message, or its class
     * name when it has none (a timeout, say).
     */
    public static String parseVolleyError(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                if (body.has("message")) {
                    return body.getString("message");
                }
            } catch (JSONException e) {
                // Not a JSON body: fall back to the error itself.
            }
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
