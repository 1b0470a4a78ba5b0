/*
 * Checks the first-run install on the splash screen and what follows. The progress bar ends at 100
 * with the indexing message, and the splash starts MainActivity, which shows three tabs with Cases
 * first. A second splash start, once the data is installed, goes straight to the main screen.
 */
package com.solnobex.free.authority.views;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestCase {

    @Test
    public void firstRunInstallsThenOpensMainWithThreeTabs() {
        Splash splash = install();
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.installer_progress)).getProgress());
        assertEquals("indexing documents...", ((TextView) splash.findViewById(R.id.progressText)).getText().toString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Cases", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.textView)).getText());

        // The data is already installed, so this new splash starts MainActivity again.
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
