/*
 * Shows the cases mapped to one category, named by the launching Intent's categoryId and
 * categoryTitle extras. The category's id list from CaseToCategoryMappingDAO is wrapped into an
 * SQL IN list and given to CaseDAO, and the resulting cursor feeds a CaseCursorAdapter. Tapping a
 * row opens ViewMaterial with that row's id and title. A search bar can be placed in the action
 * bar as a custom view. Whether it is open, and its query, are kept in mSearchOpened and
 * mSearchQuery, saved when the activity is recreated, and read by the back button and the search
 * menu item.
 */
package com.solnobex.free.authority.views;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;
import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.dao.CaseToCategoryMappingDAO;
import com.solnobex.free.authority.view_adapters.CaseCursorAdapter;

import java.util.List;

public class SecondActivity extends AppCompatActivity {
    String activity_name = "cases_list";
    private ListView mCasesLv;
    private String SEARCH_QUERY;
    private Boolean SEARCH_OPENED;
    private Drawable mIconOpenSearch;
    private Drawable mIconCloseSearch;
    private String mSearchQuery;
    /**
     * Stays null until onPrepareOptionsMenu runs; a setIcon call before then throws inside the
     * surrounding try, and the lines after it in that block are skipped.
     */
    private MenuItem mSearchAction;
    private EditText mSearchEt;
    /**
     * Assigned in onCreate before any read, so the unboxing in the later if tests always finds a
     * value.
     */
    private Boolean mSearchOpened;
    String subject;
    CaseCursorAdapter caseAdapter;
    /**
     * Changed only by showLoading and closeLoading; while it is true, openSearchBar just shows a
     * toast.
     */
    boolean loading = false;
    Runnable r;
    Handler h;
    String prevString = "";
    private List<String> CASES;
    private RelativeLayout loading_layout;


    private String ad_unit_id_banner = "ca-app-pub-0000000000000000/0000000000";
    int partitions;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.activity_second);
        mCasesLv = (ListView) findViewById(R.id.caseList);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_list_layout);
        // Gives -1 when the extra is missing, and that value is passed unchanged to the mapping
        // lookup.
        int categoryId = getIntent().getIntExtra("categoryId", -1);
        subject = getIntent().getStringExtra("categoryTitle");

        mIconOpenSearch = ResourcesCompat.getDrawable(getResources(), R.drawable.search, null);
        mIconCloseSearch = ResourcesCompat.getDrawable(getResources(), R.drawable.search, null);
        mCasesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDocument(view, position);
            }
        });
        setUpListView(categoryId);
        // A null bundle means a fresh start, so search begins closed with an empty query.
        // Otherwise both values come back under the keys written in onSaveInstanceState.
        if (savedState == null) {
            mSearchOpened = false;
            mSearchQuery = "";
        } else {
            mSearchOpened = savedState.getBoolean("SEARCH_OPENED");
            mSearchQuery = savedState.getString("SEARCH_QUERY");
        }

        if (mSearchOpened) {
            openSearchBar(mSearchQuery);
        }
        // getSupportActionBar can return null; the resulting exception is caught and the title is
        // simply left unset.
        try {
            getSupportActionBar().setTitle(subject);
        } catch (Exception e) {
        }
        SharedPref pref = SharedPref.getInstance(getApplicationContext());

        if (pref.getLoadedBefore() && pref.isAdsAllowed()) {
        }
    }

    public void setUpListView(int categoryID) {

        CaseToCategoryMappingDAO mappingDAO = new CaseToCategoryMappingDAO(getApplicationContext());
        String cases = mappingDAO.getMappingTo(categoryID);

        // drop the trailing separator and wrap the ids for an IN clause
        cases = cases.substring(0, Math.max(cases.length() - 1, 0));
        // A mapping such as "4,9,15," becomes "(4,9,15)". An empty mapping becomes "()", which
        // matches no case.
        cases = "(" + cases + ")";

        // getCasesIn receives the whole bracketed list, brackets included.
        Cursor cursor = new CaseDAO(getApplicationContext()).getCasesIn(cases);

        // The adapter is kept only by the ListView; onDestroy reaches it again through
        // mCasesLv.getAdapter().
        CaseCursorAdapter adapter = new CaseCursorAdapter(getApplicationContext(), cursor);

        mCasesLv.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        // After super, the list's adapter is cast back to CaseCursorAdapter and given a null
        // cursor, which closes the case cursor opened in setUpListView.
        super.onDestroy();
        ((CaseCursorAdapter) mCasesLv.getAdapter()).changeCursor(null);
    }

    private void showLoading() {
        loading_layout.setVisibility(View.VISIBLE);
        loading = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void closeLoading() {
        loading_layout.setVisibility(View.GONE);
        loading = false;
    }

    private void openDocument(View view, int position) {
        TextView idTx = (TextView) view.findViewById(R.id.document_id);
        TextView titleTx = (TextView) view.findViewById(R.id.document_title);
        String title = titleTx.getText().toString();
        // The id comes from the row's document_id text, so that text must parse as an integer or
        // Integer.valueOf throws.
        int id = Integer.valueOf(idTx.getText().toString());

        Intent intent = new Intent(getApplicationContext(), ViewMaterial.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        // skip_to passes the category title on to ViewMaterial.
        intent.putExtra("skip_to", subject);
        startActivity(intent);
        // Called right after startActivity so the slide animations apply to this transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SEARCH_OPENED", mSearchOpened);
        outState.putString("SEARCH_QUERY", mSearchQuery);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Returning false means the inflated menu is not shown.
        return false;
    }

    private void log(String name) {
        Log.d("Second activity", name);
    }

    public void toast(final String message) {


        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        // The search item toggles the bar and marks the event handled, so super is skipped. The
        // about item opens About but leaves handled false, so super still runs for it.
        if (id == R.id.action_search) {
            if (mSearchOpened) {
                closeSearchBar();
            } else {
                openSearchBar(mSearchQuery);

            }
            handled = true;
        }
        if (id == R.id.action_about_us) {
            show_about();
        }
        if (!handled)
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public void onBackPressed() {
        // While the search bar is open, back only closes it; a second press then finishes the
        // activity with the reverse slide.
        if (mSearchOpened) {
            closeSearchBar();
        } else {

            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);


        }
    }


    private void openSearchBar(String queryText) {
        if (!loading) {
            try {

                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.search_bar);
                mSearchEt = (EditText) actionBar.getCustomView()
                        .findViewById(R.id.etSearch);

                // setCustomView inflates a new search_bar view on each open, so each new EditText
                // gets exactly one watcher.
                mSearchEt.addTextChangedListener(new SearchWatcher());
                // Setting the text after the watcher is attached sends the restored query through
                // the watcher's callbacks.
                mSearchEt.setText(queryText);
                mSearchEt.requestFocus();
                mSearchAction.setIcon(mIconCloseSearch);
                mSearchOpened = true;
            } catch (Exception e) {

            }
        } else {
            toast("Cant Search While Loading!!!");

        }

    }

    private void closeSearchBar() {
        try {
            // Hiding the custom view leaves mSearchQuery as it was, so the next open restores the
            // same query.
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            mSearchAction.setIcon(mIconOpenSearch);
            mSearchOpened = false;
        } catch (Exception e) {

        }
    }

    private void show_about() {
        Intent i = new Intent(getApplicationContext(), About.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refreshed on every menu preparation, so the icon changes in openSearchBar and
        // closeSearchBar act on the current item.
        mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each of the three callbacks has an empty body, so typed text changes neither mSearchQuery
     * nor the list.
     */
    private class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence c, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence c, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


}
