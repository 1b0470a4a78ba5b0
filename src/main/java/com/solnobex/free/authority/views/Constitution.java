/*
 * Displays the constitution, read from an HTML asset, in a WebView and lets the user search it,
 * jump to a numbered section and save a note. onCreate wires the views in load and then starts
 * getDocument, which reads the whole asset on a worker thread and loads it into the WebView in
 * place of the loading panel. The action bar's search item puts a text field into the bar, and
 * each edit highlights matches in the page. searchOpened decides whether back closes that bar or
 * finishes the activity. addNote opens a dialog whose save stores the text under the fixed title,
 * updating an existing note with that title.
 */
package com.solnobex.free.authority.views;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.NotesDAO;
import com.solnobex.free.authority.models.Note;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Constitution extends AppCompatActivity{

    RelativeLayout search_navigation;
    AutoCompleteTextView go_to_section;
    WebView webview;
    RelativeLayout loading;
    RelativeLayout notes;
    Button submit_go_to;
    /**
     * Name of the file under assets that getDocument reads.
     */
    String constitution_file = "const.html";
    Drawable openSearchIcon;
    Drawable closeSearchIcon;
    /**
     * True while the search bar is in the action bar; both back and the search menu item branch on
     * it.
     */
    boolean searchOpened = false;
    String note_text_title;
    /**
     * Replaced by each addNote call; the save listener reads this field only when clicked, so it
     * stores the note made for the latest dialog.
     */
    Note note;
    NotesDAO noteDao;
    /**
     * The dialog most recently shown by addNote, kept so that cancel_note can close it.
     */
    AlertDialog dialog;


    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constitution);
        // load must run first, because getDocument's onPostExecute uses webview and loading, which
        // load sets.
        load(savedInstanceState);
        new getDocument().execute("");
    }

    private void load(Bundle savedState){
        note_text_title = "Constitution";
        openSearchIcon = ResourcesCompat.getDrawable(getResources(),R.drawable.search_new,null);
        closeSearchIcon = ResourcesCompat.getDrawable(getResources(),R.drawable.closesearch,null);
        note = new Note();
        noteDao = new NotesDAO(getApplicationContext());
        loading = (RelativeLayout) findViewById(R.id.loading_view_layout);
        webview = (WebView) findViewById(R.id.material_view);
        // A transparent background lets the layout behind the page show through.
        webview.setBackgroundColor(Color.TRANSPARENT);
        go_to_section = (AutoCompleteTextView) findViewById(R.id.go_to_section_no);
        // With a threshold of 1, suggestions appear after the first digit, e.g. typing "3" offers
        // 3, 30 to 39 and 300 to 319 by prefix match.
        go_to_section.setThreshold(1);
        // Holds 320 entries, the strings "0" to "319".
        String [] sections = new String[320];
        for(int i = 0; i < sections.length; i++){
            sections[i] = ""+i;
        }
        ArrayAdapter<String> sections_auto_complete = new ArrayAdapter<>(getApplicationContext(),R.layout.simple_list,R.id.text_view,sections);
        go_to_section.setAdapter(sections_auto_complete);
        submit_go_to = (Button) findViewById(R.id.submit_go_to);
        search_navigation = (RelativeLayout) findViewById(R.id.search_navigation);
        submit_go_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String section = go_to_section.getText().toString();
                // Blank input, and text that is not a number Integer.valueOf can read, is ignored.
                if(section.trim().length() > 0){
                    try {
                        // Integer.valueOf does not trim, so " 12" passes the blank check above yet
                        // fails to parse and is ignored.
                        int section_no = Integer.valueOf(section);
                        go_to(section_no);
                    }catch (NumberFormatException e){}
                }
            }
        });

    }

    /**
     * Loads the page off the UI thread; failed_retrieving carries the outcome from doInBackground
     * to onPostExecute, because both results travel as a String.
     */
    private class getDocument extends AsyncTask<String,String,String >{

        boolean failed_retrieving = false;

        public void onPreExecute(){

        }
        @Override
        public String doInBackground(String... params) {
            try{
                InputStream in = getApplicationContext().getAssets().open(constitution_file);
                StringBuilder build = new StringBuilder();
                BufferedReader buff = new BufferedReader(new InputStreamReader(in));
                String line;
                while((line = buff.readLine())!= null){
                    // readLine drops line terminators, so each line is given its own back.
                    build.append(line).append("\n");
                }
                buff.close();
                return build.toString();
            }
            catch (IOException es){
                failed_retrieving = true;
                // On failure the exception message is returned in place of the page; it can be
                // null, which then shows as "failed null".
                return es.getMessage();
            }
        }
        @Override
        public void onPostExecute(String result){
            // On failure the loading panel stays up and the WebView stays hidden; the toast is the
            // only report.
            if(failed_retrieving){
                toast("failed "+ result);
            }else{
                // The string is given to the WebView as HTML in UTF-8; a null base URL makes the
                // page load as about:blank.
                webview.loadDataWithBaseURL(null,result,"text/html","utf-8",null);
                loading.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            }
        }
        public void log(String message){
            Log.d("Constitution",message);
        }
    }

    public void nextOccurence(View v){
        // Moves to the next match of the last findAll or findAllAsync query; prevOccurence passes
        // false to step backward instead.
        webview.findNext(true);
    }

    public void prevOccurence(View v){
        webview.findNext(false);
    }

    private void closeSearchBar(){
        // Turning the custom view off takes the search field out of the action bar, and the icon
        // goes back to the open-search one.
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setIcon(openSearchIcon);
        search_navigation.setVisibility(View.GONE);
        searchOpened = false;
    }

    private void openSearchBar(){
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        // A fresh search field is inflated on every open, so the listener below is attached to a
        // new EditText each time.
        bar.setCustomView(R.layout.search_bar);
        bar.setIcon(closeSearchIcon);
        EditText search = (EditText) bar.getCustomView().findViewById(R.id.etSearch);
        search_navigation.setVisibility(View.VISIBLE);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // API 17 and up use the non-blocking findAllAsync; older versions fall back to
                // findAll, which searches synchronously.
                if(Build.VERSION.SDK_INT > 16){
                    webview.findAllAsync(charSequence.toString());
                }else
                    webview.findAll(charSequence.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchOpened = true;
    }

    @Override
    public void onBackPressed(){
        // Back first closes an open search bar, and finishes the activity only when no bar is
        // open.
        if(searchOpened)
            closeSearchBar();
        else
            finish();
    }


    // Highlights the section heading, written as "<number>." in the page
    private void go_to(int no){
        String index = no + ".";
        // e.g. no = 12 searches for "12.", with the same API split as the search bar.
        if(Build.VERSION.SDK_INT > 16){
            webview.findAllAsync(index);
        }else
            webview.findAll(index);
    }


    public void addNote(View v){

        final String title = note_text_title;
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View vi = li.inflate(R.layout.new_item, null);

        final EditText content = (EditText) vi.findViewById(R.id.new_item_body);
        final EditText note_title =(EditText) vi.findViewById(R.id.new_item_title);
        TextView cancel = (TextView) vi.findViewById(R.id.cancel_note);
        TextView save = (TextView) vi.findViewById(R.id.save_note);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel_note(view);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String note_t = content.getText().toString();
                note.setContent(note_t);
                // noteExists is checked with the note carrying the fixed title; when one exists,
                // its id is copied in so that updateNote replaces it instead of adding a second
                // note.
                if(noteDao.noteExists(note)){
                    note.setId(noteDao.getNoteByTitle(note.getTitle()).getId());
                    noteDao.updateNote(note);
                }else{
                    noteDao.addNote(note);
                }
                toast("Note Saved");
                cancel_note(view);
            }
        });
        // The Note is created after the listeners are set; this works because they read the field
        // only when clicked.
        note = new Note();
        note.setTitle(note_text_title);
        String save_title = title;
        // Titles of 16 or more characters are cut to 16 characters plus "..." for display only,
        // and the note keeps the full title; "Constitution" has 12 characters and is shown as is.
        if(title.length() >= 16){
            save_title = title.substring(0,16) + "...";
        }
        note_title.setText(save_title);
        ad.setView(vi);

        // Stored in the field before it is shown so that cancel_note, reached from both buttons,
        // can dismiss it.
        dialog = ad.create();
        dialog.show();
    }
    private void cancel_note(View v){
        dialog.cancel();
    }


    private void toast(String message){
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_constitution, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }else if(id == R.id.action_search){
            // The same menu item both opens and closes the search bar.
            if(searchOpened){
                closeSearchBar();
                searchOpened = false;
            }else{
                openSearchBar();
                searchOpened = true;
            }

        }

        return super.onOptionsItemSelected(item);
    }
}
