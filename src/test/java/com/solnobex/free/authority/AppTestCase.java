/*
 * Base class for the Robolectric tests. setUpHost runs before every test. The static helpers
 * install the bundled data through Splash, add a note through a screen's dialog, drain the main
 * looper, and poll until a condition holds.
 */
package com.solnobex.free.authority;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.solnobex.free.authority.views.Splash;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's AsyncTasks on the calling thread, so each step is done when its call returns,
 * and gives every test a SharedPref of its own application.
 */
public abstract class AppTestCase {

    @Before
    public void setUpHost() throws Exception {
        // Runnable::run makes each AsyncTask's background work run on the test thread during
        // execute(), while its onPostExecute still waits for the main looper to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clearing the static instance field by reflection makes the next SharedPref.getInstance
        // build a new object, so values stored by an earlier test don't carry over.
        Field instance = SharedPref.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Launches Splash as on a first start, which installs the bundled data. */
    public static Splash install() {
        // setup() takes Splash through create, start and resume.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Idling runs the work Splash posted, such as task completions, before the caller looks at
        // the result.
        idle();
        return splash;
    }

    /** Saves a note through the screen's note button and its new_item dialog. */
    public static void saveNote(Activity screen, String body) {
        screen.findViewById(R.id.add_note).performClick();
        // The latest dialog is the one the note button just opened, and its body must be set
        // before save_note is clicked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.new_item_body)).setText(body);
        dialog.findViewById(R.id.save_note).performClick();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: the list tabs fill from a thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 tries 50 ms apart, about five seconds in all, before giving up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }
}
