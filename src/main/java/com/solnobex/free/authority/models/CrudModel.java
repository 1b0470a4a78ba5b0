/*
 * Loads every category from CategoryDAO in a background task, page by page. Each page goes to
 * publishProgress, so it reaches the UI thread through onProgressUpdate, while indexed_result
 * collects the lowercased titles for getIndexedResult. The task result is always null, so all data
 * travels through progress updates.
 */
package com.solnobex.free.authority.models;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solnobex.free.authority.dao.CategoryDAO;

import java.util.ArrayList;

public class CrudModel extends AsyncTask<ListItems,ArrayList<ListItem>,ArrayList<ListItem>> {

    int index_counter;
    String[] indexed_result;
    public int indexed_result_counter;

    Context context;
    /**
     * The total item count is divided by this to get the page size; with 400 categories each call
     * asks for 10.
     */
    public static final int NO_OF_TRIPS = 40;

    public CrudModel(Context maincontext)
    {
        this.context = maincontext;

    }


    public String[] getIndexedResult()
    {
        return indexed_result;
    }


    @Override
    protected ArrayList<ListItem> doInBackground(ListItems... types) {
        // Only CATEGORIES is handled; any other value loads nothing and returns null.
        switch (types[0])
        {
            case CATEGORIES:
                CategoryDAO db = new CategoryDAO(context);
                boolean more_to_load = true;
                int ctr=0;
                int items = db.getNoOfItems();

                int n = items/NO_OF_TRIPS;
                // Sized to the count read before loading; ctr is both the write position here and
                // the offset passed to getAllCategories.
                indexed_result = new String[items];
                // load the categories in batches, publishing each batch and indexing its lowercased titles
                while(more_to_load) {
                    ArrayList<? extends ListItem> page = db.getAllCategories(ctr, n);
                    // Loading stops only when a page comes back empty.
                    if (page.size()<1) {
                        more_to_load = false;
                    }
                    else
                    {
                        // A fresh list is built for each page because the page's wildcard type
                        // cannot be published as ArrayList<ListItem>.
                        ArrayList<ListItem> list = new ArrayList<>();
                            for(ListItem item: page)
                            {
                                list.add(item);
                                indexed_result[ctr]=item.getTitle().toLowerCase();
                                ctr++;
                            }


                            publishProgress(list);

                    }
                }

                break;
        }

        return null;
    }



    public void log(String msg)
    {
        Log.d("CrudModel",msg);
    }


}
