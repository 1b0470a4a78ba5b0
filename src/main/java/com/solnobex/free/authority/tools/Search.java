/*
 * doSearch starts a performSearch task that scans indexed_items by position and takes the ListItem
 * at the same position in searchList, which addSearchable fills. Each match is published from the
 * background thread and passed to every SearchListener on the UI thread: the first through
 * searchStarted, the later ones through searchFound, and the whole list through searchFinished.
 * SEARCHING is a static flag shared by all instances; while it is true, doSearch cancels the
 * current task instead of starting one.
 */
package com.solnobex.free.authority.tools;

import android.os.AsyncTask;
import android.util.Log;

import com.solnobex.free.authority.models.ListItem;
import com.solnobex.free.authority.models.SearchListener;

import java.util.ArrayList;

/**
 * Runs a substring search over indexed_items in the background and reports each match to the
 * listeners as it is found, then the list of all matches, empty if none, when the search ends.
 */
public class Search {

    public String[] indexed_items;
    /**
     * The task last started, kept so a later doSearch can cancel it.
     */
    performSearch pS;

    public static boolean SEARCHING = false;
    private ArrayList<ListItem> searchList = new ArrayList<>();
    public ArrayList<SearchListener> listeners = new ArrayList<>();
    public static  int NO_OF_RESULTS_PER_TRIP = 5;

    public void addListener(SearchListener listener){
        listeners.add(listener);
    }

    /**
     * searchList grows with each call while indexed_items is replaced, so entry i of indexed_items
     * must describe searchList.get(i).
     */
    public void addSearchable(ArrayList<ListItem> searchableList, String[] indexed_items){
        searchList.addAll(searchableList);
        this.indexed_items = indexed_items;
    }

    public void doSearch(String query) {
        if(SEARCHING){
            pS.cancel(true);
        }else {
            pS = new performSearch(){
                @Override
                public void onProgressUpdate(ListItem... items) {
                    ListItem result = items[0];

                    // first_result belongs to each task, so every new search reports its first
                    // match through searchStarted as a one-item list.
                    if (first_result) {
                        first_result = false;
                        ArrayList<ListItem> results = new ArrayList<>();
                        results.add(result);
                        notifySearchStarted(results);
                    } else {
                        notifySearchFound(result);
                    }
                }
            };
            pS.execute(query);
        }
    }

    public void notifySearchFinished(ArrayList<ListItem> results) {
        for(SearchListener listener : listeners){
            listener.searchFinished(results);
        }
    }

    public void notifySearchStarted(ArrayList<ListItem> item){
        for(SearchListener listener : listeners){
            listener.searchStarted(item);
        }
    }

    public void notifySearchFound(ListItem item){
        for(SearchListener listener : listeners){
            listener.searchFound(item);
        }
    }


    public ArrayList<ListItem> getList(){
        return  searchList;
    }

    private class performSearch extends AsyncTask<String, ListItem, ArrayList<ListItem>> {

        boolean first_result = true;

        @Override
        protected ArrayList<ListItem> doInBackground(String... params) {
            // Only the query is lowercased: "Tax" becomes "tax" and matches an item stored as
            // "income tax" but not "Tax rates".
            String query = params[0].toLowerCase();
            ArrayList<ListItem> found = new ArrayList<>();
            for (int i = 0; i < indexed_items.length; i++) {
                if(indexed_items[i].indexOf(query) > -1){
                    publishProgress(searchList.get(i));
                    found.add(searchList.get(i));
                }
                // After cancel, AsyncTask calls onCancelled rather than onPostExecute, so a
                // cancelled search never reaches searchFinished.
                if (isCancelled()) {
                    Search.SEARCHING = false;
                    break;
                }
            }
            return found;
        }

        @Override
        public void onPostExecute(ArrayList<ListItem> result) {
            Search.SEARCHING = false;
            notifySearchFinished(result);
        }
    }

    private void log(String query) {

        Log.d("Search", query);
    }
}
