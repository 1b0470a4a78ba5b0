/*
 * Binds category rows from a Cursor to the categories_list layout, reading column 0 as the id,
 * column 1 as the name and column 2 as a document count. The name is lower-cased and then
 * title-cased before display. A nested AsyncTask can also fetch a category's case count through
 * the DAO off the UI thread and write it into a TextView.
 */
package com.solnobex.free.authority.view_adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.CaseToCategoryMappingDAO;

public class CategoryCursorAdapter extends CursorAdapter {

    LayoutInflater mInflater;
    private Context context;
    private int mSelectedPosition;
    CaseToCategoryMappingDAO dao;

    public CategoryCursorAdapter(Context context, Cursor c) {
        super(context, c, 0);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Inflate and return the layout for this view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.categories_list, parent, false);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView title = (TextView) view.findViewById(R.id.category_title);
        TextView occurence = (TextView) view.findViewById(R.id.category_occurence);
        TextView id = (TextView) view.findViewById(R.id.category_id);
        id.setText(cursor.getString(0));
        title.setText(toCapitalCase(cursor.getString(1)));
        // Column 2 must hold an integer; a value of 12 shows as "About 12 Document(s)".
        occurence.setText("About " + cursor.getInt(2) + " Document(s)");
    }

    private String toCapitalCase(String s) {
        // Lower-casing first makes the result independent of the stored case, so "LAND LAW" and
        // "land law" both become "Land Law".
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

    /**
     * setView must be called before execute, because onPostExecute writes to that view; the first
     * argument passed to execute is the category id.
     */
    private class getOccurences extends AsyncTask<Integer, Integer, Integer> {
        TextView v;

        public void setView(TextView v) {
            this.v = v;
        }

        @Override
        public void onPostExecute(Integer result) {
            v.setText(result + " Documents");
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            int id = integers[0];
            int result = dao.getNoOfCasesMappedToCategory(id);
            return result;

        }
    }
}
