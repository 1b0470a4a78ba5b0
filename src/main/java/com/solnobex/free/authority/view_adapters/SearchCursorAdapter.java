/*
 * Shows mixed search results from a Cursor in the index_list layout. bindView reads column 0 as
 * the id, column 2 as the title and column 3 as the name of the source table, which getType turns
 * into a label such as "*Case"; column 1 is not read here. Titles are lower-cased and then
 * title-cased.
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

public class SearchCursorAdapter extends CursorAdapter {

    LayoutInflater mInflater;
    private Context context;
    private int mSelectedPosition;

    public SearchCursorAdapter(Context context, Cursor c) {
        super(context, c, 0);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Inflate and return the layout for this view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.index_list, parent, false);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView title = (TextView) view.findViewById(R.id.index_title);
        TextView type = (TextView) view.findViewById(R.id.index_type);
        TextView id = (TextView) view.findViewById(R.id.index_id);
        id.setText(cursor.getString(0));
        // Column 3 must hold one of the table names that getType knows, or the type view shows a
        // single space.
        type.setText(getType(cursor.getString(3)));
        title.setText(toCapitalCase(cursor.getString(2)));
    }

    // Maps the source table of a search result to a display label
    public String getType(String table) {
        log("Table is "+table);
        String s;
        // A null table name makes this string switch throw NullPointerException, so column 3 must
        // not be null.
        switch (table) {
            case "case_table":
                s = "*Case";
                break;
            case "category_tb":
                s = "*Legal Issue";
                break;
            case "wordbook":
                s = "*Legal Term";
                break;
            // Names that do not match, including ones that differ only in letter case such as
            // "Wordbook", fall through to a single space.
            default:
                s = " ";
                break;
        }
        return s;
    }

    public void log(String message) {
        Log.d("SearchCursorAdapter", message);
    }

    private String toCapitalCase(String s) {
        // For example, "CONTRACT of sale" becomes "Contract Of Sale".
        char[] c = s.toLowerCase().toCharArray();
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
