/*
 * Keeps one shared record of the last screen shown, plus a data string for it, in SharedPref and
 * reads both back. saveActivity turns the activity into one of three fixed names and stores it
 * with the data. isActivityInStack and getActivityInStack read the name back and map it to a class
 * through getActivity, and getLastActivityData parses the stored JSON into a key/value map.
 * getParentActivity is a separate fixed child-to-parent lookup over the same three classes.
 */
package com.solnobex.free.authority;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solnobex.free.authority.views.MainActivity;
import com.solnobex.free.authority.views.SecondActivity;
import com.solnobex.free.authority.views.ViewMaterial;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityManager {

    private static ActivityManager instance;
    /**
     * SharedPref key for the data string; the name itself is stored under the literal key
     * last_activity.
     */
    private final String last_activity_data = "last_activity_data";

    private ActivityManager() {

    }

    public static ActivityManager get() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void saveActivity(Activity activity, String data) {
        String activityName = getActivityName(activity);
        SharedPref pref = SharedPref.getInstance(activity.getApplicationContext());
        pref.addString("last_activity", activityName);
        pref.addString(last_activity_data, data);
    }

    /**
     * Returns null for MainActivity and for any class other than the two listed.
     */
    public Class getParentActivity(Class child) {
        if (child == SecondActivity.class)
            return MainActivity.class;
        else if (child == ViewMaterial.class)
            return SecondActivity.class;
        else
            return null;
    }

    public boolean isActivityInStack(Context context) {
        SharedPref pref = SharedPref.getInstance(context);
        String activity = pref.getString("last_activity");
        // An empty stored name counts as absent, the same as null.
        if (activity != null && activity.length() >= 1)
            return true;
        else
            return false;
    }

    public Class getActivityInStack(Context context) {
        SharedPref pref = SharedPref.getInstance(context);
        String aName = pref.getString("last_activity");
        if (aName == null)
            return null;
        else {
            // A stored name outside the three known ones also yields null here.
            return getActivity(aName);
        }
    }


    public HashMap<String, String> getLastActivityData(Context context) {
        SharedPref pref = SharedPref.getInstance(context);
        String activityData = pref.getString(last_activity_data);
        if (activityData == null)
            return null;
        else {
            // Expects an array of objects with string key and value fields, so
            // [{"key":"q","value":"tax"}] gives {q=tax}. On a JSON error, entries added before it
            // stay in the returned map.
            HashMap<String, String> data = new HashMap<>();
            try {
                JSONArray jsonArray = new JSONArray(activityData);
                for(int i=0; i<jsonArray.length();i++){
                    JSONObject object = (JSONObject)jsonArray.get(i);
                    data.put((String)object.get("key"), (String)object.get("value"));
                }
            } catch (JSONException es) {
                log("Error in json " + es.getMessage());
            }
            return data;
        }
    }

    public Class getActivity(String name) {
        Class c = null;
        // A null name throws NullPointerException from the switch, which is why getActivityInStack
        // checks for null first.
        switch (name) {
            case "MainActivity":
                c =  MainActivity.class;
                break;

            case "SecondActivity":
                c =   SecondActivity.class;
                break;

            case "ViewMaterial":
                c =   ViewMaterial.class;
                break;

        }
        return c;
    }

    public String getActivityName(Activity activity) {
        // Any class other than MainActivity and SecondActivity is recorded as ViewMaterial.
        String name = activity.getClass() == MainActivity.class ? "MainActivity" :
                activity.getClass() == SecondActivity.class ? "SecondActivity" :
                        "ViewMaterial";
        return name;
    }

    private void log(String message){
        Log.d("caseLaw.ActivityManager", message);
    }
}
