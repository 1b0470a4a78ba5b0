/*
 * Lists dictionary words and shows the chosen word's HTML entry in a dialog. onCreateView inflates
 * the category list layout, creates the DictionaryDAO used for single-word lookups, passes the
 * fragment to MainActivity.addTab and, after a 500 ms wait on a background thread, posts
 * setUpListView to the UI thread. setUpListView attaches a cursor adapter over all words and
 * slides the loading panel away. A tap reads the row's id, loads that word through the shared dao
 * and hands an AlertDialog to the activity's showDialog. filter forwards search text to the
 * adapter.
 */
package com.solnobex.free.authority.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;
import com.solnobex.free.authority.dao.DictionaryDAO;
import com.solnobex.free.authority.models.CrudModel;
import com.solnobex.free.authority.models.ListItem;
import com.solnobex.free.authority.tools.Search;
import com.solnobex.free.authority.view_adapters.ActivityTab;
import com.solnobex.free.authority.view_adapters.DictionaryCursorAdapter;

import java.util.ArrayList;

public class DictionaryFragment extends ListFragment implements ActivityTab {
    /**
     * Null until setUpListView runs, which filter checks before use.
     */
    public DictionaryCursorAdapter dicAdapter;
    /**
     * Created in onCreateView and used by showWord; setUpListView opens its own DictionaryDAO for
     * the list cursor.
     */
    DictionaryDAO dao;
    MainActivity activity;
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
        // Reuses the category list layout, which supplies loading_list_layout and the list.
        View v = inflater.inflate(R.layout.activity_category,container,false);
        loadingList = (RelativeLayout) v.findViewById(R.id.loading_list_layout);
        activity = (MainActivity)getActivity();
        context = activity.getApplicationContext();
        dao = new DictionaryDAO(context);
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
        TextView idView = (TextView) v.findViewById(R.id.dictionary_id) ;
        // The id comes from the row's displayed text, e.g. "42" gives 42; text that is not an
        // integer throws NumberFormatException before any dialog is built.
        int idd = Integer.valueOf(idView.getText().toString());
        showWord(idd);
    }

    public void setUpListView(){

        DictionaryDAO dicDAO = new DictionaryDAO(context);
        Cursor cursor = dicDAO.getAllWordsCursor();
        // The adapter takes over this cursor; replacing it through changeCursor closes the old
        // one.
        dicAdapter = new DictionaryCursorAdapter(context,cursor);

        dicAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence charSequence) {
                return null;
            }
        });
        hideLoading();
        getListView().setVisibility(View.VISIBLE);
        setListAdapter(dicAdapter);
    }

    public void hideLoading(){
        // The panel stays visible while the slide plays and is set GONE in onAnimationEnd;
        // setAnimation alone starts the slide at the panel's next draw.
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

    private void openWord(View view, int position){
        // DictionaryActivity receives the word id as an int under "wordId" and the row title under
        // "title".
        Intent intent  = new Intent(context,DictionaryActivity.class);
        TextView tx = (TextView) view.findViewById(R.id.dictionary_id);
        TextView titleTx = (TextView) view.findViewById(R.id.dictionary_title);
        int id = Integer.valueOf(tx.getText().toString());
        intent.putExtra("wordId",id);
        intent.putExtra("title",titleTx.getText().toString());
        startActivity(intent);
    }

    private void showWord(int id){
        // The builder is given the activity because a dialog needs an activity context; the
        // application context is only used to inflate the body.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(context);
        View body = inflater.inflate(R.layout.activity_dictionary,null);
        inflater.inflate(R.layout.dictionary_title, null);
        WebView webView = (WebView) body.findViewById(R.id.dictionary_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The word is fetched by id through the dao made in onCreateView, and its content is
        // loaded as HTML in UTF-8.
        String content = dao.getWord(id).getContent();
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        builder.setView(body);
         AlertDialog dialog = builder.create();
        // The built dialog is handed to MainActivity.showDialog rather than shown here.
        activity.showDialog(dialog);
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

    public void onResume() {
        super.onResume();
    }

    /**
     * Called through the ActivityTab interface; a new call cancels filtering requests that have
     * not yet run.
     */
    @Override
    public void filter(CharSequence query) {
        // Text that arrives before setUpListView has set dicAdapter, about 500 ms after the view is
        // created, is not filtered.
        if (dicAdapter != null) dicAdapter.getFilter().filter(query);
    }
}
