/*
 * Fetches a URL's body off the main thread: execute hands the URL string to doInBackground, which
 * passes it to make_call, and the text (or null on failure) reaches onPostExecute on the UI
 * thread, as AsyncTask arranges.
 */
package com.solnobex.free.authority.internet;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetData extends AsyncTask<String,String,String> {


    public GetData(){}

    @Override
    protected String doInBackground(String... strings) {
        // Only the first argument is read; any further URLs are ignored.
        String response = make_call(strings[0]);

        return response;
    }


    /**
     * Returns the response body, or null when the URL is bad or the request fails.
     */
    private String make_call(String url)
    {
        StringBuilder b = new StringBuilder();
        String line;
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            BufferedReader buff = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            // readLine strips line terminators and none are added back, so a body with lines "a"
            // and "b" comes back as "ab".
            while ((line = buff.readLine()) != null)
            {
                b.append(line);
            }
            buff.close();
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }

        return b.toString();

    }

}
