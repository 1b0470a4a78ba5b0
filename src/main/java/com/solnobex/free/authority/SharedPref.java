/*
 * Wraps the private "settings" SharedPreferences in one shared instance holding app flags,
 * counters and strings, and every setter commits its change synchronously. Trial state comes from
 * a run counter compared with trial_limit. Subscription validity comes from a stored plan name and
 * an activation time in seconds. Update checks compare the installed versionCode with a stored
 * version. Many typed getters and setters pass through the generic setBoolean, setInteger,
 * getBoolean, getString and addString helpers.
 */
package com.solnobex.free.authority;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Date;

public class SharedPref {

    public static String app_url  = "http://updates.example/important.php";
    /**
     * Run count at which isTrialMode turns false and getTrialsLeft reaches zero.
     */
    public static int trial_limit = 10;
    public static String DATABASE_NAME="authority_db";
    public static String category_tb_name="category_tb";
    public static String cases_tb_name="case_table";
    public static String case_to_category_tb_name="case_to_category";

    SharedPreferences pref;

    Context context;

    private static SharedPref instance;

    private SharedPref(Context context) {
        pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * The first call's context is kept for the life of the instance, and contexts passed to later
     * calls are ignored.
     */
    public static SharedPref getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPref(context);

        }
        return instance;
    }

    public boolean isAdsAllowed() {
        return false;
    }

    public void setAdsAllowed(boolean value) {
        setBoolean(value, "show_ads");
    }


    public boolean getLoadedBefore() {
        return getBoolean("loaded_before");
    }

    /**
     * Also sets show_ads to true on every call, whatever value is passed.
     */
    public void setLoadedBefore(boolean value) {
        setBoolean(value, "loaded_before");
        setBoolean(true, "show_ads");
    }

    /**
     * Defaults to -1, so before any version is stored the app counts as up to date.
     */
    public int getCurrentVersion() {
        return pref.getInt("version", -1);
    }

    public void setCurrentVersion(int v) {
        setInteger("version", v);
    }

    /**
     * Returns -1 if the package lookup fails.
     */
    public int getAppVersion() {
        int a = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            a = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return a;
    }

    /**
     * Example: installed 7 and stored 7 gives true and resets the warnings to 10; installed 5 and
     * stored 7 gives false and leaves the warning count as it is.
     */
    public boolean isUpToDate() {
        boolean up = getAppVersion() >= getCurrentVersion();
        if (up) {
            setUpdateWarningsLeft(10);
        }

        return up;
    }


    public void setUpdateWarningsLeft(int i){
        setInteger("UpdateWarnings", i);
    }

    public int getUpdateWarningsLeft() {
        return pref.getInt("UpdateWarnings", 10);
    }

    public boolean getUpdateAvailable() {
        return getAppVersion() < getCurrentVersion();
    }

    /**
     * There is no lower bound, so calls past zero store negative counts.
     */
    public void DecreaseUpdateWarningsLeft() {
        int updateW = getUpdateWarningsLeft();
        updateW--;
        setInteger("UpdateWarnings", updateW);
    }

    public void setAdRipeForDisplay(Boolean addRipe) {
        setBoolean(addRipe, "add_ripe");
    }

    public boolean getAdRipeForDisplay() {
        return getBoolean("add_ripe");
    }


    public boolean isRegistered() {
        return pref.getBoolean("activated", false);
    }

    public void setRegistered(boolean registered) {
        SharedPreferences.Editor editPref = pref.edit();
        editPref.putBoolean("activated", registered);
        editPref.commit();
    }

    public boolean isTrialMode() {

        // Example with trial_limit 10: at 10 runs this is false even if trial_mode is true; at 9
        // runs it returns the stored flag, which is true when never set.
        if (getNoOfRuns() >= trial_limit) {
            return false;
        } else {
            return pref.getBoolean("trial_mode", true);

        }

    }


    public void setRated(boolean rated) {
        setBoolean(rated, "rated");
    }

    public Boolean getRated(){
        return getBoolean("rated");
    }

    public void setTrialMode(boolean mode) {
        setBoolean(mode, "trial_mode");
    }

    public void setActivationValid(boolean valid) {
        setBoolean(valid, "activation_valid");
    }

    public boolean isActivationValid() {

        // With no stored subscription or an unrecognised plan name, time left is 0, which counts
        // as valid. It turns false only after the plan's days run out.
        return getSubscriptionTimeLeft()>=0 ? true : false;
    }

    /**
     * Days are allowed by exact trimmed plan name: 31, 93, 186 or 372. Example: a One Month Plan
     * activated 10 days ago leaves 21. When a subscription is stored, activation_time must hold a
     * numeric string or Long.valueOf throws.
     */
    private long getSubscriptionTimeLeft() {
        long timeLeft = 0;
        String subscription = SharedPref.getInstance(context).getSubscription();


        if(subscription != null) {
            String time_string = SharedPref.getInstance(context).getActivationTime();
            long time = Long.valueOf(time_string);

            switch (subscription.trim()) {
                case "One Month Plan":
                    long days = resolveDaysBetweenTime(System.currentTimeMillis(), time);
                    timeLeft = 31 - days;
                    break;

                case "Three Months Plan":
                    days = resolveDaysBetweenTime(System.currentTimeMillis(), time);
                    timeLeft = 93 - days;
                    break;

                case "6 Months Plan":
                    days = resolveDaysBetweenTime(System.currentTimeMillis(), time);
                    timeLeft = 186 - days;
                    break;

                case "1 Year Plan":
                    days = resolveDaysBetweenTime(System.currentTimeMillis(), time);
                    timeLeft = 372 - days;
                    break;
            }
        }

        return timeLeft;
    }

    // time1 is in milliseconds, time2 in seconds
    private long resolveDaysBetweenTime(long time1, long time2){
        Date date1 = new Date(time1);

        Date date2 = new Date(time2 * 1000L);
        // Integer division truncates, so 47 hours counts as 1 day, and a time2 in the future gives
        // a negative count.
        int numberOfDays = (int) ((date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));
        return numberOfDays;
    }


    public void setBoolean(boolean value, String key) {
        // commit writes synchronously, so the value is stored before the method returns.
        SharedPreferences.Editor editPref = pref.edit();
        editPref.putBoolean(key, value);
        editPref.commit();
    }


    /**
     * Read, increment and write happen as three separate steps on the stored counter.
     */
    public void updateNoOfRuns() {
        int i = getNoOfRuns();
        i++;
        setNoOfRuns(i);
    }

    public int getNoOfRuns() {
        int i = pref.getInt("no_of_runs", 0);
        return i;
    }

    public void setNoOfRuns(int j) {
        setInteger("no_of_runs", j);
    }

    public void setInteger(String key, int value){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    /**
     * Returns null for a missing key, which callers such as ActivityManager treat as unset.
     */
    public String getString(String key) {
        return pref.getString(key, null);
    }

    public void addString(String key, String value) {
        SharedPreferences.Editor editPref = pref.edit();
        editPref.putString(key, value);
        editPref.commit();
    }

    public void setUpdateIndex(int index) {
        addString("update_index", index+"");
    }

    public int getUpdateIndex() {
        // Stored as a string; 0 when unset, and a non-numeric value throws NumberFormatException.
        return Integer.valueOf(pref.getString("update_index", "0"));
    }

    public boolean isAnalyticsAllowed() {
        return false;
    }

    public void setPaused(boolean begin) {
        setBoolean(begin, "paused");
    }

    public String getDeviceId() {
        String deviceId =   Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    public void setActivationTime(String value) {
        addString("activation_time", value);
    }

    public String getActivationTime(){
        return getString("activation_time");
    }

    public String getStatusJson() {
        String json = "";
        // Builds JSON text by concatenation: a run count of 3 gives a leading space, then {"id":
        // "…", "no_of_runs":3} with the ANDROID_ID string inside the quotes.
        String s = " {"+"\"id\": \""+getDeviceId()+"\", \"no_of_runs\":"+getNoOfRuns()+"}";
        json+=s;
        return json;
    }

    public void setTransactionCode(String code) {
        addString("tcode", code);
    }

    public String getTransactionCode() {
        return getString("tcode");
    }

    public int getTrialsLeft(){
        // Clamped at zero: with a limit of 10, 4 runs gives 6 and 12 runs gives 0.
        return trial_limit - getNoOfRuns() >= 0 ? trial_limit - getNoOfRuns() : 0;
    }

    public void setSubscription(String s) {
        addString("subscription", s);
    }

    public String getSubscription(){
        return getString("subscription");
    }

    public boolean getPaused(){
        return getBoolean("paused");
    }
}
