/*
 * Drives the main screen's three tabs and the issue screen under Robolectric, tapping list rows
 * and checking the intents they start. Each test starts from openMain, which installs the data and
 * waits for the first list to fill. openTab switches tab and then polls the shared
 * android.R.id.list until it shows the expected row count, because the lists fill some time after
 * the switch. tap builds a row through the adapter and clicks it, so a test can check both the
 * row's text and the activity the click started.
 */
package com.solnobex.free.authority.views;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestCase {

    /**
     * Rebuilt before every test by openMain; the helpers look up views on it.
     */
    MainActivity main;

    @Before
    public void openMain() throws InterruptedException {
        install();
        // setup() takes the activity through create, start and resume, so the tab host and its
        // first list exist before the wait below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen opens on the Issues tab, which fills its list half a second later.
        waitFor(() -> ((ListView) main.findViewById(android.R.id.list)).getCount() == 3);
    }

    /**
     * Every tab puts its list under android.R.id.list, so the lookup after the switch returns the
     * new tab's list. rows is the count to wait for, for example 5 on the Cases tab.
     */
    ListView openTab(int index, int rows) throws InterruptedException {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        idle();
        waitFor(() -> ((ListView) main.findViewById(android.R.id.list)).getCount() == rows);
        return (ListView) main.findViewById(android.R.id.list);
    }

    static View tap(ListView list, int position) {
        // Passing null asks the adapter for a fresh row, so the row holds the text the list would
        // show at that position; the click then goes through the list's item listener with the
        // real item id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return row;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void casesTabListsEveryCaseAndOpensOne() throws InterruptedException {
        // Row 0 of the five cases: its id extra is 5 and its title is passed on as the screen
        // title.
        View row = tap(openTab(0, 5), 0);
        assertEquals("Eze v Commissioner of Police", text(row, R.id.document_title));
        assertEquals("2019", text(row, R.id.document_year));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewMaterial.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("id", 0));
        assertEquals("Eze v Commissioner of Police", opened.getStringExtra("title"));
    }

    @Test
    public void issuesTabOpensTheIssuesCasesAndACaseAtItsHeading() throws InterruptedException {
        // Row 2 of the Issues tab carries category id 1, and its count text matches the three
        // cases the issue screen then lists.
        View row = tap(openTab(1, 3), 2);
        assertEquals("Jurisdiction", text(row, R.id.category_title));
        assertEquals("About 3 Document(s)", text(row, R.id.category_occurence));
        Intent issue = shadowOf(main).getNextStartedActivity();
        assertEquals(1, issue.getIntExtra("categoryId", 0));

        // The intent the Issues tab started is handed to SecondActivity, so it reads the same
        // categoryId.
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, issue).setup().get();
        ListView cases = (ListView) second.findViewById(R.id.caseList);
        assertEquals(3, cases.getCount());
        row = tap(cases, 0);
        Intent opened = shadowOf(second).getNextStartedActivity();
        // The opened case's id must equal the id text on the tapped row, and skip_to carries the
        // issue's title so the case opens at that heading.
        assertEquals(text(row, R.id.document_id), String.valueOf(opened.getIntExtra("id", 0)));
        assertEquals("Jurisdiction", opened.getStringExtra("skip_to"));
    }

    @Test
    public void issueWithNoCasesOpensAnEmptyList() {
        // Started with no intent extras, so there is no categoryId; the list must still be built,
        // with no rows.
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class).setup().get();
        assertEquals(0, ((ListView) second.findViewById(R.id.caseList)).getCount());
    }

    @Test
    public void searchTextAndLeavingATabBeforeItsListIsBuilt() throws InterruptedException {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        // The Dictionary tab registered last; its list is built half a second later.
        main.tabs.get(main.tabs.size() - 1).filter("bail");
        openTab(0, 5);
        Thread.sleep(600);
        idle();
        assertEquals(5, ((ListView) main.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void dictionaryTabShowsATermsHtml() throws InterruptedException {
        // Tapping a term opens an AlertDialog whose WebView receives the term's HTML through
        // loadDataWithBaseURL.
        tap(openTab(2, 6), 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        WebView term = (WebView) dialog.findViewById(R.id.dictionary_view);
        assertTrue(shadowOf(term).getLastLoadDataWithBaseURL().data.contains("<h1>Affidavit</h1>"));
    }
}
