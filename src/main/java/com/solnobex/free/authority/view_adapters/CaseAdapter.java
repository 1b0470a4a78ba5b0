/*
 * Adapts an in-memory list of Case objects to list rows built from the documents_list layout.
 * getView inflates a row only when no recycled view is offered, caches its three TextViews in a
 * ViewHolder tag, and then fills them from the Case at the requested position.
 */
package com.solnobex.free.authority.view_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.models.Case;

import java.util.ArrayList;

public class CaseAdapter extends BaseAdapter {

    Context context;
    int layout = R.layout.documents_list;
    ArrayList<Case> items;

    public CaseAdapter(Context context, ArrayList<Case> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Holds a row's TextViews so that a recycled row skips repeated findViewById lookups; it is
     * stored as the row's tag.
     */
    class ViewHolder {
        public TextView title;
        public TextView year;
        public TextView id;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(layout, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.document_title);
            viewHolder.year = (TextView) rowView.findViewById(R.id.document_year);
            viewHolder.id = (TextView) rowView.findViewById(R.id.document_id);
            // Later calls read this tag back, so every row created here must carry a ViewHolder.
            rowView.setTag(viewHolder);
        }
        //fill the data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // The position must lie within items, or get throws IndexOutOfBoundsException.
        Case c = items.get(i);
        String title = c.getTitle();
        int year = c.getYear();
        int id = c.getId();
        holder.title.setText(title);
        // The numbers are joined with an empty string because setText(int) would treat them as
        // string resource ids; a year of 1998 shows as "1998".
        holder.id.setText(id + "");
        holder.year.setText(year+"");
        return rowView;
    }
}
