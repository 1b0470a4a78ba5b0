/*
 * Sends an HTTP POST off the main thread with a form body built up beforehand, and hands the reply
 * text to onPostExecute. Callers call addPostData once for each pair, then call execute with the
 * URL as the first argument. doInBackground writes the collected form once and then reads the
 * whole reply.
 */
package com.solnobex.free.authority.internet;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Like GetData, but POSTs the added pairs form-encoded. Callers override onPostExecute to read the
 * response body.
 */
public class PostData extends AsyncTask<String,String,String> {

    /**
     * addPostData fills this on the caller's thread and doInBackground reads it, so every pair
     * must be added before execute.
     */
    StringBuilder form = new StringBuilder();

    public PostData(){}

    public void addPostData(String key, String value)
    {
        try {
            // The separator goes only between pairs: adding a=1 and then b=2 gives a=1&b=2.
            if (form.length() > 0) {
                form.append("&");
            }
            // Both key and value are percent-encoded, so a value such as x&y is sent as x%26y and
            // cannot split the body.
            form.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
        } catch (IOException e) {
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        StringBuilder b = new StringBuilder();
        String line;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(strings[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            BufferedReader buff = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            // readLine drops line breaks, so a reply of several lines comes back joined into one
            // string.
            while ((line = buff.readLine()) != null)
            {
                b.append(line);
            }
            buff.close();
        } catch (IOException e) {
        } finally {
            if (connection != null) connection.disconnect();
        }

        // After an IOException, this returns whatever text was read so far, which is empty if the
        // failure came before the body.
        return b.toString();
    }
}
