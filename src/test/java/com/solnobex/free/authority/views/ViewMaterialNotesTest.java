/*
 * Checks how the case screen links the clipboard to notes. Copying text while the screen is open
 * shows the notes button, and mark opens the note dialog holding the copied text. Two saves leave
 * one note, titled with the first 16 characters of the case title plus an ellipsis. Once the
 * controller has destroyed the screen, a later copy leaves the hidden button hidden.
 */
package com.solnobex.free.authority.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.dao.NotesDAO;
import com.solnobex.free.authority.models.Case;
import com.solnobex.free.authority.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewMaterialNotesTest extends AppTestCase {

    @Test
    public void copyShowsNotesMarkShowsTextAndCaseNoteIsSavedThenUpdated() {
        Context app = RuntimeEnvironment.getApplication();
        install();
        Case c = new CaseDAO(app).getAllCases().get(0);
        Intent open = new Intent(app, ViewMaterial.class).putExtra("id", c.getId()).putExtra("title", c.getTitle());
        // The controller is kept so the test can destroy the screen later.
        ActivityController<ViewMaterial> controller = Robolectric.buildActivity(ViewMaterial.class, open).setup();
        ViewMaterial screen = controller.get();
        idle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("page", "the copied words"));
        idle();
        // The notes button is checked only after a clip has been set.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notes).getVisibility());
        screen.findViewById(R.id.mark).performClick();
        EditText marked = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.new_item_body);
        assertEquals("the copied words", marked.getText().toString());

        saveNote(screen, "first");
        saveNote(screen, "second");
        assertEquals("Note Saved", ShadowToast.getTextOfLatestToast());
        List<Note> notes = new NotesDAO(app).getAllNotes();
        assertEquals(1, notes.size());
        // substring(0, 16) requires the first case's title to be longer than 16 characters.
        assertEquals(c.getTitle().substring(0, 16) + "...", notes.get(0).getTitle());
        assertEquals("second", notes.get(0).getContent());

        // A closed screen no longer answers copies made elsewhere.
        screen.findViewById(R.id.notes).setVisibility(View.GONE);
        controller.destroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("page", "later words"));
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.notes).getVisibility());
    }
}
