/*
 * Each public method passes its HTTP verb to send. send opens one new thread per request, writes
 * the JSON body when there is one, reads the answer and hands it to the callback. Nothing is
 * shared between requests, and there is no retry or cancel. Callers that touch views must move
 * back to the main thread themselves, as SplashActivity does with runOnUiThread.
 */
package web2application.a271643220689.com.myapplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// HTTP requests to the site builder, made off the main thread; the callback runs on that thread
public class AppRequest {

    /**
     * For each request one of the two is called: onSuccess with the body for a 2xx code, otherwise
     * onFailure with the exception text, or with the code and body.
     */
    public interface RequestCallback {
        void onSuccess(String result);

        void onFailure(String error);
    }

    public void getRequest(String url, RequestCallback callback) {
        send("GET", url, null, callback);
    }

    public void postRequest(String url, String json, RequestCallback callback) {
        send("POST", url, json, callback);
    }

    public void putRequest(String url, String json, RequestCallback callback) {
        send("PUT", url, json, callback);
    }

    public void deleteRequest(String url, RequestCallback callback) {
        send("DELETE", url, null, callback);
    }

    /**
     * A null json means no request body; getRequest and deleteRequest always pass null.
     */
    private void send(final String method, final String url, final String json, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                int code;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // Each timeout is 15 s; when one expires it throws an IOException subclass,
                    // which reaches onFailure as its toString text.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Only POST and PUT pass JSON; setDoOutput has to come before getOutputStream
                    // is called.
                    if (json != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(json.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = connection.getResponseCode();
                    // For codes of 400 and above getInputStream throws, so the error stream is
                    // read instead; it can be null when the server sent no body, which gives an
                    // empty string.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? "" : read(in);
                } catch (IOException e) {
                    callback.onFailure(e.toString());
                    return;
                }
                // Any code outside 200 to 299 fails, including 3xx answers that were not followed;
                // a 404 with the body "nope" yields "HTTP 404 nope".
                if (code >= 200 && code < 300) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure("HTTP " + code + " " + body);
                }
            }
        }).start();
    }

    /**
     * Drains the stream in 8 KB chunks, closes it through try-with-resources, and decodes the
     * bytes as UTF-8 whatever charset the server declared.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
