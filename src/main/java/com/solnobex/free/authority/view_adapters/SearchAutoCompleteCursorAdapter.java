/*
 * Shows a Cursor of past searches as search_autocomplete_item rows for a suggestion list. newView
 * inflates each row, and bindView sets its single text field from the cursor's current row.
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
 * Binds past searches. Column 1 is shown as the searched text.
 */
public class SearchAutoCompleteCursorAdapter extends CursorAdapter {
    LayoutInflater mInflater;

    public SearchAutoCompleteCursorAdapter(Context context, Cursor c) {
        // With flags of 0, no content observer is registered, so suggestions change only when the
        // adapter is given a new cursor.
        super(context, c, 0);
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.search_autocomplete_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView text = (TextView) view.findViewById(R.id.search_autocomplete_text);
        // Column 0 is never shown, but the cursor still needs at least two columns.
        text.setText(cursor.getString(1));
    }
}
