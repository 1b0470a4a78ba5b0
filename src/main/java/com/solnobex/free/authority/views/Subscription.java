/*
 * Shows how many days remain on the stored subscription plan, together with a matching message.
 * onCreate binds the two text views in load(), gets the day count from getSubscriptionTimeLeft,
 * and passes it to getCommentary. getCommentary picks the message from SharedPref's plan name,
 * registration flag and trials left. The day count is the plan's length in days minus the whole
 * days since the activation time stored in SharedPref.
 */
package com.solnobex.free.authority.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;

import java.util.Date;

public class Subscription extends AppCompatActivity {

    TextView days_remaining, remaining_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // load must run before getCommentary, because the expired branch changes the color of
        // remaining_details.
        load();
        long daysLeft = getSubscriptionTimeLeft();
         days_remaining.setText(daysLeft+" Day(s)");

        // Narrowed to int for getCommentary; plan lengths of at most 372 days keep normal counts
        // well within range.
        String commentary = getCommentary((int) daysLeft);
        remaining_details.setText(commentary);
    }

    public void purchase_subscription(View v) {
         Intent i = new Intent(getApplicationContext(),PayActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    private String getCommentary(int daysLeft) {
        String s = "";

        SharedPref pref = SharedPref.getInstance(getApplicationContext());
        // Checks run in order: days left, then unregistered trial, then expired (0 days left
        // included).
        if (daysLeft > 0) {
            s = "Your " + pref.getSubscription() + " subscription is valid. You have licence to use Authority! for " + daysLeft + " more Day(s). \n\nThanks for being part of our success story.";
        } else if (!pref.isRegistered()) {
            s = "You are in trial mode. Please purchase a subscription package to access the numerous featurs of Authority!\n\nYou have " + pref.getTrialsLeft() + " more sessions to try Authority!";
        } else if (daysLeft <= 0) {
            // Only the expired message turns red; the other messages keep the layout's color.
            remaining_details.setTextColor(getApplicationContext().getResources().getColor(R.color.red));
            s = "Your subscription has expired. Please purchase a subscription package to access the numerous featurs of Authority!\n\nYou have " + pref.getTrialsLeft() + " more sessions to try Authority!";
        }
        return s;

    }

    private void load() {
        days_remaining = (TextView) findViewById(R.id.days_left);
        remaining_details = (TextView) findViewById(R.id.days_left_details);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subscription, menu);
        return false;
    }

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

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

    private long getSubscriptionTimeLeft() {
        long result = 0;
        long days = 0;
        String subscription = SharedPref.getInstance(getApplicationContext()).getSubscription();
        if (subscription == null) {
            // With no stored plan the count is 0, and a plan name that matches no case below also
            // leaves result at 0.
            return result;
        }

        // activation time is stored in seconds
        String time_string = SharedPref.getInstance(getApplicationContext()).getActivationTime();
        // Long.valueOf throws NumberFormatException if the stored activation time is null or not
        // numeric.
        long time = Long.valueOf(time_string);

        // Plan lengths are 31 days per month: 31, 93, 186 and 372. For a One Month Plan activated
        // 10 days and 5 hours ago, days is 10 and the result is 21; after 40 days it is -9, which
        // getCommentary treats as expired.
        switch (subscription.trim()) {
            case "One Month Plan":
                days = (long) resolveDaysBetweenTime(System.currentTimeMillis(), time);
                result = 31 - days;


                break;
            case "Three Months Plan":
                days = (long) resolveDaysBetweenTime(System.currentTimeMillis(), time);
                result = 93 - days;


                break;
            case "6 Months Plan":
                days = (long) resolveDaysBetweenTime(System.currentTimeMillis(), time);
                result = 186 - days;

                break;
            case "1 Year Plan":
                days = (long) resolveDaysBetweenTime(System.currentTimeMillis(), time);
                result = 372 - days;

                break;
        }

        return result;
    }

    private long resolveDaysBetweenTime(long time1, long time2) {
        Date date1 = new Date(time1);
        // time2 is in seconds and is scaled to milliseconds; time1 is already in milliseconds from
        // currentTimeMillis.
        Date date2 = new Date(time2 * 1000);

        // 86400 * 1000 is 86,400,000 ms per day, and integer division drops partial days, so 36
        // hours gives 1.
        return (int) ((date1.getTime() - date2.getTime()) / (86400 * 1000));
    }


    private void toast(String message)
    {
    }
}
