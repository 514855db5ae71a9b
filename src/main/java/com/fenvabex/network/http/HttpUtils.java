/*
 * Runs each post on a pooled background thread, where resolve may redirect the URL and doPost
 * sends the body and reads the answer. The answer or the failure then reaches the callback through
 * MyApplication's main handler, which needs ModuleProvider.init to have run. Requests run in
 * parallel, so callbacks can arrive in any order.
 */
package com.fenvabex.network.http;

import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON POST requests off the main thread, answered on the main thread. The system property
 * fenvabex.server (e.g. "http://127.0.0.1:8080"), when set, replaces scheme and host of every URL.
 */
public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();
    /**
     * A cached pool reuses idle threads and starts a new one when all are busy, so concurrent
     * posts never wait for each other.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static HttpUtils getInstance() {
        return instance;
    }

    public void post(final String tag, final String url, final HttpRequest request, final StringCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // All network work runs on this worker thread; only the callback is handed to
                    // the main thread.
                    final String response = doPost(resolve(url), request.getBody());
                    ModuleProvider.get().getApplication().getMainHandler().post(() -> callback.onSuccess(response));
                } catch (IOException e) {
                    LogUtils.W(tag + " request failed: " + e);
                    ModuleProvider.get().getApplication().getMainHandler().post(() -> callback.onFailure(e));
                }
            }
        });
    }

    private static String resolve(String url) {
        String server = System.getProperty("fenvabex.server");
        // An unset or empty property leaves the URL as given.
        if (server == null || server.isEmpty()) {
            return url;
        }
        URL original;
        try {
            original = new URL(url);
        } catch (IOException e) {
            // A URL that does not parse is sent unchanged.
            return url;
        }
        String file = original.getFile();
        // getFile keeps both path and query, so a URL ending in /api/v?x=1 becomes the property
        // value followed by /api/v?x=1, and a URL with no path gets "/". The original scheme, host
        // and port are all dropped.
        return server + (file.isEmpty() ? "/" : file);
    }

    private static String doPost(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // A 10 s limit for the connect and another for each stall while reading.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status other than 200, 201 and 204 included, counts as a failure and reaches
            // onFailure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http code " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int read;
                while ((read = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, read);
                }
                // The bytes are gathered in 4096-byte chunks and decoded once at the end, so a
                // multi-byte UTF-8 character split across two chunks still decodes correctly.
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs after success and after every exception, releasing the connection either way.
            connection.disconnect();
        }
    }
}
