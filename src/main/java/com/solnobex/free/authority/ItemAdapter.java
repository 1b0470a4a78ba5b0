/*
 * List adapter that binds each Item's title and document count into a list_layout row. Rows are
 * recycled through a ViewHolder stored in the row's tag.
 */
package com.solnobex.free.authority;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<Item> {

    Context context;
    ArrayList<Item> items;

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView itemTitle;
        public TextView itemNos;
        public ImageView forward_icon;
    }

    public ItemAdapter(Activity context, ArrayList<Item> items){
        super(context, R.layout.list_layout, items);
        this.items = items;
        this.context = context;
    }

    /**
     * Short toast shown on the context given at construction.
     */
    public void toast(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adapter. Gets items from a list then displays it
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only a freshly inflated row gets a new holder; a recycled convertView already carries
        // one in its tag, which getTag reads below.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.list_layout, null);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.itemTitle = (TextView) rowView.findViewById(R.id.list_title);
            viewHolder.itemNos = (TextView) rowView.findViewById(R.id.list_nos);
            viewHolder.forward_icon = (ImageView)rowView.findViewById(R.id.forward);

            rowView.setTag(viewHolder);

        }

        // initialize list
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.itemTitle.setText(items.get(position).getTitle());
        // The count is wrapped in text around the stored string: "12" becomes " 12 Documents", and
        // a null count gives " null Documents".
        holder.itemNos.setText(" " + items.get(position).getNoOfItems() + " Documents");

        return rowView;
    }
}
