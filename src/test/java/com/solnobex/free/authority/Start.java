/*
 * Drives the app from start to end and prints what it sees. install() runs Splash, and
 * MainActivity is built from the very intent Splash asked to start. Every tab of the
 * FragmentTabHost is then opened and its list rows are flattened into text. After a search that
 * finds nothing, the licence service and the updater are built from the service intents
 * MainActivity queued, in the order they were queued, with their URLs pointed at a local
 * PublisherServer. Counting rows before and after the updater gives how many cases, issues and
 * mappings it added.
 */
package com.solnobex.free.authority;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.dao.CaseToCategoryMappingDAO;
import com.solnobex.free.authority.dao.CategoryDAO;
import com.solnobex.free.authority.security.Authentication;
import com.solnobex.free.authority.server.PublisherServer;
import com.solnobex.free.authority.update.Updaters;
import com.solnobex.free.authority.views.MainActivity;
import com.solnobex.free.authority.views.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the launcher, Splash, as the host does, follows the MainActivity
 * it opens and prints what that shows, then runs the two services it started against the
 * publisher's stand-in and prints what came back. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        Splash splash = install();
        // Building MainActivity from this intent, rather than a fresh one, keeps any extras Splash
        // put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        System.out.println("Open tab: " + host.getCurrentTabTag());
        // The tabs fill from a thread, so the test sleeps and then idles to let their results
        // reach the main looper.
        Thread.sleep(600);
        idle();
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            host.setCurrentTab(i);
            idle();
            // Each tab switch gets its own wait before the list is read.
            Thread.sleep(600);
            idle();
            ListView list = (ListView) main.findViewById(android.R.id.list);
            System.out.println("Tab " + host.getCurrentTabTag() + ", " + list.getCount() + " row(s):");
            for (int row = 0; row < list.getCount(); row++) {
                // getView without a recycled view builds every row, so rows are read even when
                // they are off screen.
                System.out.println("  " + rowText(list.getAdapter().getView(row, null, list)));
            }
        }
        // A search that finds nothing, closed from the action bar, is kept as not found.
        shadowOf(main).clickMenuItem(R.id.action_search);
        ((TextView) main.findViewById(R.id.etSearch)).setText("habeas corpse");
        shadowOf(main).clickMenuItem(R.id.action_search);

        PublisherServer server = new PublisherServer();
        System.out.println("Publisher's stand-in at " + server.at("/"));
        // send_url is static, so it must be pointed at the server before the service is built and
        // created.
        Authentication.send_url = server.at(Authentication.send_url);
        // The first queued service is taken here and the next one for the updater below, in the
        // order MainActivity started them.
        Robolectric.buildService(Authentication.class, shadowOf(main.getApplication()).getNextStartedService()).create();
        int[] before = counts(main);
        Updaters.pointedAt(server, shadowOf(main.getApplication()).getNextStartedService()).create();
        // Idling lets the updater's posted results finish before the tables are counted again.
        idle();
        int[] after = counts(main);
        SharedPref pref = SharedPref.getInstance(main);
        System.out.println("Licence sync: no_of_runs " + pref.getNoOfRuns() + ", " + (pref.isRegistered() ? "registered" : "not registered"));
        System.out.println("Updates added " + (after[0] - before[0]) + " case(s), " + (after[1] - before[1])
                + " issue(s), " + (after[2] - before[2]) + " mapping(s)");
        // server.notFound lists the not-found searches the updater sent, which here should include
        // the search made above.
        System.out.println("Not-found searches reported: " + server.notFound);
        server.stop();
    }

    /**
     * Returns cases, issues and mappings in that order, which the printed differences read by
     * index 0, 1 and 2.
     */
    static int[] counts(Context context) {
        return new int[]{new CaseDAO(context).getAllCases().size(), new CategoryDAO(context).getAllCategoriesC().getCount(),
                new CaseToCategoryMappingDAO(context).getAllMappings().size()};
    }

    /**
     * Flattens a row view depth first: a TextView gives its text, and a group joins its children
     * with " | " after each, so id 3 and title Tort give "3 | Tort | ".
     */
    static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            text.append(rowText(((ViewGroup) row).getChildAt(i))).append(" | ");
        }
        return text.toString();
    }
}
