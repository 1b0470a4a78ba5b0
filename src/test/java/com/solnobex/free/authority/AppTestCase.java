package com.solnobex.free.authority;

import android.os.Looper;

import com.solnobex.free.authority.views.Splash;

import org.junit.Before;
import org.robolectric.Robolectric;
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
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field instance = SharedPref.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Launches Splash as on a first start, which installs the bundled data. */
    public static Splash install() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle();
        return splash;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: the list tabs fill from a thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
