// Stand-in for the Qiniu upload SDK's com.qiniu.android.storage.UploadManager: sends the file
// with one HTTP POST to <zone up host>/qiniu/upload?key=..&token=.. (raw body = file bytes) on
// a background thread, and reports to the handler on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {

    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * Uploads the file at filePath under key. An empty token or a missing or empty file fails
     * without a request.
     */
    public void put(final String filePath, final String key, final String token,
            final UpCompletionHandler completionHandler, UploadOptions options) {
        final File file = new File(filePath);
        if (token == null || token.isEmpty()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidToken, "invalid token"), null);
        } else if (!file.isFile() || file.length() == 0) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.FileError, "no file at " + filePath), null);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    upload(file, key, token, completionHandler);
                }
            }, "qiniu-upload").start();
        }
    }

    /**
     * Makes one attempt only: unlike the Qiniu SDK, which retries failed requests and can fall
     * back to another host, any failure here is reported at once.
     */
    private void upload(File file, String key, String token, UpCompletionHandler completionHandler) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(config.zone.upHost + "/qiniu/upload?key=" + URLEncoder.encode(key, "UTF-8")
                    + "&token=" + URLEncoder.encode(token, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(config.connectTimeout * 1000);
            conn.setReadTimeout(config.responseTimeout * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Files above the threshold are streamed in chunks of chunkSize.
            if (file.length() > config.putThreshold) {
                conn.setChunkedStreamingMode(config.chunkSize);
            } else {
                conn.setFixedLengthStreamingMode((int) file.length());
            }
            InputStream in = new FileInputStream(file);
            OutputStream out = conn.getOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            // The reply is read after the whole body is sent; a malformed URL or an unknown
            // encoding also lands in the IOException branch, so it is reported as NetworkError
            // rather than as a distinct error.
            int status = conn.getResponseCode();
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            JSONObject json = null;
            if (body != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(body, bytes);
                body.close();
                try {
                    json = new JSONObject(bytes.toString("UTF-8"));
                } catch (JSONException e) {
                    json = null;
                }
            }
            String error = status == 200 ? null : json != null ? json.optString("error", null) : "HTTP " + status;
            complete(completionHandler, key, new ResponseInfo(status, error), json);
        } catch (IOException e) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString()), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private void complete(final UpCompletionHandler completionHandler, final String key,
            final ResponseInfo info, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completionHandler.complete(key, info, response);
            }
        });
    }
}
