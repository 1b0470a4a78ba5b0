/*
 * Checks what the case screen loads into its WebView. The tests cover a body taken from the
 * installed data, one taken from the database, the not-found layout for an empty body, and the
 * find run when a skip_to heading is given. open builds the screen from an intent with id, title
 * and skip_to; page and shown read its WebView and the HTML last loaded into it. FindingWebView,
 * taken from the WebView as its shadow, records each find.
 */
package com.solnobex.free.authority.views;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.FindingWebView;
import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.models.Case;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewMaterialTest extends AppTestCase {

    @Before
    public void installData() {
        install();
    }

    static ViewMaterial open(int id, String title, String skipTo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewMaterial.class)
                .putExtra("id", id).putExtra("title", title).putExtra("skip_to", skipTo);
        ViewMaterial view = Robolectric.buildActivity(ViewMaterial.class, intent).setup().get();
        idle();
        return view;
    }

    static WebView page(ViewMaterial view) {
        return (WebView) view.findViewById(R.id.material_view);
    }

    static String shown(ViewMaterial view) {
        return shadowOf(page(view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheBodyFromItsKeyFileOrTheDatabaseOrNotFound() {
        // Case 2 of the installed data shows its full body.
        assertTrue(shown(open(2, "State v Bello", null)).contains("State v Bello (1998)"));

        Case fresh = new Case();
        fresh.setTitle("Musa v Musa");
        fresh.setContent("<p>The appeal was allowed.</p>");
        fresh.setYear(2020);
        // addCase returns the new row id as a long. The body of a case added after install is read
        // from the database and loaded unchanged.
        int id = (int) new CaseDAO(RuntimeEnvironment.getApplication()).addCase(fresh);
        assertEquals("<p>The appeal was allowed.</p>", shown(open(id, "Musa v Musa", null)));

        // An empty body makes the screen hide the WebView and show the not-found layout.
        fresh.setContent("");
        id = (int) new CaseDAO(RuntimeEnvironment.getApplication()).addCase(fresh);
        ViewMaterial missing = open(id, "Musa v Musa", null);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.not_found_layout).getVisibility());
        assertEquals(View.GONE, page(missing).getVisibility());
    }

    @Test
    public void openedFromAnIssueFindsThatIssuesHeading() {
        FindingWebView first = Shadow.extract(page(open(1, "Adeyemi v Coastal Shipping Ltd", "Jurisdiction")));
        // skip_to is matched to the case's numbered headings in upper case: Jurisdiction is
        // heading 1 of case 1, so the find text is ". 1. JURISDICTION".
        assertEquals("[. 1. JURISDICTION]", first.finds.toString());
        FindingWebView second = Shadow.extract(page(open(1, "Adeyemi v Coastal Shipping Ltd", "Breach Of Contract")));
        assertEquals("[. 2. BREACH OF CONTRACT]", second.finds.toString());
        FindingWebView third = Shadow.extract(page(open(2, "State v Bello", "Fair Hearing")));
        assertEquals("[. 1. FAIR HEARING]", third.finds.toString());
        // A case opened from its tab or from search just shows the page.
        ViewMaterial plain = open(1, "Adeyemi v Coastal Shipping Ltd", null);
        // With no skip_to, no find is run, and the page still holds the whole text.
        assertTrue(((FindingWebView) Shadow.extract(page(plain))).finds.isEmpty());
        assertTrue(shown(plain).contains("RATIO DECIDENDI"));
    }
}
