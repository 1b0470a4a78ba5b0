/*
 * Keeps a mutable list of ListItem entries and shows each one's title in rows built from a layout
 * the caller supplies. Callers replace the list with changeData or append to it with addData. Both
 * notify observers so the attached list redraws, then log a sample of titles through testData.
 * getView reuses recycled rows and their cached ViewHolder, so only newly inflated rows pay for
 * the findViewById lookup.
 */
package com.solnobex.free.authority.view_adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.models.ListItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    Context context;
    int layout;
    /**
     * Public, so outside code may edit it directly; update must follow such edits so that the list
     * view re-reads the count.
     */
    public ArrayList<ListItem> items = new ArrayList<>();

    /**
     * The layout must contain a TextView with the id title, which getView looks up.
     */
    public CategoryAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    class ViewHolder {
        TextView title;
    }

    public void changeData(List<ListItem> new_items) {
        // Clearing before addAll replaces the entries rather than merging them, so positions
        // restart at zero.
        items.clear();
        items.addAll(new_items);
        notifyDataSetChanged();
        testData("Changed data");
    }

    public void addData(ArrayList<ListItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
        testData("Added new data");
    }

    public void addData(ListItem newItems) {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(layout, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            rowView.setTag(viewHolder);
        }
        //fill the data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        ListItem item = items.get(position);
        String title = item.getTitle();
        holder.title.setText(title);
        return rowView;
    }

    private void log(String message) {
        Log.d("Category Adapter", message);
    }

    /**
     * Logs the current size and tells observers the data changed, for edits made to items outside
     * changeData and addData.
     */
    public void update() {
        log("Count now " + items.size());
        notifyDataSetChanged();
    }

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

    public void testData(String message) {
        log(message);
        // Steps by 200 to log only a sample: with 450 items it logs the titles at positions 0, 200
        // and 400.
        for (int i = 0; i < items.size(); i+=200) {
            log("Item in adapter " + items.get(i).getTitle());
        }
    }
}
