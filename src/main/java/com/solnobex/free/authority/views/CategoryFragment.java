/*
 * Shows all categories in a list and opens the one tapped. onCreateView inflates the layout,
 * passes the fragment to MainActivity.addTab and starts a thread that sleeps 500 ms before posting
 * setUpListView to the UI thread. setUpListView loads a category cursor, attaches a cursor adapter
 * whose filter re-queries by search text, and slides the loading panel away. filter feeds search
 * text into that adapter once it exists. A tap reads the row's id and title and starts
 * SecondActivity with them.
 */
package com.solnobex.free.authority.views;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;
import com.solnobex.free.authority.dao.CategoryDAO;
import com.solnobex.free.authority.models.CrudModel;
import com.solnobex.free.authority.models.ListItem;
import com.solnobex.free.authority.tools.Search;
import com.solnobex.free.authority.view_adapters.ActivityTab;
import com.solnobex.free.authority.view_adapters.CategoryAdapter;
import com.solnobex.free.authority.view_adapters.CategoryCursorAdapter;

import java.util.ArrayList;

public class CategoryFragment extends ListFragment implements ActivityTab{

    /**
     * Set by setUpListView, so it stays null for roughly the first half-second; filter checks for
     * that before using it.
     */
    public CategoryCursorAdapter categoryAdapter;
    MainActivity activity;
    public CategoryAdapter adapter;
    public ArrayList<ListItem> searchResults;
    Context context;
    Search searcher;
    RelativeLayout loadingList;
    String head_title = "Search";
    int delay_loading = 200;
    SharedPref pref;
    CrudModel crudModel;
    private String document;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.activity_category,container,false);
        // Looked up before the list is built so that hideLoading can animate it away later.
        loadingList = (RelativeLayout) v.findViewById(R.id.loading_list_layout);
        // The host must be a MainActivity; any other host throws ClassCastException here.
        activity = (MainActivity)getActivity();
        // The application context, not the activity, is what gets passed on to the DAO, the
        // adapter and the toasts below.
        context = activity.getApplicationContext();
        activity.addTab(this);
        // Wait briefly, then build the list on the UI thread
        Thread t = new Thread(){
            public void run(){
                try {
                    // An interrupt only ends the wait early; the list is still posted afterwards.
                    sleep(500);
                }catch (InterruptedException ie){}
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is built only if the view still exists: leaving the tab
                        // within the wait destroys it.
                        if (getView() != null) setUpListView();
                    }
                });
            }
        };
        t.start();
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        // The row view itself carries the id and title that openCategory sends on.
        openCategory(v, pos) ;
    }

    public void setUpListView(){

        CategoryDAO categoryDAO = new CategoryDAO(context);
        // The adapter takes over this cursor; filtering later replaces it through changeCursor,
        // which closes the old one.
        Cursor cursor = categoryDAO.getAllCategoriesC();
        categoryAdapter = new CategoryCursorAdapter(context,cursor);

        // Filter.filter runs runQuery on a worker thread and swaps the returned cursor in on the
        // UI thread, so a search query never blocks the list.
        categoryAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence charSequence) {
                return categoryDAO.searchCategory(charSequence.toString());
            }
        });
        hideLoading();
        getListView().setVisibility(View.VISIBLE);
        setListAdapter(categoryAdapter);
    }


    public void showLoading(){
        loadingList.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        // setAnimation does not start playback by itself; with the default start time the slide
        // runs at the panel's next draw. The panel is set GONE only in onAnimationEnd, so the
        // slide plays while it is still visible.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        loadingList.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                loadingList.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }


    private void openCategory(View view, int position){
        Intent intent  = new Intent(context,SecondActivity.class);
        TextView tx = (TextView) view.findViewById(R.id.category_id);
        TextView titleTx = (TextView) view.findViewById(R.id.category_title);
        // The id is parsed from the row's displayed text, e.g. "12" gives 12; text that is not a
        // plain integer throws NumberFormatException and nothing is started.
        int id = Integer.valueOf(tx.getText().toString());
        // SecondActivity receives the id as an int under "categoryId" and the row title under
        // "categoryTitle".
        intent.putExtra("categoryId",id);
        intent.putExtra("categoryTitle",titleTx.getText().toString());
        startActivity(intent);
    }

    private void log(String message){
        Log.d("CategoryActivity.Log",message);
    }

    public void toast(String message){
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    public void onPause(){
        super.onPause();
    }

    public void onResume(){
        super.onResume();
    }

    /**
     * Called through the ActivityTab interface; each call cancels any filtering request that has
     * not yet run and queues the new text.
     */
    @Override
    public void filter(CharSequence query) {
        // Text that arrives before setUpListView has set categoryAdapter, about 500 ms after the
        // view is created, is not filtered.
        if (categoryAdapter != null) categoryAdapter.getFilter().filter(query);
    }




    /**
     * Builds an adapter off the UI thread: doInBackground queries getAllCategories and stores the
     * adapter in the field. onPostExecute, back on the UI thread, hides the loading panel and
     * attaches the adapter. No filter provider is set on this path.
     */
    private class SetUpListView extends AsyncTask<String,String,CategoryCursorAdapter>{
        @Override
        public void onPreExecute(){
        }

        @Override
        protected CategoryCursorAdapter doInBackground(String... strings) {
            CategoryDAO categoryDAO = new CategoryDAO(context);
            Cursor cursor = categoryDAO.getAllCategories();
            categoryAdapter = new CategoryCursorAdapter(context,cursor);
            return categoryAdapter;
        }

        @Override
        public void onPostExecute(CategoryCursorAdapter result){
            hideLoading();
            getListView().setVisibility(View.VISIBLE);
            setListAdapter(result);
        }
    }

}
