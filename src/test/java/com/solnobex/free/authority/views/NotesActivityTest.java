/*
 * Walks the notes screen through adding a note, refusing a blank title, editing and deleting, all
 * in one test. Each step opens the note dialog; save fills the title and body fields of the latest
 * AlertDialog and clicks its save button. row reads the title from a row view on screen, so idle()
 * is run after each change before the list is read.
 */
package com.solnobex.free.authority.views;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.NotesDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest extends AppTestCase {

    private static void save(String title, String body) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.new_item_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.new_item_body)).setText(body);
        dialog.findViewById(R.id.save_note).performClick();
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.note_title)).getText().toString();
    }

    @Test
    public void addsRefusesBlankEditsAndDeletesNotes() {
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class).setup().get();
        ListView list = (ListView) notes.findViewById(R.id.notes_list);
        notes.findViewById(R.id.add_note).performClick();
        // A title made only of spaces is refused with a toast, and nothing is stored.
        save("  ", "body");
        assertEquals("Please specifiy Title ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
        save("Older", "first");
        assertEquals("Note Added 1", ShadowToast.getTextOfLatestToast());
        // The clock moves on by 5 seconds so the second note has a later time; the newest note is
        // listed first, so "Newer" is row 0.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 5000);
        notes.findViewById(R.id.add_note).performClick();
        save("Newer", "second");
        assertEquals("Note Added 2", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(2, list.getCount());
        assertEquals("Newer", row(list, 0));

        // Tapping row 1 opens the dialog for "Older". Saving keeps the title, replaces the body
        // and shows "Note Saved" instead of "Note Added".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        save("Older", "edited");
        idle();
        assertEquals("Note Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("edited", new NotesDAO(notes).getNoteByTitle("Older").getContent());

        // A long press opens an item menu whose first entry deletes the note, leaving only
        // "Older".
        list.getChildAt(0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        idle();
        assertEquals(1, list.getCount());
        assertEquals("Older", row(list, 0));
    }
}
