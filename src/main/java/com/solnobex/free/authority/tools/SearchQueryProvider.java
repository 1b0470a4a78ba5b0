/*
 * Feeds a CursorAdapter's filtering with cursors from IndexDAO. runQuery searches the typed text
 * across the whole index, or within one table once setTable has chosen it. setAdapter and
 * setmSearchText must be called before setTable, which swaps the adapter's cursor and edits the
 * search field.
 */
package com.solnobex.free.authority.tools;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;

import com.solnobex.free.authority.dao.IndexDAO;

public class SearchQueryProvider implements FilterQueryProvider{

    EditText mSearchText;
    String table ="";
    Cursor cursor;
    Context context;
    IndexDAO dao;

    public SearchQueryProvider(Context context){
        this.context = context;
        dao = new IndexDAO(context);
        cursor = dao.searchIndexed("");
    }

    public void setAdapter(CursorAdapter adapter) {
        this.adapter = adapter;
    }

    CursorAdapter adapter;

    public void setmSearchText(EditText mSearchText) {
        this.mSearchText = mSearchText;
    }

    public void setTable(String q){
        table = q;
        if(q.length() < 1){
            cursor =dao.searchIndexed("");
            adapter.changeCursor(cursor);
        }else {
            cursor = dao.searchInTable(q, "");
           adapter.changeCursor(cursor);
        }
        // Appending a space edits the field, so its text listeners are told about the table
        // change.
        mSearchText.setText(mSearchText.getText() +" ");
    }

    public String getTable(){
        return table;
    }

    public void setCursor(Cursor cursor){
        this.cursor = cursor;
    }

    public Cursor getCursor(){
        return cursor;
    }

    @Override
    public Cursor runQuery(CharSequence charSequence) {

        // Only a name longer than one character selects a table; an empty or one-character name
        // searches everything.
        return table.length() >1 ? dao.searchInTable(table, charSequence.toString()) : dao.searchIndexed(charSequence.toString());
    }
}
