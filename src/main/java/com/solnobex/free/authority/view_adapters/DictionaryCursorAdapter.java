/*
 * Binds dictionary rows from a Cursor to the dictionary_list layout, taking column 0 as the id and
 * column 1 as the term, which is lower-cased and then title-cased before it is shown.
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

public class DictionaryCursorAdapter extends CursorAdapter {

    LayoutInflater mInflater;
    private Context context;
    private int mSelectedPosition;

    public DictionaryCursorAdapter(Context context, Cursor c) {
        // Flags of 0 mean the adapter does not watch the cursor for changes, so new data needs a
        // new cursor.
        super(context, c, 0);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Inflate and return the layout for this view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.dictionary_list, parent, false);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView title = (TextView) view.findViewById(R.id.dictionary_title);
        TextView id = (TextView) view.findViewById(R.id.dictionary_id);
        id.setText(cursor.getString(0));
        title.setText(toCapitalCase(cursor.getString(1)));
    }

    private String toCapitalCase(String s) {
        // The first character and each character after a space separator are capitalised: "habeas
        // CORPUS" becomes "Habeas Corpus", and repeated spaces are kept as they are.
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
