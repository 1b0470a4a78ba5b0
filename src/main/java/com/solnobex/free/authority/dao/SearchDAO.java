/*
 * Records searched titles in an FTS4 virtual table, searched_items, in the database opened through
 * DBContext, each with text flags for reported and found plus a time. addSearch writes rows, the
 * cursor methods feed title listings and full-text matches, and updateReported with
 * getNotFoundNotReported let callers pick out and mark pending searches. Flags are stored as the
 * text true or false and read back with Boolean.valueOf, so any other stored text reads as false.
 * Rows are addressed by SQLite's implicit rowid.
 */
package com.solnobex.free.authority.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solnobex.free.authority.models.Search;

import java.util.ArrayList;

public class SearchDAO extends SQLiteOpenHelper{

    public static final String TABLE_NAME = "searched_items";

    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_REPORTED = "reported";
    public static final String KEY_FOUND = "found";
    public static final String KEY_TIME = "time";

    public static String CREATE_QUERY = "CREATE VIRTUAL TABLE "+ TABLE_NAME +" USING fts4 (" +
            KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT,  " +
            " "+ KEY_TITLE +" TEXT, "+
            KEY_REPORTED +" TEXT, "+
            KEY_FOUND +" TEXT, "+
            KEY_TIME +" INTEGER "+
            ")";

    /**
     * Name of the implicit row id that FTS tables keep; getSearch, updateReported and
     * getNotFoundNotReported use it as the key.
     */
    public static final String DEFAULT_KEY="rowid";
    private static final String[] COLUMNS = {KEY_ID,KEY_TITLE, KEY_REPORTED, KEY_FOUND, KEY_TIME };
    private Context context;
    private DBContext database;

    public SearchDAO(Context context){
        super(context, DBContext.DATABASE_NAME, null, DBContext.DATABASE_VERSION);
        this.context = context;
        database = new DBContext(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only searched_items; its recreation is left to DBContext.onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }


    /**
     * Reads the row whose rowid is i; columns follow the COLUMNS order, so index 1 is title and 4
     * is time, and the id is taken from the argument.
     */
    public Search getSearch(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, " rowid = ?",
                new String[] {String.valueOf(i)}, null, null, null, null);
        if(cursor != null)
            cursor.moveToFirst();
        Search s = new Search();
        s.setId(i);
        s.setTitle(cursor.getString(1));
        s.setReported(Boolean.valueOf(cursor.getString(2)));
        s.setFound(Boolean.valueOf(cursor.getString(3)));
        s.setTime(cursor.getLong(4));
        cursor.close();
        db.close();
        return s;
    }

    public void addSearch(Search s){
        SQLiteDatabase db = getWritableDatabase();
        String query = "INSERT INTO "+ TABLE_NAME +" " +
                "("+ KEY_TITLE+", "+ KEY_REPORTED +", "+KEY_FOUND+", "+KEY_TIME+") " +
                "VALUES " +
                "(?, ?, ?, ?)";
        // All four values are bound as text; String.valueOf on the flags gives true or false, the
        // exact text that getNotFoundNotReported filters on.
        db.execSQL(query, new Object[]{
                String.valueOf(s.getTitle()),
                String.valueOf(s.getReported()),
                String.valueOf(s.getFound()),
                String.valueOf(s.getTime())});
        db.close();
        log("inserted query "+query );
    }

    /**
     * Sorted by title from A to Z; the database stays open and the caller closes the cursor.
     * getCount runs the query so the row count can be logged.
     */
    public Cursor getAllSearchesCursor(){
        String query = "SELECT "+KEY_ID + ", "+KEY_TITLE +
                " FROM " + TABLE_NAME +" ORDER BY " + KEY_TITLE + " ASC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        log("selected, query " + query);
        log("selected count " + cursor.getCount());
        return cursor;
    }

    /**
     * Runs a full-text MATCH on title, so the argument follows FTS query syntax; for example tax
     * matches titles containing the word tax. The caller closes the returned cursor.
     */
    public Cursor searchFor(String query){
        String que = "SELECT _id, "+KEY_TITLE + " FROM " + TABLE_NAME +
                " WHERE "+KEY_TITLE +" MATCH ?";
        log("searching for "+que);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(que, new String[]{String.valueOf(query)});
        return cursor;
    }

    private void log(String message){
        Log.d("SearchDAO: ", message);
    }

    /**
     * The flag is written as the literal true or false, keyed on rowid; the row is then read again
     * through getSearch only to log the stored value.
     */
    public void updateReported(int id, boolean reported) {
        String query = "UPDATE "+ TABLE_NAME +" SET "+KEY_REPORTED+
                "= '"+reported+"' WHERE "+ DEFAULT_KEY +"="+id;
        log("updating "+ query);
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
        log("updated now " + this.getSearch(id).getReported());
        db.close();
    }

    public ArrayList<Search> getNotFoundNotReported() {
        ArrayList<Search> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Selecting rowid before * shifts every column by one: 0 is rowid, 1 is _id, 2 title, 3
        // reported, 4 found, 5 time.
        String query = "select "+DEFAULT_KEY +", * from " + TABLE_NAME +
                " where "+KEY_REPORTED+"='false' AND "+KEY_FOUND+"='false'";
        Cursor cursor = db.rawQuery(query, null);
        while(cursor.moveToNext()){
            Search search = new Search();
            search.setId(cursor.getInt(0));
            log("Not found id" + search.getId());
            search.setTitle(cursor.getString(2));
            search.setReported(Boolean.valueOf( cursor.getString(3) ));
            search.setFound(Boolean.valueOf(cursor.getString(4)));
            search.setTime(cursor.getLong(5));
            result.add(search);
        }
        cursor.close();

        log("found " + result.size() + " not reported");
        return result;
    }

    /**
     * Uses plain equality, not MATCH, so only the exact full title counts as present.
     */
    public boolean SearchExists(Search search) {
        String query = "select * from "+TABLE_NAME +" WHERE "+ KEY_TITLE+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(search.getTitle())});
        boolean exists = c.getCount() > 0;
        c.close();
        return exists;
    }



    /**
     * Debug helper that logs the title of every stored search.
     */
    public static class testSearchDAO {
        SearchDAO searchDAO;
        public testSearchDAO(Context context){
            searchDAO = new SearchDAO(context);
        }
        public void testContents() {
            Cursor cursor = searchDAO.getAllSearchesCursor();
            log("testing content");
            while(cursor.moveToNext()){
                log("item " + cursor.getString(1));
            }
            cursor.close();
        }

        private void log(String message) {
            Log.d("SearchDAO", message);
        }
    }
}
