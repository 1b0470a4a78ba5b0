/*
 * Checks what the main screen does from its menu and on back. About and Contact us each start a
 * screen showing their text, and back shows a rate prompt or an update prompt depending on stored
 * preferences. Resuming sends one analytics screen hit. The prompts are custom AlertDialogs, found
 * through ShadowAlertDialog and told apart by their dialog_title text. Each test first sets values
 * in the SharedPref singleton to choose the path it follows.
 */
package com.solnobex.free.authority.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.solnobex.free.authority.AnalyticsApplication;
import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.Contact_Us;
import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen: About and Contact us from the menu, the back-press prompts, the analytics hit. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuAndBackTest extends AppTestCase {

    private SharedPref pref() {
        return SharedPref.getInstance(RuntimeEnvironment.getApplication());
    }

    private MainActivity main() {
        // install() returns the Splash, which has already started the main screen; building
        // MainActivity from that intent repeats the start the app makes.
        Intent next = shadowOf(install()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Opens the screen the menu item starts and returns the text it shows. */
    private static String menuScreen(MainActivity main, int item, Class<? extends Activity> screen) {
        shadowOf(main).clickMenuItem(item);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        // Reads the first child of the content frame, so each screen is expected to show its text
        // as its root view.
        return ((TextView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static AlertDialog prompt(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void aboutAndContactUsOpenFromTheMenu() {
        MainActivity main = main();
        assertEquals(main.getString(R.string.about_text), menuScreen(main, R.id.action_about_us, About.class));
        assertEquals(main.getString(R.string.contact_text), menuScreen(main, R.id.action_contact_us, Contact_Us.class));
    }

    @Test
    public void backShowsRateUsAndRateNowOpensTheStore() {
        MainActivity main = main();
        // With loaded-before false, the first back press shows the rate prompt and sets the flag
        // to true.
        pref().setLoadedBefore(false); // Splash set it on install
        main.onBackPressed();
        assertTrue(pref().getLoadedBefore());
        AlertDialog rate = prompt("Rate Authority! on Playstore");

        // A newer server version stored now sends Rate Now's own back press to the update prompt,
        // not to System.exit.
        pref().setCurrentVersion(2);
        // Rate Now opens the store listing and marks the app as rated.
        rate.findViewById(R.id.dialog_action).performClick();
        assertEquals("market://details?id=com.solnobex.free.authority",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(pref().getRated());
        prompt("UPDATE AUTHORITY!");
    }

    @Test
    public void newerServerVersionShowsUpdatePromptWhoseCancelCountsDown() {
        MainActivity main = main();
        // A stored version of 2 counts as newer than the installed one, so back shows the update
        // prompt first.
        pref().setCurrentVersion(2);
        main.onBackPressed();
        prompt("UPDATE AUTHORITY!").findViewById(R.id.cancel_dialog).performClick();
        // Cancel takes one warning off the count, leaving 9, and then moves on to the rate prompt.
        assertEquals(9, pref().getUpdateWarningsLeft());
        prompt("Rate Authority! on Playstore");
    }

    @Test
    public void noWarningsLeftShowsUpdatePromptAtLaunchNotCancelableWhoseCancelGoesOnToRateUs() {
        install();
        // With no warnings left, the update prompt appears at launch without any back press, and
        // it cannot be cancelled.
        pref().setUpdateWarningsLeft(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog update = prompt("UPDATE AUTHORITY!");
        assertFalse(shadowOf(update).isCancelable());
        // Its cancel runs the back sequence once: the rate prompt stays up.
        update.findViewById(R.id.cancel_dialog).performClick();
        prompt("Rate Authority! on Playstore");
    }

    @Test
    public void resumeSendsScreenHit() {
        main();
        Tracker tracker = ((AnalyticsApplication) RuntimeEnvironment.getApplication()).getDefaultTracker();
        // Exactly one hit is sent on resume: screen name main_activity, with hit type screenview.
        assertEquals(1, tracker.hits.size());
        assertEquals("main_activity", tracker.hits.get(0).get("&cd"));
        assertEquals("screenview", tracker.hits.get(0).get("&t"));
    }
}
