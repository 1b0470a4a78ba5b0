/*
 * Android Service that, once created, reads the device's ANDROID_ID, posts the stored status JSON
 * to send_url through PostData, and applies the server's JSON reply to SharedPref. onCreate must
 * set context and pref before send_data runs, since send_data and the reply handler both read
 * pref. The reply arrives in the PostData task's onPostExecute, which calls sync_online_settings.
 */
package com.solnobex.free.authority.security;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.solnobex.free.authority.SharedPref;
import com.solnobex.free.authority.internet.PostData;

import org.json.JSONException;
import org.json.JSONObject;

public class Authentication extends Service{

    public static String send_url = "https://api.example/authority/index.php/device/get_data";

    Context context;
    String device_id;

    SharedPref pref;



    @Override
    public void onCreate()
    {
        context = this;
        device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        pref = SharedPref.getInstance(context);
        send_data();
    }


    public void send_data()
    {

        String status_json = pref.getStatusJson();

        PostData send_data = new PostData()
        {

            @Override
            public void onPostExecute(String result)
            {
                sync_online_settings(result);
            }
        };

        log("Sending "+status_json);
        // The status travels as the device_data post field.
        send_data.addPostData("device_data", status_json);
        send_data.execute(send_url);

    }


    public void sync_online_settings(String json_status)
    {


        try {
            log("setting "+json_status);

            JSONObject object = new JSONObject(json_status);

            // These logging reads run before any preference write, so a missing no_of_runs,
            // activated, tcode or plan key throws JSONException and nothing is stored.
            log(object.getInt("no_of_runs")+"is no_of_runs");
            log(Boolean.valueOf(object.getBoolean("activated"))+"is activated");
            log(object.getString("tcode")+" is tcod");
            log(object.getString("plan")+" is type");

            pref.setNoOfRuns(object.getInt("no_of_runs"));



            // Read as text so that both a JSON true and the string "true" count; Boolean.valueOf
            // gives true only for "true" in any letter case, and false for anything else.
            Boolean activate = Boolean.valueOf(object.getString("activated"));

            if(activate)
            {
                log("setting variables");
                pref.setActivationTime(object.getString("time_activated"));
                pref.setTransactionCode(object.getString("tcode"));
                pref.setSubscription(object.getString("plan"));
                pref.setRegistered(true);
                pref.setActivationValid(true);
                pref.setCurrentVersion(object.getInt("version"));
            }

            else
            {
                // Any reply whose activated value is not true clears both flags and leaves the
                // other stored values as they were.
                pref.setActivationValid(false);
                pref.setRegistered(false);

            }

        } catch (JSONException e) {
            log("error parsing json "+e.getMessage()+" caused by "+e.getCause());
        }


    }




    private void toast(String msg)
    {
    }

    public void log(String msg)
    {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
