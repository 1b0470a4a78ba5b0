/*
 * Binds the rows of a database Cursor to the cases_list layout. newView inflates a row, and
 * bindView, called with the cursor already moved to the row's position, copies column 0 as the id,
 * column 1 as the title and column 2 as the year. As with any CursorAdapter, the cursor needs an
 * _id column.
 */
package com.solnobex.free.authority.view_adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.solnobex.free.authority.R;

public class CaseCursorAdapter extends CursorAdapter {

    LayoutInflater mInflater;
    private Context context;
    private int mSelectedPosition;

    public CaseCursorAdapter(Context context, Cursor c) {
        // Flags of 0 register no content observer and no auto-requery, so the caller must swap in
        // a fresh cursor to show changed data.
        super(context, c, 0);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Inflate and return the layout for this view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with attachToRoot false keeps the parent's layout params and leaves
        // attaching the row to the list.
        View v = mInflater.inflate(R.layout.cases_list, parent, false);
        return v;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        TextView title = (TextView) view.findViewById(R.id.document_title);
        TextView year = (TextView) view.findViewById(R.id.document_year);
        TextView id = (TextView) view.findViewById(R.id.document_id);
        title.setText(cursor.getString(1));
        id.setText(cursor.getInt(0)+"");
        year.setText(cursor.getString(2));
    }

    public void log(String message) {
        Log.d("CaseCursorAdapter ", message);
    }

    /**
     * Capitalises the first character and each character after a space separator without lowering
     * the rest, so "the STATE v. doe" becomes "The STATE V. Doe"; an empty string returns empty.
     */
    private String toCapitalCase(String s) {
        char[] c = s.toCharArray();
        boolean next_capital = true;
        StringBuilder titleCase = new StringBuilder();
        for (char ch : c) {

            if (Character.isSpaceChar(ch)) {
                next_capital = true;
            } else if (next_capital) {
                ch = Character.toTitleCase(ch);
                next_capital = false;
            }
            titleCase.append(ch);
        }
        return titleCase.toString();
    }
}
