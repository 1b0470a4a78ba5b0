/*
 * Turns each row of a notes Cursor into a notes_list_item view. The CursorAdapter base moves the
 * cursor to each position and reuses views. newView only inflates an empty row, and bindView fills
 * its three text fields from the current row.
 */
package com.solnobex.free.authority.view_adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.solnobex.free.authority.R;

/**
 * Binds note rows. Column 0 is shown as the id, column 1 as the title and column 2 as the time.
 */
public class NotesCursorAdapter extends CursorAdapter {
    LayoutInflater mInflater;

    public NotesCursorAdapter(Context context, Cursor c) {
        // With flags of 0, no content observer is registered, so the list does not refresh itself
        // when notes change and a new cursor must be supplied.
        super(context, c, 0);
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row to itself.
        return mInflater.inflate(R.layout.notes_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView id = (TextView) view.findViewById(R.id.note_id);
        TextView title = (TextView) view.findViewById(R.id.note_title);
        TextView time = (TextView) view.findViewById(R.id.note_time);
        // getString turns the integer id column into text for display.
        id.setText(cursor.getString(0));
        title.setText(cursor.getString(1));
        time.setText(cursor.getString(2));
    }
}
