package com.solnobex.free.authority;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solnobex.free.authority.views.MainActivity;
import com.solnobex.free.authority.views.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the launcher, Splash, as the host does, follows the MainActivity
 * it opens and prints what that shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        Splash splash = install();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        System.out.println("Open tab: " + host.getCurrentTabTag());
        Thread.sleep(600);
        idle();
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            host.setCurrentTab(i);
            idle();
            Thread.sleep(600);
            idle();
            ListView list = (ListView) main.findViewById(android.R.id.list);
            System.out.println("Tab " + host.getCurrentTabTag() + ", " + list.getCount() + " row(s):");
            for (int row = 0; row < list.getCount(); row++) {
                System.out.println("  " + rowText(list.getAdapter().getView(row, null, list)));
            }
        }
    }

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
