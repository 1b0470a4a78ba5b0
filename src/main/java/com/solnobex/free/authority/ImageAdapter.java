/*
 * Grid adapter that shows labels[i] as text and icons[i] as a drawable resource in each grid_item
 * cell. The count comes from labels, so icons needs at least as many entries.
 */
package com.solnobex.free.authority;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter{

    Context context;
    String[] labels;
    int[] icons;

    /**
     * Holds the views of whichever cell getView bound last; each call overwrites both fields.
     */
    TextView textView;

    ImageView imageView;

    public ImageAdapter(Context context, String[] labels, int[]icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return labels.length;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a new view is inflated. A view passed in is reused, and either is bound to item i.
        View grid = view;
        if(view==null){
            grid = layoutInflater.inflate(R.layout.grid_item, null);
        }

            textView = (TextView) grid.findViewById(R.id.item_text);
            imageView = (ImageView)grid.findViewById(R.id.item_icon);

            textView.setText(labels[i]);

            // Any failure loading the drawable, including OutOfMemoryError, is only logged. The
            // cell keeps its text and whatever image the inflated or reused view already had.
            try{
                imageView.setImageDrawable(context.getResources().getDrawable(icons[i]));
            } catch (OutOfMemoryError e){

                log("Out of memory error");
            } catch (Exception e){
                log("Other exception");
            }


            return grid;

    }

    private void log(String message){
        Log.d("Smartshuppr", message);
    }
}
