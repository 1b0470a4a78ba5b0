/*
 * Runs the app's main screen: a fragment tab host with three tabs, a search mode that swaps the
 * tabs for a result list, and a chain of prompts shown as the user backs out. Typing in the
 * action-bar search box goes through SearchWatcher to the result adapter's filter, which
 * SearchQueryProvider answers. Tapping a result records it as a search, looks it up in IndexDAO
 * and opens a detail screen chosen by its table name. The open flag and the query survive
 * recreation through the saved-state bundle. onPrepareOptionsMenu must have captured the search
 * menu item before the bar is opened or closed, since both change its icon.
 */
package com.solnobex.free.authority.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.solnobex.free.authority.Contact_Us;
import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;
import com.solnobex.free.authority.dao.IndexDAO;
import com.solnobex.free.authority.dao.SearchDAO;
import com.solnobex.free.authority.models.IndexedItem;
import com.solnobex.free.authority.models.ListItem;
import com.solnobex.free.authority.models.Search;
import com.solnobex.free.authority.security.Authentication;
import com.solnobex.free.authority.tools.GoogleAnalyticss;
import com.solnobex.free.authority.tools.SearchQueryProvider;
import com.solnobex.free.authority.tools.SearchedQueryProvider;
import com.solnobex.free.authority.update.Updater;
import com.solnobex.free.authority.view_adapters.ActivityTab;
import com.solnobex.free.authority.view_adapters.SearchAutoCompleteCursorAdapter;
import com.solnobex.free.authority.view_adapters.SearchCursorAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onCreate; a value comes
     * back only if both sides use the same key.
     */
    private static String SEARCH_QUERY_LABEL = "SEARCH_QUERY";
    private static String SEARCH_RESULTS_LABEL = "SEARCH_RESULTS";
    private static String CATEGORIES_LABEL = "CATEGORIES";
    private static String SEARCH_OPENED_LABEL = "SEARCH_OPENED";
    public static String SUBJECT_MATTER = "subject_matter";
    ActionMenuView amvMenu;
    GoogleAnalyticss analytics;
    IndexDAO indexed;
    SearchQueryProvider searchQueryProvider;
    FragmentTabHost tabHostView;
    String head_title = "Authority";
    String activity_name = "main_activity";
    List<ActivityTab> tabs;
    public ArrayList<ListItem> searchResults;
    public SearchCursorAdapter searchAdapter;
    SharedPref pref;
    ListView searchList;
    LinearLayout search_view;
    FragmentTabHost host;
    /**
     * Indexes into the tab host follow the order in which setUpTabHost adds tabs: 0 is the
     * CaseFragment tab, 1 the CategoryFragment tab and 2 the DictionaryFragment tab.
     */
    int ISSUES_TAB = 0;
    int CASES_TAB = 1;
    int BOOKMARKS_TAB = 2;
    /**
     * These table names are the same strings openItem switches on, so a filter choice and a
     * result's table line up; filter_search passes an empty string for the filter_all box instead.
     */
    String CASE_TABLE = "case_table";
    String CATEGORY_TABLE = "category_tb";
    String DICTIONARY_TABLE = "wordbook";
    AlertDialog updateDialog;
    AlertDialog rateDialog;
    AlertDialog payDialog;
    /**
     * onBackPressed offers each prompt only while its flag is false, and the prompt methods set
     * it, so each prompt appears at most once per activity object; both flags start false again
     * when the activity is recreated.
     */
    boolean warned_update = false;
    /**
     * Ids of the four filter checkboxes; uncheck_all_but walks this array to keep the choice
     * exclusive.
     */
    int[] search_options = {R.id.filter_all, R.id.filter_cases, R.id.filter_issues, R.id.filter_dictionary};
    private AutoCompleteTextView mSearchEt;
    private MenuItem mSearchAction;
    /**
     * Whether the action bar currently shows the search box; it is saved and restored across
     * recreation and checked first by onBackPressed and by the search menu item.
     */
    private Boolean mSearchOpened = false;
    /**
     * Latest untrimmed text seen by SearchWatcher; openSearchBar refills the box with it after a
     * toggle or recreation.
     */
    private String mSearchQuery;
    private ListView mCategoriesLv;
    private RelativeLayout loading_layout;
    private String document;
    private String ad_unit_id_banner = "ca-app-pub-0000000000000000/0000000000";
    private String ad_unit_id = "ca-app-pub-0000000000000000/0000000001";
    SearchAutoCompleteCursorAdapter searchAutoCompleteAdapter;
    boolean loading = false;
    boolean warned_rate_us = false;
    private Drawable mIconCloseSearch;
    private Drawable mIconOpenSearch;

    /**
     * Order matters: the layout is set before any findViewById, and setUpListView creates
     * searchQueryProvider and searchAdapter before the restore branch may call openSearchBar,
     * which uses both. pref is fetched only after that branch, so nothing above it may touch pref.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(head_title);
        tabHostView = (FragmentTabHost) findViewById(android.R.id.tabhost);
        setUpTabHost();
        // A failure while building the analytics helper is swallowed so the screen still opens,
        // and analytics then stays null.
        try {
            analytics = new GoogleAnalyticss(this);
        } catch (Exception e) {
        }

        tabs = new ArrayList<>();
        setUpListView();
        mIconOpenSearch = ResourcesCompat.getDrawable(getResources(), R.drawable.search_new, null);
        mIconCloseSearch = ResourcesCompat.getDrawable(getResources(), R.drawable.closesearch, null);
        search_view = (LinearLayout) findViewById(R.id.search_view);

        // A fresh start begins with the search closed and an empty query; a recreated activity
        // reloads the three values written by onSaveInstanceState.
        if (savedState == null) {
            mSearchOpened = false;
            mSearchQuery = "";
        } else {
            searchResults = savedState.getParcelableArrayList(SEARCH_RESULTS_LABEL);
            mSearchOpened = savedState.getBoolean(SEARCH_OPENED_LABEL);
            mSearchQuery = savedState.getString(SEARCH_QUERY_LABEL);
        }
        if (mSearchOpened) {
            openSearchBar(mSearchQuery);
        }

        pref = SharedPref.getInstance(getApplicationContext());
        startServerService();
        // Once the stored count of update warnings left has reached zero, the update dialog opens
        // at every launch and cannot be dismissed with the back key. Calling warnUpdate here also
        // sets warned_update, so onBackPressed skips the update step.
        if (pref.getUpdateWarningsLeft() <= 0) {
            warnUpdate();
        }
    }

    /**
     * Finishes this activity after starting the activation screen, so pressing back from there
     * does not return here.
     */
    public void activate_device() {
        Intent i = new Intent(getApplicationContext(), ActivateDevice.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Fragment tabs register and unregister here. The list exists only after onCreate has created
     * it, which happens after setUpTabHost. remove drops the first equal entry and does nothing if
     * none is present.
     */
    public void addTab(ActivityTab fragment) {
        tabs.add(fragment);
    }

    public void removeTab(ActivityTab fragment) {
        tabs.remove(fragment);
    }

    /**
     * Builds three tabs, each pairing an indicator from getTabIndicator with a fragment class that
     * FragmentTabHost instantiates, then wires the label highlighting.
     */
    public void setUpTabHost() {
        host = (FragmentTabHost) findViewById(android.R.id.tabhost);
        host.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // ADD CASES TAB
        host.addTab(host.newTabSpec("Cases")
                        .setIndicator(getTabIndicator(host.getContext(), R.string.tab_title_two, R.drawable.documents)),
                CaseFragment.class, null);

        // ADD ISSUES TAB
        host.addTab(host.newTabSpec("Issues")
                        .setIndicator(getTabIndicator(host.getContext(), R.string.tab_title_one, R.drawable.issues)),
                CategoryFragment.class, null);

        // ADD DICTIONARY TAB
        host.addTab(host.newTabSpec("Dictionary")
                        .setIndicator(getTabIndicator(host.getContext(), R.string.tab_title_three, R.drawable.bookmark)),
                DictionaryFragment.class, null);

        // Every tab view gets the same background drawable; the selected look comes only from the
        // text styling in the change listener and in deselect.
        for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
            host.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_widget_background);
        }
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // The current tab's label turns bold and white and the other two go through
                // deselect. The else branch covers index 0, whose others are 1 and 2. Example:
                // choosing tab 2 leaves 2 bold and resets 0 and 1.
                int index = host.getCurrentTab();
                TextView txt = (TextView) host.getCurrentTabView().findViewById(R.id.textView);
                txt.setTypeface(null, Typeface.BOLD);
                txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                if (index == 1) {
                    deselect(host.getTabWidget().getChildAt(0));
                    deselect(host.getTabWidget().getChildAt(2));
                } else if (index == 2) {
                    deselect(host.getTabWidget().getChildAt(0));
                    deselect(host.getTabWidget().getChildAt(1));
                } else {
                    deselect(host.getTabWidget().getChildAt(1));
                    deselect(host.getTabWidget().getChildAt(2));
                }
            }
        });

        // Index 1 is the second tab added above, the CategoryFragment one, so that tab is current
        // at start. The listener is attached before this call, so the change can style the labels.
        host.setCurrentTab(CASES_TAB);

    }

    /**
     * Puts a tab label back to normal weight and gray, then invalidates the tab view so it
     * redraws.
     */
    public void deselect(View v) {
        TextView txt = (TextView) v.findViewById(R.id.textView);
        txt.setTypeface(null, Typeface.NORMAL);
        txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_background));
        v.invalidate();
    }

    /**
     * Attaches the slide animation to the given view and starts it; slide_out_left below works the
     * same way with the other resource.
     */
    private void slide_in_right(View v) {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
        v.setAnimation(anim);
        anim.start();
    }

    public void showDialog(AlertDialog dialog) {
        dialog.show();
    }

    /**
     * Maps the clicked filter checkbox to a table name on searchQueryProvider. An id outside the
     * four cases leaves the table as it was, though the other boxes are still unchecked.
     */
    public void filter_search(View v) {
        new IndexDAO(getApplicationContext());
        int id = v.getId();
        switch (id) {
            case R.id.filter_all:
                searchQueryProvider.setTable("");
                break;
            case R.id.filter_cases:
                searchQueryProvider.setTable(CASE_TABLE);
                break;
            case R.id.filter_issues:
                searchQueryProvider.setTable(CATEGORY_TABLE);
                break;
            case R.id.filter_dictionary:
                searchQueryProvider.setTable(DICTIONARY_TABLE);
                break;
            default:
                break;
        }

        uncheck_all_but(id);
    }

    public void uncheck_all_but(int id) {
        for (int i = 0; i < search_options.length; i++) {
            // The clicked box keeps whatever state the click gave it and every other filter box is
            // cleared, so at most one box stays checked.
            if (search_options[i] != id) {
                ((CheckBox) findViewById(search_options[i])).setChecked(false);
            }
        }
    }

    private void slide_out_left(View v) {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
        v.setAnimation(anim);
        anim.start();
    }

    /**
     * Inflates the shared tab_layout without a parent, so the tab host can attach it, and sets its
     * label from the string resource id.
     */
    private View getTabIndicator(Context context, int title, int icon) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        return view;
    }

    /**
     * Ties the result list together. The adapter starts on the provider's cursor, the provider
     * gets a reference back to the adapter, and the provider also serves as the adapter's filter
     * query provider, so every filter call from SearchWatcher is answered by it. Rows open through
     * openItem.
     */
    public void setUpListView() {
        searchQueryProvider = new SearchQueryProvider(getApplicationContext());
        searchList = (ListView) findViewById(R.id.search_id);
        indexed = new IndexDAO(getApplicationContext());
        searchAdapter = new SearchCursorAdapter(this, searchQueryProvider.getCursor());
        searchQueryProvider.setAdapter(searchAdapter);
        searchAdapter.setFilterQueryProvider(searchQueryProvider);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openItem(view, position);
                    }
                }
        );
    }

    /**
     * Reads the index id and the title from the row's text views and records the title as a found
     * search with the current time. It then resolves the id through IndexDAO.
     */
    private void openItem(View v, int position) {
        TextView txtV = (TextView) v.findViewById(R.id.index_id);
        TextView title = (TextView) v.findViewById(R.id.index_title);
        Search search = new Search();
        search.setTitle(title.getText().toString());
        search.setFound(true);
        search.setReported(false);
        search.setTime(System.currentTimeMillis());
        new SearchDAO(getApplicationContext()).addSearch(search);

        // The id text must parse as an int; Integer.valueOf throws NumberFormatException
        // otherwise.
        int id = Integer.valueOf(txtV.getText().toString());
        IndexedItem item = new IndexDAO(getApplicationContext()).getIndexed(id);
        // The target screen depends on the stored table name, and each screen takes different
        // extra keys: categoryId and categoryTitle, id and title, or wordId and title. A table
        // name outside these three opens nothing, though the search has already been recorded.
        switch (item.getTable_name()) {
            case "category_tb":
                Intent intent = new Intent(getApplicationContext(), SecondActivity.class);
                intent.putExtra("categoryId", item.getIdInTable());
                intent.putExtra("categoryTitle", item.getTitle());
                startActivity(intent);
                break;
            case "case_table":
                Intent intent2 = new Intent(getApplicationContext(), ViewMaterial.class);
                intent2.putExtra("id", item.getIdInTable());
                intent2.putExtra("title", item.getTitle());
                startActivity(intent2);
                break;
            case "wordbook":
                Intent in = new Intent(getApplicationContext(), DictionaryActivity.class);
                in.putExtra("wordId", item.getIdInTable());
                in.putExtra("title", item.getTitle());
                startActivity(in);
                break;
            default:
                break;
        }
    }

    /**
     * Starts both background services on every onCreate; starting a service that is already
     * running delivers another start request to it rather than creating a second instance.
     */
    private void startServerService() {
        Intent intent = new Intent(getApplicationContext(), Authentication.class);
        startService(intent);

        Intent intent2 = new Intent(getApplicationContext(), Updater.class);
        startService(intent2);
    }

    /**
     * Keeps the loading flag in step with the overlay's visibility; closeLoading below undoes
     * both.
     */
    private void showLoading() {
        loading_layout.setVisibility(View.VISIBLE);
        loading = true;
    }

    private void closeLoading() {
        loading_layout.setVisibility(View.GONE);
        loading = false;
    }

    /**
     * Reads the category id and title from a category row's text views and opens SecondActivity
     * with the same extra keys openItem uses for category_tb results.
     */
    private void openCategory(View view, int position) {
        Intent intent = new Intent(getApplicationContext(), SecondActivity.class);
        TextView tx = (TextView) view.findViewById(R.id.category_id);
        TextView titleTx = (TextView) view.findViewById(R.id.category_title);
        int id = Integer.valueOf(tx.getText().toString());
        intent.putExtra("categoryId", id);
        intent.putExtra("categoryTitle", titleTx.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }

    /**
     * Writes the three values that onCreate reads back under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SEARCH_RESULTS_LABEL, searchResults);
        outState.putBoolean(SEARCH_OPENED_LABEL, mSearchOpened);
        outState.putString(SEARCH_QUERY_LABEL, mSearchQuery);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    private void log(String message) {
    }

    /**
     * Uses the application context and the long duration; closeSearchBar uses it for the
     * missed-search notice.
     */
    public void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The search item toggles the bar and returns true to consume the event. The other items open
     * their screens and still fall through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            if (mSearchOpened) {
                closeSearchBar();
            } else {
                openSearchBar(mSearchQuery);
            }
            return true;
        } else if (id == R.id.action_subscription) {
            openSubscriptions();
        } else if (id == R.id.action_about_us) {
            show_about();
        } else if (id == R.id.action_contact_us) {
            openContactUs();
        } else if (id == R.id.action_notes) {
            openNotes();
        } else if (id == R.id.action_constitution) {
            openConstitution();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openConstitution() {
        Intent i = new Intent(getApplicationContext(), Constitution.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openNotes() {
        Intent i = new Intent(getApplicationContext(), NotesActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openContactUs() {
        Intent i = new Intent(getApplicationContext(), Contact_Us.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openSubscriptions() {
        Intent i = new Intent(getApplicationContext(), Subscription.class);
        startActivity(i);
    }

    private void open_cases_view() {
        Intent i = new Intent(getApplicationContext(), CaseActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Back runs a fixed chain. It closes search if open; otherwise it offers the update prompt
     * once if pref says the app is out of date, then the rate prompt once if not yet rated, then
     * ends the process. Example: when the app is outdated and unrated, the first back shows the
     * update dialog; its cancel calls back again, which now shows the rate dialog; the next back
     * exits.
     */
    @Override
    public void onBackPressed() {
        if (mSearchOpened) {
            closeSearchBar();
        } else {
            // Marks that the app has been opened and left at least once.
            if (!pref.getLoadedBefore()) {
                pref.setLoadedBefore(true);
            }

            if (!pref.isUpToDate() && !warned_update) {
                warnUpdate();
            } else if (!pref.getRated() && !warned_rate_us) {
                rateUs();
            } else {
                System.exit(0);
            }
        }
    }

    /**
     * Sets its flag first so onBackPressed will not offer it again. The dialog cannot be dismissed
     * with the back key, and its cancel label only closes it without continuing the chain.
     */
    public void rateUs() {
        warned_rate_us = true;

        View body = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.dialog_body, null);

        TextView titleText = (TextView) body.findViewById(R.id.dialog_title);
        TextView bodyText = (TextView) body.findViewById(R.id.dialog_body);
        TextView action = (TextView) body.findViewById(R.id.dialog_action);
        TextView cancel = (TextView) body.findViewById(R.id.cancel_dialog);

        bodyText.setText(getApplicationContext().getResources().getString(R.string.rate_us));

        action.setText("Rate Now!");
        titleText.setText("Rate Authority! on Playstore");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(body);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.cancel();
            }
        });

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the store listing through the market: URI and falls back to the web URL
                // when no activity can handle it.
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                // Marks the app as rated before the second store launch. The onBackPressed call at
                // the end then finds the rated flag set and goes on to exit unless the update
                // prompt is still pending.
                pref.setRated(true);
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                onBackPressed();
            }
        });

        rateDialog = builder.create();
        rateDialog.setCancelable(false);
        rateDialog.show();
    }


    /**
     * Builds the update prompt and sets warned_update first. While the stored warnings-left count
     * is above zero the back key can dismiss the dialog; at zero or below it can be left only
     * through its buttons.
     */
    public void warnUpdate() {
        warned_update = true;

        View body = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.dialog_body, null);

        TextView bodyText = (TextView) body.findViewById(R.id.dialog_body);
        TextView title = (TextView) body.findViewById(R.id.dialog_title);
        TextView update = (TextView) body.findViewById(R.id.dialog_action);
        TextView cancel = (TextView) body.findViewById(R.id.cancel_dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(body);
        bodyText.setText(getApplicationContext()
                .getResources().getString(R.string.update));
        update.setText("UPDATE NOW");
        title.setText("UPDATE AUTHORITY!");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remaining-warnings counter is only decreased while above zero. When it is
                // zero, the counter is left as is. Either way the back sequence runs once.
                if (pref.getUpdateWarningsLeft() > 0) {
                    pref.DecreaseUpdateWarningsLeft();
                }
                updateDialog.cancel();
                onBackPressed();
            }
        });

        // After sending the user to the store listing it continues the back chain; because
        // warned_update is already set, the next step is the rate prompt or exit.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                onBackPressed();
            }
        });

        if (pref.getUpdateWarningsLeft() <= 0) {
            builder.setCancelable(false);
        }

        updateDialog = builder.create();
        updateDialog.show();
    }

    private void show_about() {
        Intent i = new Intent(getApplicationContext(), About.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * The steps run in order: hide the tabs, put search_bar in the action bar and take its text
     * box. Any earlier suggestion adapter is released from its cursor before a new one is built
     * over every stored search, with SearchedQueryProvider filtering it.
     */
    private void openSearchBar(String queryText) {
        try {
            openSearchView();
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.search_bar);
            mSearchEt = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.etSearch);
            if (searchAutoCompleteAdapter != null) searchAutoCompleteAdapter.changeCursor(null);
            Cursor scursor = new SearchDAO(getApplicationContext()).getAllSearchesCursor();
            searchAutoCompleteAdapter = new SearchAutoCompleteCursorAdapter(getApplicationContext(), scursor);
            searchAutoCompleteAdapter.setFilterQueryProvider(new SearchedQueryProvider(getApplicationContext()));
            mSearchEt.setAdapter(searchAutoCompleteAdapter);
            // Suggestions need at least three typed characters. Choosing one copies its text into
            // the box, which fires SearchWatcher just as typing does.
            mSearchEt.setThreshold(3);
            searchAutoCompleteAdapter.notifyDataSetChanged();
            mSearchEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView select = (TextView) view.findViewById(R.id.search_autocomplete_text);
                    mSearchEt.setText(select.getText().toString());
                }
            });
            // The watcher is added before the text is set, so restoring queryText also filters the
            // results. setCustomView inflates a new box on each open, so each open adds one
            // watcher to a fresh box.
            searchQueryProvider.setmSearchText(mSearchEt);
            mSearchEt.addTextChangedListener(new SearchWatcher());
            mSearchEt.setText(queryText);
            mSearchEt.requestFocus();

            // mSearchAction comes from onPrepareOptionsMenu. Any exception in these steps,
            // including one here, is swallowed and leaves mSearchOpened unchanged.
            mSearchAction.setIcon(mIconCloseSearch);
            mSearchOpened = true;
        } catch (Exception e) {
        }
    }

    private void closeSearchBar() {
        // a search with no results is recorded so the missing entry can be added later
        if (searchAdapter.getCount() < 1 && mSearchEt.getText().toString().length() > 2) {
            // Reached only when the result list is empty and at least three characters were typed.
            // Example: "tort" with no rows is recorded as not found, while "ab" is not. The DAO
            // check keeps a repeated query from being stored or thanked twice.
            Search search = new Search();
            search.setTitle(mSearchEt.getText().toString());
            search.setFound(false);
            search.setReported(false);
            search.setTime(System.currentTimeMillis());
            SearchDAO dao = new SearchDAO(getApplicationContext());
            if (!dao.SearchExists(search)) {
                dao.addSearch(search);
                toast("We will do our best to add \"" + mSearchEt.getText().toString() + "\" in  less than 24 hours. Thanks. ");
            }
        }

        closeSearchView();

        getSupportActionBar().setDisplayShowCustomEnabled(false);
        mSearchAction.setIcon(mIconOpenSearch);
        // The text is cleared only after the missed search has been recorded above. Clearing fires
        // SearchWatcher, which resets mSearchQuery to empty and filters with an empty string.
        mSearchEt.setText("");
        mSearchOpened = false;
    }

    /**
     * The tab host is set to GONE before its slide-out starts, and search_view becomes visible
     * only in onAnimationEnd, so the results appear once the animation has ended.
     */
    public void openSearchView() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);
        tabHostView.setAnimation(anim);
        tabHostView.setVisibility(View.GONE);
        tabHostView.invalidate();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tabHostView.setVisibility(View.GONE);
                search_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.start();

    }

    /**
     * The tab host is shown at once, so its animation runs, while search_view is hidden only when
     * the animation ends.
     */
    public void closeSearchView() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        tabHostView.setAnimation(anim);
        tabHostView.setVisibility(View.VISIBLE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tabHostView.setVisibility(View.VISIBLE);
                search_view.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.start();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics under activity_name on every resume.
        analytics.onResume(activity_name);
    }

    /**
     * Every edit is kept as the query to restore, and re-filters the results with the trimmed
     * text, so "  abc " filters as "abc".
     */
    private class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mSearchQuery = charSequence.toString();
            searchAdapter.getFilter().filter(charSequence.toString().trim());

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Runs whenever the menu is prepared and refreshes the reference whose icon openSearchBar and
     * closeSearchBar change.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    String prevString = "";

    /**
     * Two counts appear here. The title shows pref.getTrialsLeft(), while the cancel button and
     * cancelability use trial_limit minus the stored run count. Example: a limit of 10 with 7 runs
     * leaves 3, so cancel records one more run and closes the dialog; with 10 runs it is 0, the
     * back key cannot dismiss the dialog and cancel ends the process.
     */
    private void showTrialDialog() {
        View body = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.pay_dialog, null);

        TextView titleText = (TextView) body.findViewById(R.id.dialog_title);
        TextView bodyText = (TextView) body.findViewById(R.id.dialog_body);
        TextView already_paid = (TextView) body.findViewById(R.id.paid_already);
        already_paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activate_device();
            }
        });
        bodyText.setText(getApplicationContext().getResources().getString(R.string.register));

        int no_of_runs_left = SharedPref.trial_limit - pref.getNoOfRuns();

        TextView subscribe_now = (TextView) body.findViewById(R.id.subscribe_now);
        TextView cancel_dialog = (TextView) body.findViewById(R.id.cancel_pay_dialog);
        subscribe_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribe_now();
            }
        });
        int displayed_no_runs_left = pref.getTrialsLeft();
        titleText.setText(displayed_no_runs_left + " Trial(s) Left");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(body);

        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (no_of_runs_left <= 0) {
                    System.exit(0);
                } else {
                    pref.updateNoOfRuns();
                    cancelPayDialog();
                }
            }
        });

        if (no_of_runs_left <= 0) {
            builder.setCancelable(false);
        }

        payDialog = builder.create();
        payDialog.show();
    }


    /**
     * Expects payDialog to exist, as it does when called from that dialog's button, and closes it
     * before opening PayActivity.
     */
    public void subscribe_now() {
        payDialog.cancel();
        Intent intent = new Intent(getApplicationContext(), PayActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }

    public void cancelPayDialog() {
        payDialog.cancel();
    }


}
