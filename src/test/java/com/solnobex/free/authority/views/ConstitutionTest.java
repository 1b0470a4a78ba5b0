/*
 * Opens the Constitution screen and checks, in one pass, that its text is loaded into the WebView
 * and that search, next, previous and go-to-section reach the page's find calls. It also checks
 * that saving a note twice keeps a single note. FindingWebView, taken from the WebView as its
 * shadow, records each find in order, so the final list shows exactly which inputs reached the
 * page.
 */
package com.solnobex.free.authority.views;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.FindingWebView;
import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.NotesDAO;
import com.solnobex.free.authority.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConstitutionTest extends AppTestCase {

    @Test
    public void showsSearchesGoesToSectionAndKeepsOneNote() {
        Constitution page = Robolectric.buildActivity(Constitution.class).setup().get();
        idle();
        WebView web = (WebView) page.findViewById(R.id.material_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        String shown = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("<p>4. Every person has the right to life"));
        // Checks that a line break inside the text survives into the loaded HTML; the loaded text
        // is passed as the failure message.
        assertTrue(shown, shown.contains("reasonable time\nby an independent court"));

        List<String> finds = ((FindingWebView) Shadow.extract(web)).finds;
        shadowOf(page).clickMenuItem(R.id.action_search);
        ((EditText) page.getSupportActionBar().getCustomView()).setText("person");
        page.findViewById(R.id.next).performClick();
        page.findViewById(R.id.previous).performClick();
        EditText section = (EditText) page.findViewById(R.id.go_to_section_no);
        section.setText("4");
        page.findViewById(R.id.submit_go_to).performClick();
        // A blank, a non-numeric value and a number beyond the int range each add nothing to
        // finds; only "4" produced the "4." entry.
        for (String ignored : new String[]{" ", "4a", "99999999999"}) {
            section.setText(ignored);
            page.findViewById(R.id.submit_go_to).performClick();
        }
        assertEquals("[person, next, previous, 4.]", finds.toString());

        // The second save updates the note titled Constitution instead of adding a second note.
        saveNote(page, "first");
        saveNote(page, "second");
        List<Note> notes = new NotesDAO(page).getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("Constitution", notes.get(0).getTitle());
        assertEquals("second", notes.get(0).getContent());
    }
}
