/*
 * Fetches a URL with a plain GET on AsyncTask's background thread and hands the result to a
 * ResponseCallback on the main thread. doInBackground returns the whole reply as text, or null on
 * any IOException. onPostExecute uses that null alone to choose between onSuccess and onError. An
 * empty reply body is "", not null, so it still reaches onSuccess.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL on a background thread; the reply body (UTF-8) goes to onSuccess, a failed request
 * to onError, both on the main thread.
 */
public class HttpRequestTask extends AsyncTask<Void, Void, String> {
    private String url;
    private ResponseCallback callback;

    public HttpRequestTask(Context context, String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The loop keeps every chunk in memory and decodes once at the end, so a
                // multi-byte character split across two 4096-byte reads still decodes whole.
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toString("UTF-8");
            } finally {
                // try-with-resources closes the stream first, and then this runs, on success or
                // failure alike.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An HTTP error status makes getInputStream throw IOException, so such replies also
            // end here as null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            callback.onSuccess(response);
        } else {
            callback.onError();
        }
    }
}
