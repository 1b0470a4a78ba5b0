/*
 * Supplies autocomplete cursors. Each runQuery asks SearchDAO.searchFor for the typed text and
 * returns a new open cursor for the filtering adapter. The cursor from the constructor's empty
 * query is never returned.
 */
package com.solnobex.free.authority.tools;

import android.content.Context;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;

import com.solnobex.free.authority.dao.SearchDAO;
import com.solnobex.free.authority.view_adapters.SearchAutoCompleteCursorAdapter;

public class SearchedQueryProvider implements FilterQueryProvider {

    Cursor cursor;
    AutoCompleteTextView mSearchText;
    SearchDAO searchDAO;
    public SearchedQueryProvider(Context context){
        searchDAO = new SearchDAO(context);
        cursor = searchDAO.searchFor("");
        cursor.close();
    }

    public void setAdapter(SearchAutoCompleteCursorAdapter adapter) {
        this.adapter = adapter;
    }

    SearchAutoCompleteCursorAdapter adapter;


    @Override
    public Cursor runQuery(CharSequence charSequence) {
        // This local cursor shadows the field, so the field keeps the cursor the constructor
        // opened and closed.
        Cursor cursor  = searchDAO.searchFor(charSequence.toString());
        return cursor;
    }
}
