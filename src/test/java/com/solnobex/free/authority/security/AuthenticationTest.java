/*
 * Runs the licence service that MainActivity starts first against a PublisherServer, and checks
 * what it writes back into SharedPref. The run count and the registered flag are set beforehand
 * and then changed while the reply is still pending, so the assertions show that the final values
 * come from the server's answer.
 */
package com.solnobex.free.authority.security;

import android.content.Intent;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.SharedPref;
import com.solnobex.free.authority.server.PublisherServer;
import com.solnobex.free.authority.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest extends AppTestCase {

    @Test
    public void licenceSyncStoresTheServersRunsAndLeavesTheAppUnregistered() throws Exception {
        install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        // The first queued service is the licence one, and UpdaterTest skips it to reach the
        // Updater.
        assertEquals(Authentication.class.getName(), started.getComponent().getClassName());
        SharedPref pref = SharedPref.getInstance(main);
        pref.setNoOfRuns(4);
        pref.setRegistered(true);
        PublisherServer server = new PublisherServer();
        Authentication.send_url = server.at(Authentication.send_url);

        // onCreate reports 4 runs at once; the answer is applied when the main looper next runs.
        Robolectric.buildService(Authentication.class, started).get().onCreate();
        // Zeroed after the report went out, so reading 4 afterwards shows that the reply, not the
        // earlier value, set it.
        pref.setNoOfRuns(0);
        idle();
        server.stop();

        assertEquals(4, pref.getNoOfRuns());
        // true was stored beforehand, so false here comes from the reply.
        assertFalse(pref.isRegistered());
    }
}
