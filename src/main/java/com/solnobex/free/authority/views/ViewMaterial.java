/*
 * Shows one legal case in a WebView and adds in-page search, a notes panel that slides in when the
 * clipboard changes, and a jump to a named issue heading. onCreate reads the "id" and "title"
 * extras, starts the getCase task and looks up a stored note keyed by a shortened title. getCase
 * reads the case through CaseDAO, falls back to an encrypted asset when the stored content is too
 * short, and then renders the HTML or shows the not-found view. When a "skip_to" extra is present,
 * the loaded text is scanned for numbered capitalised headings and the matching one is highlighted
 * with WebView find. Search bar state is shared through mSearchOpened and mSearchAction, and
 * onPrepareOptionsMenu assigns mSearchAction for openSearchBar and closeSearchBar to use.
 */
package com.solnobex.free.authority.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnobex.free.authority.Animator;
import com.solnobex.free.authority.R;
import com.solnobex.free.authority.SharedPref;
import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.dao.NotesDAO;
import com.solnobex.free.authority.models.Case;
import com.solnobex.free.authority.models.IssuesView;
import com.solnobex.free.authority.models.Note;
import com.solnobex.free.authority.security.Encoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ViewMaterial extends AppCompatActivity {
    WebView material_layout;
    int id;
    String activity_name = "read_material";
    /**
     * True while the custom search bar is shown in the action bar; the back button and the search
     * menu item both branch on it.
     */
    private Boolean mSearchOpened = false;
    RelativeLayout notFoundView;
    private  String ad_unit_id_banner = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private Drawable mIconOpenSearch;
    EditText mSearchEt;
    private MenuItem mSearchAction;
    private Drawable mIconCloseSearch;
    RelativeLayout searchNavigation;
    String mSearchQuery;

    StringBuilder savedBody;
    String title;
    ClipboardManager clip;
    /**
     * Kept in a field so onDestroy can unregister the same listener instance that onCreate
     * registered.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipListener;
    RelativeLayout notes;

    RelativeLayout loading;
    /**
     * Selects between text size 30 (zoomed) and 21 in zoom.
     */
    private boolean zoomed=false;
    LinearLayout zoom,about,share;

    AlertDialog dialog;
    EditText forwardTo;

    /**
     * Key used to find and save this case's note: the title itself if shorter than 16 characters,
     * otherwise its first 16 characters plus "...".
     */
    String note_text_title;
    NotesDAO noteDao;
    /**
     * Stays null until addNote creates a Note, unless onCreate found a stored note with the same
     * title.
     */
    Note note;
    TextView noteLabel,material_view;
    TextView zoom_text;

    String body,category;

    SharedPref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = SharedPref.getInstance(getApplicationContext());

        if(pref.isAnalyticsAllowed()){
        }
        setContentView(R.layout.activity_view_material);
        // Defaults to 0 when the extra is missing; getCase passes this value to CaseDAO.getCase.
        id= getIntent().getIntExtra("id",0);
        title=getIntent().getStringExtra("title");

        loading=(RelativeLayout) findViewById(R.id.loading_view_layout);
        notFoundView=(RelativeLayout) findViewById(R.id.not_found_layout);
        material_layout=(WebView) findViewById(R.id.material_view);
        material_layout.setBackgroundColor(Color.TRANSPARENT);


        searchNavigation=(RelativeLayout) findViewById(R.id.search_navigation);
        savedBody=new StringBuilder();
        notes=(RelativeLayout) findViewById(R.id.notes);

        // Every change of the primary clip, for example copying text selected in the WebView,
        // calls showClipOptions to slide in the notes panel.
        clip = (ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                showClipOptions();
            }
        });

        // execute runs onPreExecute on this thread before returning, so the loading view is shown
        // before the rest of onCreate runs.
        new ViewMaterial.getCase().execute(title);


        noteDao=new NotesDAO(getApplicationContext()); //initiate noteDao

        // If the theme provides no action bar, getSupportActionBar returns null and the resulting
        // exception is swallowed so the screen still opens.
        try {
            getSupportActionBar().setTitle(title);
        }catch (Exception e){
        }

        mIconOpenSearch = ResourcesCompat.getDrawable(getResources(), R.drawable.search, null);
        mIconCloseSearch = ResourcesCompat.getDrawable(getResources(), R.drawable.closesearch, null);
        if (mSearchOpened){
            openSearchBar(mSearchQuery);
        }

        // Example: "The Republic v. Attorney General" gives "The Republic v. ..."; a title of
        // exactly 16 characters is kept whole but still gets "..." appended.
        note_text_title=(title.length()<16)?title:title.substring(0,16)+"...";
        // addNote treats a null result here as no stored note.
        note=noteDao.getNoteByTitle(note_text_title); //try to retrieve any pre-existing note

    }


    /**
     * Reached only from onPostExecute when "skip_to" is set; it extracts the headings from the
     * loaded body and hands them to go_to_issue together with that extra.
     */
    private void skip_to_search(String text){
        String skip_to=getIntent().getStringExtra("skip_to");
        log("skipping to "+skip_to);
        List<IssuesView> categories=extractCategories(text);
        log("retrived no of categories "+categories.size());
        go_to_issue(categories,skip_to);
    }


    public void showAdvert()
    {
    }

    /**
     * Hides the search navigation and slides the notes panel up from the bottom.
     */
    private void showClipOptions()
    {
        searchNavigation.setVisibility(View.GONE);
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_bottom);
        notes.setAnimation(slideUp);
        notes.setVisibility(View.VISIBLE);
    }

    /**
     * Prefills the new_item dialog body with the text of the first item on the primary clip.
     * Neither button stores anything; either one just closes the dialog.
     */
    public void Mark(View v)
    {
        new Animator().animateView(v,getApplicationContext());
        ClipData.Item clipText= clip.getPrimaryClip().getItemAt(0);

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View vi = inflater.inflate(R.layout.new_item, null);
        EditText content=(EditText) vi.findViewById(R.id.new_item_body);

        content.setText(clipText.getText());
        ad.setView(vi);

        ad.setPositiveButton("Mark Text", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = ad.create();
        dialog.show();
    }

    /**
     * Uses the layout's own save and cancel text views rather than dialog buttons, so both close
     * the dialog through the dialog field that is assigned at the end of this method.
     */
    public void addNote(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View vi = inflater.inflate(R.layout.new_item, null);
        final EditText content=(EditText) vi.findViewById(R.id.new_item_body);
        final EditText note_title=(EditText) vi.findViewById(R.id.new_item_title);
        TextView cancel=(TextView) vi.findViewById(R.id.cancel_note);
        TextView save=(TextView) vi.findViewById(R.id.save_note);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel_note(view);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the body is read; the title field is not, so the note keeps either its
                // stored title or note_text_title.
                String note_t=content.getText().toString();
                note.setContent(note_t);
                // For a note that already exists, the stored id is copied onto it so that
                // updateNote is called with that id and no second note is added.
                if(noteDao.noteExists(note)){
                    note.setId(noteDao.getNoteByTitle(note.getTitle()).getId());
                    noteDao.updateNote(note);
                }
                else{
                   noteDao.addNote(note);
                }
                toast("Note Saved");
                cancel_note(view);
            }
        });

        // A note created here is kept in the field, so a later save in the same session goes
        // through the existing-note branch with the same title.
        if(note!=null){
            note_title.setText(note.getTitle());
            content.setText(note.getContent());
        }
        else
        {
            note=new Note();
            note.setTitle(note_text_title);
            note_title.setText(note_text_title);
        }

        ad.setView(vi);
        dialog = ad.create();
        dialog.show();
    }


    /**
     * Both save_note and cancel_note close the dialog built by addNote, so addNote must have run
     * before either is called.
     */
    public void save_note(View v){
        dialog.cancel();
    }


    public void cancel_note(View v){
        dialog.cancel();
    }

    public void onResume(){
        super.onResume();

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Removes the listener registered in onCreate.
        clip.removePrimaryClipChangedListener(clipListener);
    }


    /**
     * Uppercases the target and requires exact equality with a heading's cleaned title, spaces
     * included. The first match's raw text is then searched for in the WebView, which highlights
     * it. Example: raw heading text ".\n1. WHETHER THE COURT HAD JURISDICTION" has the title
     * "WHETHER THE COURT HAD JURISDICTION", which matches a "skip_to" value of "whether the court
     * had jurisdiction".
     */
    private void  go_to_issue(List<IssuesView> categories, String category){
        category=category.toUpperCase();
        log("scanning for "+category+" + from amongst "+categories.size());
        log("about to start looping ");
        for(IssuesView c: categories){

            log("checking "+c.getTitle()+" against "+category);
            if(c.getTitle().equals(category)){ //perform search
                log("found match "+c.getDisplayedText());
                // API levels above 16 use the asynchronous find; lower levels use the blocking
                // findAll.
                if(Build.VERSION.SDK_INT>16){
                    material_layout.findAllAsync(c.getDisplayedText());
                }else{
                    material_layout.findAll(c.getDisplayedText());
                }
                break;
            }
        }
    }


    /**
     * Scans the text from "RATIO DECIDENDI" onward. At each colon it walks left to collect the run
     * of capitals that ends there, and keeps runs that look like numbered headings.
     */
    private List<IssuesView> extractCategories(String ca){
        int start=ca.indexOf("RATIO DECIDENDI");
        String text=ca.substring(start);
        List<IssuesView> result=new ArrayList<IssuesView>();
        int capital_count=0,left,i;
        for(i=0;i<text.length();i++){
            if(text.charAt(i)==':'){//walk back from the colon, counting capitals until a lowercase letter
                capital_count=0;
                left=i;
                // Capitals and non-letters are passed over; the walk stops at the first lowercase
                // letter or one before the slice start, leaving left on that letter or at -1.
                while(left>=0){
                    if(!Character.isLetter(text.charAt(left))){ //left character is not alphabetical
                        left--;
                        continue;
                    }
                    else if(Character.isLetter(text.charAt(left)) && Character.isLowerCase(text.charAt(left))){
                        break;
                    }
                    else if(Character.isLetter(text.charAt(left)) && Character.isUpperCase(text.charAt(left))){
                        capital_count++;
                    }
                    left--;
                }
                // More than five capitals are required. For example, "HELD:" directly after
                // lowercase text counts four and is skipped.
                if(capital_count>5){
                    String possible=text.substring(left+1,i);
                    // verify keeps only candidates containing a digit, so unnumbered capitalised
                    // labels are dropped.
                    if(verify(possible)){
                        //strip leading digits and any characters infront of them
                        String found=treat_found_category(possible);
                        IssuesView i_v = new IssuesView();
                        // left is an offset into the slice that begins at "RATIO DECIDENDI", not
                        // into the whole body.
                        i_v.setIndex(left);
                        i_v.setTitle(found);
                        i_v.setDisplayedText(possible);
                        log("Found category "+possible);
                        result.add(i_v);
                    }
                }
            }
        }
        return result;
    }


    /**
     * First pass: at each digit it skips ahead to the next uppercase letter, cuts the string
     * there, trims it and turns newlines into spaces. Scanning then continues on the shortened
     * string, and if no uppercase letter follows the result is empty. Second pass: up to 200
     * characters are copied; letters, digits, '-' and '\n' are kept, '&' becomes " AND " and
     * anything else becomes a space. Example: "2. LAND & TITLE" becomes "LAND", a space, " AND ",
     * a space, then "TITLE", which leaves three spaces on each side of AND.
     */
    private String treat_found_category(String s){
        int i =0;
        for(i =0;i<s.length();i++){
          if(Character.isDigit(s.charAt(i))){ //a digit
              while(!Character.isLetter(s.charAt(i)) || Character.isLowerCase(s.charAt(i))){
                  i++;
                  if(i>=s.length()){
                      break;
                  }
              }
              s=s.substring(i,s.length()).trim().replace("\n"," ").replace("\r"," ");
          }
        }

        StringBuilder build = new StringBuilder();
        for(i=0;i<Math.min(s.length(),200);i++){
            if(!Character.isLetter(s.charAt(i)) && !Character.isDigit(s.charAt(i))) {
                if (s.charAt(i) == '&') {
                    build.append(" AND ");
                } else if (s.charAt(i) == '\n') {
                    build.append(s.charAt(i));
                } else if (s.charAt(i) == '-') {
                    build.append(s.charAt(i));
                } else {
                    build.append(" ");
                }
            }else{
                build.append(s.charAt(i));
            }
        }
        return build.toString();
    }

    /**
     * Returns true as soon as any digit is found; an empty string returns false.
     */
    private boolean  verify(String category){ //check whether has a number in it
        for(int i=0;i<category.length();i++){
            if(Character.isDigit(category.charAt(i))){
                return true;
            }
        }
        return false;
    }


    private void log(String message){
        Log.d("caselaw.Viewm",message );
    }


    /**
     * Turns the view white, then posts a change back to black 200 ms later on the handler of the
     * calling thread.
     */
    private void animate(View v){
        v.setBackgroundColor(getResources().getColor(R.color.white));
        final View fv=v;
        Runnable run= new Runnable() {
            @Override
            public void run() {
                fv.setBackgroundColor(getResources().getColor(R.color.black));
            }
        };
        Handler handle= new Handler();
        handle.postDelayed(run,200);
    }


    /**
     * Each call flips zoomed and sets the matching size and label, so the button alternates
     * between zooming in and out.
     */
    public void zoom(View v){
        animate(v);
        if(!zoomed) {
            material_view.setTextSize(30);
            zoomed=true;
            zoom_text.setText("Zoom Out");
        }else{
            material_view.setTextSize(21);
            zoomed=false;
            zoom_text.setText("Zoom In");
        }
    }

    public void share(View v){
        animate(v);
    }

    public void about(View v){
        animate(v);
    }


    /**
     * Replaces the action bar content with the search_bar layout and attaches a new SearchWatcher
     * on every open. Because the watcher is attached before setText, restoring a query starts a
     * search at once.
     */
    private void openSearchBar(String queryText) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        // Set search view layout
        actionBar.setCustomView(R.layout.search_bar);

        mSearchEt = (EditText)actionBar.getCustomView().findViewById(R.id.etSearch);
        mSearchEt.addTextChangedListener(new SearchWatcher());

        mSearchEt.setText(queryText);
        mSearchEt.requestFocus();
        mSearchAction.setIcon(mIconCloseSearch);
        mSearchOpened = true;
        searchNavigation.setVisibility(View.VISIBLE);
    }

    private void toast(String message){
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
    }

    /**
     * findNext(true) moves forward and findNext(false) moves backward through the matches of the
     * last find.
     */
    public void nextOccurence(View v) {
        new Animator().animateView(v,getApplicationContext());
        material_layout.findNext(true);
    }

    public void prevOccurence(View v){
        new Animator().animateView(v,getApplicationContext());
        material_layout.findNext(false);
    }


    private void closeSearchBar() {
        // Remove custom view
        getSupportActionBar().setDisplayShowCustomEnabled(false);

        mSearchAction.setIcon(mIconOpenSearch);
        mSearchOpened = false;
        searchNavigation.setVisibility(View.GONE);
    }

    /**
     * closeLoading and openLoading swap the visibility of the loading view and the WebView.
     */
    public void closeLoading() {
        loading.setVisibility(View.GONE);
        material_layout.setVisibility(View.VISIBLE);
    }

    public void openLoading() {
        material_layout.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }


    public void next(View v) {
        material_view.scrollTo(20,22);
    }
    public void prev(View v){

    }

    /**
     * With search open, Back only closes the search bar. Otherwise it flags an advert as ready in
     * SharedPref, finishes and slides the screen out to the right.
     */
    @Override
    public void onBackPressed(){
        if(mSearchOpened){
            closeSearchBar();
        }else {
            SharedPref.getInstance(getApplicationContext()).setAdRipeForDisplay(true);
            finish();
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_material, menu);
        return true;
    }

    /**
     * The search item toggles the bar and consumes the event; the about item opens About and then
     * falls through to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            if(mSearchOpened){
                closeSearchBar();
            }else {
                openSearchBar(mSearchQuery);
            }
            return true;
        }else if(id==R.id.action_about_us)
        {
           show_about();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Recaptured each time the menu is prepared, so that openSearchBar and closeSearchBar can swap
     * this item's icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    private void show_about(){
        Intent i= new Intent(getApplicationContext(),About.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    /**
     * Only afterTextChanged acts. Non-blank text runs findAllAsync, and only on API levels above
     * 16; blank text is passed to findAll.
     */
    private class SearchWatcher implements android.text.TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @SuppressLint("NewApi")
        @Override
        public void afterTextChanged(Editable editable) {
            if(mSearchEt.getText().toString().trim().length()>0) {
                if (Build.VERSION.SDK_INT > 16) {
                    material_layout.findAllAsync(mSearchEt.getText().toString());
                }
            }else{
                material_layout.findAll(mSearchEt.getText().toString());
            }
        }
    }


    /**
     * failed_retrieving is set to true before loading and reset only after a body is obtained. An
     * IOException therefore leaves it true, and onPostExecute shows the not-found view.
     */
    private class getCase extends AsyncTask<String,String,Case>{
        boolean failed_retrieving=false;

        @Override
        protected void onPreExecute(){
            openLoading();
        }
        @Override
        protected Case doInBackground(String ...params){
            String body="";
            failed_retrieving=true;
            Case c=null;
            try{
                c= new CaseDAO(getApplicationContext()).getCase(id);
                log("retrieved case for viewing "+c.getTitle());
                // The asset name is the case id as text, so id 42 opens "keys/42.bat".
                String documentPath=c.getId()+"";
                // Stored content of 10 or more characters is used directly; null or shorter
                // content is replaced by the decrypted asset.
                if(c.getContent()!=null && c.getContent().length()>=10){
                    body=c.getContent();
                }
                else {
                    body = getDocument(documentPath);
                }

                log("Body is "+body);
                failed_retrieving=false;
            }catch (IOException es){
                log("Error retrieving case "+es.getMessage());
            }
            c.setContent(body);
            return c ;
        }


        /**
         * Reads the asset into a string through Encoder, decrypts that string and closes the
         * stream before returning it.
         */
        public String getDocument(String path) throws IOException{
            AssetManager am=getApplicationContext().getAssets();
            InputStream in=am.open("keys/"+path+".bat");
            Encoder enc=new Encoder();
            String result=enc.decrypt(enc.getStringFromBytes(in));
            in.close();
            return result;
        }

        @Override
        protected void onPostExecute(Case c){
            closeLoading();

            String s=c.getContent();

            if(!failed_retrieving){

                try {
                    material_layout.loadDataWithBaseURL(null,s, "text/html", "utf-8", null);
                    // Opened from an issue, the page jumps to that issue's heading.
                    if(getIntent().getStringExtra("skip_to")!=null) skip_to_search(s);
                }catch (Exception e)
                {
                    // An exception while loading the HTML or jumping to an issue is only printed,
                    // and the screen stays as it is.
                    e.printStackTrace();
                }
            }
            else{
                material_layout.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Inside ViewMaterial the simple name TextWatcher refers to this inner class, not
     * android.text.TextWatcher. All three of its callbacks do nothing.
     */
    public class TextWatcher implements android.text.TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
