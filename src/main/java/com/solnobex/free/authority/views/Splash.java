/*
 * Shows a first-run screen while an Installer loads data, then opens MainActivity. If SharedPref
 * already records a load, onCreate goes straight to MainActivity. Otherwise it starts the
 * installer's loader with this activity as its LoaderListener. The loader reports progress to a
 * ProgressBar and label, and when it finishes the activity records the load and opens the app.
 * Meanwhile a Handler cycles seven tip panels with slide animations every six seconds.
 */
package com.solnobex.free.authority.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;
import com.solnobex.free.authority.installation.Installer;
import com.solnobex.free.authority.installation.LoaderListener;

public class Splash extends AppCompatActivity implements LoaderListener {
    /**
     * Seven tip panels, filled in onCreate in the order install, cases, categories, dictionary,
     * offline, search, talk.
     */
    LinearLayout[] slides = new LinearLayout[7];
    /**
     * indexIn starts one ahead of indexOut, so each tick hides one panel and shows the next: the
     * first tick hides 0 and shows 1.
     */
    int indexIn = 1;
    int indexOut = 0;
    /**
     * Milliseconds between slide ticks, also used for the first tick; 6000 is six seconds.
     */
    int delay = 6000;
    Animation anim1;
    Animation anim2;
    ProgressBar progress;
    TextView progressText;
    boolean activating = false;
    AlertDialog dialog;
    TextView activation_result;
    SharedPref prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loadedBefore = SharedPref.getInstance(getApplicationContext()).getLoadedBefore();
        if (loadedBefore) {
            openApp();
            // The return skips setContentView and the installer, so the views and prefs fields
            // stay null on this path.
            return;
        }
        setContentView(R.layout.activity_splash);
        prefs = SharedPref.getInstance(getApplicationContext());
        progress = (ProgressBar) findViewById(R.id.installer_progress);
        progressText = (TextView) findViewById(R.id.progressText);
        // Re-reads the same flag that the early return above has already checked.
        boolean loaded = SharedPref.getInstance(getApplicationContext()).getLoadedBefore();
        if (!loaded) {
            Installer install = new Installer("SQL", getApplicationContext());
            install.loader.addListener(this);
            // The listener is added before doWork so progress and finish calls reach this activity
            // from the start.
            install.loader.doWork();

            slides[0] = (LinearLayout) findViewById(R.id.tip_install);
            slides[1] = (LinearLayout) findViewById(R.id.tip_cases);
            slides[2] = (LinearLayout) findViewById(R.id.tip_categories);
            slides[3] = (LinearLayout) findViewById(R.id.tip_dictionary);
            slides[4] = (LinearLayout) findViewById(R.id.tip_offline);
            slides[5] = (LinearLayout) findViewById(R.id.tip_search);
            slides[6] = (LinearLayout) findViewById(R.id.tip_talk);
            anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
            anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);

            postAnimation();
        }
    }

    private void postAnimation() {
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both indexes wrap before use. After the tick showing panel 6 and hiding 5, they
                // increase to 7 and 6; the next tick wraps indexIn to 0, showing panel 0 and
                // hiding panel 6.
                if (indexOut >= slides.length) {
                    indexOut = 0;
                }
                if (indexIn >= slides.length) {
                    indexIn = 0;
                }
                animate_slide(indexIn, indexOut);

                // The runnable reposts itself each tick, so the cycle keeps running until the
                // activity finishes.
                if (!isFinishing()) h.postDelayed(this, delay);
                indexIn++;
                indexOut++;
            }
        }, delay);

    }

    private void animate_slide(int indexIn, int indexOut) {

        // Each animation is bound to its panel before starting; the incoming panel is made visible
        // first and the outgoing one is hidden after both have started.
        slides[indexOut].setAnimation(anim2);
        slides[indexIn].setAnimation(anim1);

        slides[indexIn].setVisibility(View.VISIBLE);
        anim1.start();
        anim2.start();
        slides[indexOut].setVisibility(View.GONE);
    }

    private void scheduleToClose() {
        Handler h = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Both branches call openApp, so the app opens 2000 ms after scheduling whatever
                // isRegistered returns.
                if (prefs.isRegistered()) {
                    openApp();
                } else {
                    openApp();
                }
            }
        };
        h.postDelayed(run, 2000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("activating", activating);
    }

    @Override
    public void finished_task(String taskName) {

        toast("finished scanning " + taskName);
        // The flag is saved before opening the app, so the next launch takes the early return in
        // onCreate.
        SharedPref.getInstance(getApplicationContext()).setLoadedBefore(true);
        openApp();
    }

    @Override
    public void report_progress(int seconds, String name) {
        // The reported value is applied directly as the bar's progress, and the task name is shown
        // in lower case.
        progress.setProgress(seconds);
        progressText.setText(name.toLowerCase());
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns false only when none reports
     * connected; a null NetworkInfo counts as not connected.
     */
    public boolean hasConnection() {
        boolean canConnect = true;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork == null || !wifiNetwork.isConnected()) {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork == null || !mobileNetwork.isConnected()) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null || !activeNetwork.isConnected()) {
                    canConnect = false;
                }
            }
        }
        return canConnect;
    }

    private void log(String message)
    {
    }
    private void toast(String message)
    {
    }

    /**
     * finish removes the splash screen, so pressing back in MainActivity does not return to it.
     */
    private void openApp() {

        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class activate extends AsyncTask<String, String, String> {
        String url = "";

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The request URL adds the first argument as the pin parameter, so execute must be
            // given at least one string.
            url = SharedPref.app_url + "?pin=" + strings[0];
            return "hielel";
        }

        @Override
        public void onPostExecute(String result) {
            progress.setVisibility(View.GONE);

            // Only a trimmed result of exactly "1" marks the user registered and opens the app.
            if (result.toString().trim().equals("1")) {
                toast("Thanks so much!");
                prefs.setRegistered(true);
                openApp();
            } else {
                activation_result.setText("Invalid Ticket Password");
            }
        }
    }
}
