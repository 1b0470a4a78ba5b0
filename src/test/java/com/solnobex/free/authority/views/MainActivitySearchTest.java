/*
 * Exercises the main screen's search mode. The search action hides the tab host, and the text
 * typed in the action bar's AutoCompleteTextView fills a result list some time later. Tapping,
 * filtering, closing and past-search suggestions are then checked. Each test calls openSearch
 * first, and expect types and polls until rows() equals the wanted list of "title type" strings.
 * The last test drives the background searcher directly through a SearchListener, to show that
 * every search reports its end.
 */
package com.solnobex.free.authority.views;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.SearchDAO;
import com.solnobex.free.authority.models.Category;
import com.solnobex.free.authority.models.ListItem;
import com.solnobex.free.authority.models.Search;
import com.solnobex.free.authority.models.SearchListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySearchTest extends AppTestCase {

    /**
     * Set by openSearch; results is the search list it finds once the action has opened search
     * mode.
     */
    MainActivity main;
    ListView results;

    /** Robolectric adds windows as hidden unless asked, and a hidden window shows no drop-down. */
    @Before
    public void markWindowsVisible() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void unmarkWindowsVisible() {
        // Cleared after every test, because a system property outlives the test and would carry
        // into other tests run in the same JVM.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    /** Installs the data, starts the main screen and opens the search from its action. */
    void openSearch() {
        install();
        // windowFocusChanged(true) gives the window focus; AutoCompleteTextView shows its
        // drop-down only while it has window focus.
        main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        idle();
        results = (ListView) main.findViewById(R.id.search_id);
    }

    AutoCompleteTextView bar() {
        return (AutoCompleteTextView) main.getSupportActionBar().getCustomView().findViewById(R.id.etSearch);
    }

    /** Types the text and waits until the result list shows the expected "title type" rows. */
    void expect(String typed, String... rows) throws InterruptedException {
        if (typed != null) {
            bar().setText(typed);
        }
        // When typed is null nothing is set, so the call only waits for a change caused by another
        // action, such as a filter box click. When no rows are given, it waits for an empty list.
        waitFor(() -> rows().equals(Arrays.asList(rows)));
    }

    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getCount(); i++) {
            // Rows are read through the adapter, so the check does not depend on which rows are
            // laid out on screen.
            View row = results.getAdapter().getView(i, null, results);
            rows.add(text(row, R.id.index_title) + " " + text(row, R.id.index_type));
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    void tap(int position) {
        // Only the position identifies the item here; the id argument is 0.
        results.performItemClick(results.getAdapter().getView(position, null, results), position, 0);
    }

    @Test
    public void typedWordListsMatchingRowsOfEachType() throws InterruptedException {
        openSearch();
        // Search mode swaps the tab host out for the search view.
        assertEquals(View.GONE, main.findViewById(android.R.id.tabhost).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_view).getVisibility());
        // In this result the two cases come first, then the legal issue, then the legal term.
        expect("contract", "Adeyemi V Coastal Shipping Ltd *Case", "Ibrahim V Northern Textile Mills *Case",
                "Breach Of Contract *Legal Issue", "Contract *Legal Term");
    }

    @Test
    public void casesBoxKeepsOnlyCases() throws InterruptedException {
        openSearch();
        expect("state", "State V Bello *Case", "Affidavit *Legal Term");
        // Ticking the cases box unticks the all box and narrows the results to cases, so expect
        // gets null and waits without retyping.
        main.findViewById(R.id.filter_cases).performClick();
        expect(null, "State V Bello *Case");
        assertTrue(((CheckBox) main.findViewById(R.id.filter_cases)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.filter_all)).isChecked());
    }

    @Test
    public void tappedResultsOpenTheCaseAndTheTerm() throws InterruptedException {
        openSearch();
        expect("bail", "State V Bello *Case", "Bail *Legal Term");
        tap(0);
        Intent viewCase = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewMaterial.class.getName(), viewCase.getComponent().getClassName());
        // The case row opens ViewMaterial with the case's id, and the tap also stores the title as
        // a past search.
        assertEquals(2, viewCase.getIntExtra("id", -1));
        assertTrue(new SearchDAO(main).SearchExists(title("State V Bello")));

        tap(1);
        Intent term = shadowOf(main).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), term.getComponent().getClassName());
        DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class, term).setup().get();
        // The term screen shows the term in upper case as its title.
        assertEquals("BAIL", dictionary.getSupportActionBar().getTitle());
        String shown = shadowOf((WebView) dictionary.findViewById(R.id.dictionary_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("The release of an accused person"));
    }

    @Test
    public void pastSearchIsOfferedFromTheThirdCharacter() throws InterruptedException {
        openSearch();
        new SearchDAO(main).addSearch(title("ex parte"));
        // Two characters are too few for the drop-down. "parte" then brings up the stored "ex
        // parte", although it is not the start of that text.
        bar().setText("ex");
        idle();
        assertFalse(bar().isPopupShowing());
        bar().setText("parte");
        waitFor(() -> bar().isPopupShowing());
        // The drop-down's list is reached through AutoCompleteTextView's private mPopup field,
        // since the widget offers no public access to it.
        ListView offered = ((ListPopupWindow) ReflectionHelpers.getField(bar(), "mPopup")).getListView();
        View first = offered.getAdapter().getView(0, null, offered);
        assertEquals("ex parte", text(first, R.id.search_autocomplete_text));
        // Picking the suggestion replaces the typed text with it.
        offered.performItemClick(first, 0, 0);
        assertEquals("ex parte", bar().getText().toString());
    }

    @Test
    public void closingAFruitlessSearchRecordsItOnce() throws InterruptedException {
        openSearch();
        // zzqx matches nothing, so expect waits for an empty list.
        expect("zzqx");
        // Clicking the action again closes search; closing with no results shows the request
        // toast.
        shadowOf(main).clickMenuItem(R.id.action_search);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(android.R.id.tabhost).getVisibility());
        assertEquals("We will do our best to add \"zzqx\" in  less than 24 hours. Thanks. ",
                ShadowToast.getTextOfLatestToast());
        // zzqx again and zq also find nothing, but leaving by back adds no toast, and the
        // unreported not-found list still holds zzqx once.
        for (String typed : new String[]{"zzqx", "zq"}) {
            shadowOf(main).clickMenuItem(R.id.action_search);
            expect(typed);
            main.onBackPressed();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        List<Search> notFound = new SearchDAO(main).getNotFoundNotReported();
        assertEquals(1, notFound.size());
        assertEquals("zzqx", notFound.get(0).getTitle());
    }

    /** Every typed word is matched as the start of a word. */
    @Test
    public void everyWordIsAPrefix() throws InterruptedException {
        openSearch();
        // "breach" and "con" must each match the start of a word, so only the legal issue remains.
        expect("breach con", "Breach Of Contract *Legal Issue");
        expect("hab cor", "Habeas Corpus *Legal Term");
    }

    /** The fragments' background searcher ends every search with all its matches, none included. */
    @Test
    public void backgroundSearchReportsItsEnd() {
        Category bail = new Category();
        List<List<ListItem>> finished = new ArrayList<>();
        com.solnobex.free.authority.tools.Search searcher = new com.solnobex.free.authority.tools.Search();
        // The item is searched under the words passed beside it, so a Category with no fields set
        // is still found by "Bail" even though the case differs.
        searcher.addSearchable(new ArrayList<>(Arrays.asList(bail)), new String[]{"bail"});
        searcher.addListener(new SearchListener() {
            public void searchStarted(ArrayList<ListItem> items) {}
            public void searchFound(ListItem item) {}
            public void searchFinished(ArrayList<ListItem> items) { finished.add(items); }
        });
        for (String typed : new String[]{"zzqx", "Bail"}) {
            // Each search is left to finish before the next starts, so finished holds one list per
            // search, in order.
            searcher.doSearch(typed);
            idle();
        }
        // The search with no match still reports its end, with an empty list.
        assertEquals(Arrays.asList(Arrays.asList(), Arrays.asList(bail)), finished);
    }

    /**
     * Builds a Search record that carries only a title, for the DAO calls.
     */
    static Search title(String text) {
        Search search = new Search();
        search.setTitle(text);
        return search;
    }
}
