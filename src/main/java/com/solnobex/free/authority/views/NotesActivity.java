/*
 * Lists saved notes from NotesDAO in a ListView through a NotesCursorAdapter, and lets the user
 * add, edit and delete them. A tap reads the id from the row's note_id text, loads that Note and
 * opens it in an edit dialog. A long press stores the Note in currentNote before the context menu
 * appears, and picking a context item deletes it. Adding and editing both use the new_item layout
 * in an AlertDialog kept in the shared dialog field. After each write, the adapter's cursor is
 * replaced by a fresh full query so the list matches the database.
 */
package com.solnobex.free.authority.views;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.NotesDAO;
import com.solnobex.free.authority.models.Note;
import com.solnobex.free.authority.view_adapters.NotesCursorAdapter;

public class NotesActivity extends AppCompatActivity {
    /**
     * Created in setUpListView; every click, save and delete handler uses it, so they all rely on
     * onCreate having run first.
     */
    NotesDAO dao;
    NotesCursorAdapter nc;
    /**
     * The Note under the most recent long press; onContextItemSelected deletes this one.
     */
    Note currentNote;
    ListView notesList;
    /**
     * Holds only the dialog most recently built by createNote or openNote; cancelNote closes
     * whichever one is stored here.
     */
    AlertDialog dialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        notesList = (ListView) findViewById(R.id.notes_list);
        setUpListView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null makes the CursorAdapter close its current cursor, which releases the query
        // opened in setUpListView or at the last refresh.
        nc.changeCursor(null);
    }

    private void setUpListView() {
        dao = new NotesDAO(getApplicationContext());

        Cursor c = dao.getAllNotesCursor();

        nc = new NotesCursorAdapter(getApplicationContext(), c);
        notesList.setAdapter(nc);
        notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The database id is read from the row's text, not from the position or row id
                // arguments, so note_id must hold an integer string; any other text makes
                // Integer.valueOf throw NumberFormatException.
                TextView idtext = (TextView) view.findViewById(R.id.note_id);
                int id = Integer.valueOf(idtext.getText().toString());
                Note n = dao.getNote(id);
                openNote(n);
            }
        });
        notesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tx = (TextView) view.findViewById(R.id.note_id);
                int id = Integer.valueOf(tx.getText().toString());
                currentNote = dao.getNote(id);
                // Returning false leaves the long press unconsumed, so the registered context menu
                // still opens once currentNote is set.
                return false;
            }
        });
        // Without this registration a long press would set currentNote but no menu would appear.
        this.registerForContextMenu(notesList);

        nc.notifyDataSetChanged();
    }

    public void addNote(View v) {
        createNote();
    }
    public  void log(String message)
    {
        Log.d("NotesActivity",message);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context item leads to deletion, since the item id is never checked; the null test
        // covers a menu shown before any long press set currentNote.
        if (currentNote != null) {
            dao.removeNote(currentNote);
            // changeCursor closes the old cursor and binds a new full query, so the deleted row
            // drops out of the list.
            nc.changeCursor(dao.getAllNotesCursor());
            nc.notifyDataSetChanged();
        }
        return true;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        getMenuInflater().inflate(R.menu.menu_notes, menu);
    }

    public void createNote() {
         AlertDialog.Builder ad = new AlertDialog.Builder(this);

        View vi = LayoutInflater.from(getApplicationContext()).inflate(R.layout.new_item, null);

        final EditText content = (EditText) vi.findViewById(R.id.new_item_body);
        final EditText note_title = (EditText) vi.findViewById(R.id.new_item_title);
        TextView cancel = (TextView) vi.findViewById(R.id.cancel_note);

         final TextView save = (TextView) vi.findViewById(R.id.save_note);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelNote();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title must have at least one character after trimming, so a title of only
                // spaces keeps the dialog open with a toast. The body may be empty.
                if (note_title.getText().toString().trim().length() < 1)
                {
                    toast("Please specifiy Title ");
                    return;
                }
                String note_t = content.getText().toString();
                Note note = new Note();
                note.setContent(note_t);
                note.setTitle(note_title.getText().toString().trim());
                 // The id returned by addNote is shown in the confirmation toast.
                 long id = dao.addNote(note);

                nc.changeCursor(dao.getAllNotesCursor());

                nc.notifyDataSetChanged();
                toast("Note Added "+id);
                cancelNote();
            }
        });

        ad.setView(vi);

        dialog =  ad.create();
        dialog.show();


    }
    /**
     * Works like createNote, but fills the fields from the given Note and saves through updateNote
     * on that same object, so its identity in the database is kept.
     */
    private void openNote(final Note note)
    {
          final AlertDialog.Builder ad = new AlertDialog.Builder(this);

        View vi = LayoutInflater.from(getApplicationContext()).inflate(R.layout.new_item, null);

        final EditText content = (EditText) vi.findViewById(R.id.new_item_body);
        final EditText note_title = (EditText) vi.findViewById(R.id.new_item_title);
        TextView cancel = (TextView) vi.findViewById(R.id.cancel_note);

         final TextView save = (TextView) vi.findViewById(R.id.save_note);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelNote();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (note_title.getText().toString().trim().length() < 1)
                {
                    toast("Please specifiy Title ");
                    return;
                }
                String note_t = content.getText().toString();
                note.setContent(note_t);
                note.setTitle(note_title.getText().toString().trim());
                dao.updateNote(note);

                nc.changeCursor(dao.getAllNotesCursor());

                nc.notifyDataSetChanged();
                toast("Note Saved");
                cancelNote();
            }
        });
        // A null note shows no dialog; the listeners above are then attached to a view that is
        // never displayed.
        if(note != null)
        {
            note_title.setText(note.getTitle());
            content.setText(note.getContent());

            ad.setView(vi);

            dialog =  ad.create();
            dialog.show();
        }
    }
    private void toast(String message)
    {
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
    }
    public void cancelNote() {
        // Needs a dialog built first by createNote or openNote; while dialog is still null this
        // throws NullPointerException.
        dialog.cancel();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
