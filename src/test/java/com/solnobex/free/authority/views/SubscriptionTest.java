/*
 * Checks the subscription screen's days-left text, and SharedPref's plan validity, for trial mode,
 * each plan length, an expired plan and the purchase path. plan stores a plan name and an
 * activation time a given number of seconds in the past. Each test opens a fresh screen
 * afterwards, so the screen reads those stored values when it is created.
 */
package com.solnobex.free.authority.views;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends AppTestCase {

    /**
     * One hour in seconds, the unit of the stored activation time.
     */
    private static final long HOUR = 3600;

    private SharedPref pref() {
        return SharedPref.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a plan activated the given number of seconds ago (activation_time is in seconds). */
    private void plan(String name, long secondsAgo) {
        pref().setSubscription(name);
        // Example: secondsAgo of 40 * HOUR is 144000, so the stored time is the current time in
        // seconds minus 144000.
        pref().setActivationTime(String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo));
    }

    private Subscription open() {
        return Robolectric.buildActivity(Subscription.class).setup().get();
    }

    private static String text(Subscription s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void trialModeShowsTrialsLeft() {
        // Three runs have been used and the details report 7 sessions left, so the trial allows
        // 10.
        pref().setNoOfRuns(3);
        Subscription s = open();
        assertEquals("0 Day(s)", text(s, R.id.days_left));
        assertTrue(text(s, R.id.days_left_details).contains("trial mode"));
        assertTrue(text(s, R.id.days_left_details).contains("You have 7 more sessions"));
    }

    @Test
    public void validPlanShowsDaysLeft() {
        plan("Three Months Plan", 40 * HOUR);
        Subscription s = open();
        // 40 hours into a 93-day plan: 2232 hours minus 40 leaves 2192, or about 91.3 days, shown
        // as 92, so a part day counts as a whole day.
        assertEquals("92 Day(s)", text(s, R.id.days_left));
        assertTrue(text(s, R.id.days_left_details).startsWith("Your Three Months Plan subscription is valid"));
    }

    @Test
    public void registeredPastTheEndShowsExpiredInRed() {
        pref().setRegistered(true);
        // 31 days and 1 hour after activation on a 31-day plan is one hour past the end: 0 days
        // are shown, with the expired text.
        plan("One Month Plan", 31 * 24 * HOUR + HOUR);
        Subscription lastDay = open();
        assertEquals("0 Day(s)", text(lastDay, R.id.days_left));
        assertTrue(text(lastDay, R.id.days_left_details).startsWith("Your subscription has expired"));
        plan("One Month Plan", 40 * 24 * HOUR);
        Subscription s = open();
        TextView details = (TextView) s.findViewById(R.id.days_left_details);
        // 40 days into a 31-day plan gives 31 − 40 = −9, which is shown as it is, and the details
        // turn red.
        assertEquals("-9 Day(s)", text(s, R.id.days_left));
        assertTrue(details.getText().toString().startsWith("Your subscription has expired"));
        assertEquals(s.getResources().getColor(R.color.red), details.getCurrentTextColor());
    }

    @Test
    public void purchaseOpensPayActivityWithDeviceIdAndRegistersNothing() {
        // ANDROID_ID is set so the device id the pay screen shows can be checked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-42");
        Subscription s = open();
        s.findViewById(R.id.purchase).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        assertEquals("device-42", ((TextView) pay.findViewById(R.id.pay_device_id)).getText().toString());
        // Starting a purchase stores neither registration nor a plan.
        assertFalse(pref().isRegistered());
        assertEquals(null, pref().getSubscription());
    }

    /** Each plan runs 31 days a month, counted in whole days: one hour short of its end leaves 1 day, one day past it is over. */
    @Test
    public void planLengthsInWholeDays() {
        String[] plans = {"One Month Plan", "Three Months Plan", "6 Months Plan", "1 Year Plan"};
        long[] days = {31, 93, 186, 372};
        for (int i = 0; i < plans.length; i++) {
            // One hour before the end, for example 31 days less 1 hour on the one-month plan,
            // leaves one hour, which is shown as 1 day.
            plan(plans[i], days[i] * 24 * HOUR - HOUR);
            assertEquals(plans[i], "1 Day(s)", text(open(), R.id.days_left));
            assertTrue(plans[i], pref().isActivationValid());
            // A day and an hour past the end, for example 32 days and 1 hour on the one-month
            // plan, is no longer valid.
            plan(plans[i], (days[i] + 1) * 24 * HOUR + HOUR);
            assertFalse(plans[i], pref().isActivationValid());
        }
    }
}
