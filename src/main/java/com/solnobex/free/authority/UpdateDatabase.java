/*
 * Manages the single "updates" table in a local SQLite database of the same name, one row per
 * Update with an autoincrement _id, title, online id, update id and content. Each public method
 * opens the database, runs one insert, update or query, and closes it before returning. Reads map
 * columns to Update fields by position, so they rely on the order _id, title, onlineId, updateId,
 * content in both COLUMNS and the CREATE statement.
 */
package com.solnobex.free.authority;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class UpdateDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "updates";
    public static final String TABLE_NAME = "updates";
    private static final String KEY_ID = "_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_ONLINE_ID = "onlineId";
    /**
     * SQLite column names ignore case, so "updateID" here matches the updateId column in the
     * table.
     */
    private static final String KEY_UPDATE_ID = "updateID";
    private static final String KEY_CONTENT = "content";


    /**
     * Projection order for getUpdate; indexes 1 to 4 there read title, onlineId, updateId and
     * content.
     */
    private static final String[] COLUMNS = {KEY_ID, KEY_TITLE, KEY_ONLINE_ID, KEY_UPDATE_ID, KEY_CONTENT};

    public UpdateDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_UPDATE_TABLE = "CREATE TABLE updates ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, "+
                "onlineId INT, "+
                "updateId INT, "+
                "content LONGTEXT "+

                ")";

        // create updates table
        db.execSQL(CREATE_UPDATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all stored updates before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS updates");

        this.onCreate(db);
    }

    //---------------------------------------------------------------------

    /**
     * CRUD operations: add, get, get by title, update and get all updates
     */

    public void addUpdate(Update update) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, update.getTitle());
        values.put(KEY_ONLINE_ID, update.getOnlineId());
        values.put(KEY_UPDATE_ID, update.getUpdateId());
        values.put(KEY_CONTENT, update.getContent());


        // The Update's own id is not written; SQLite assigns a new _id to every inserted row.
        db.insert(TABLE_NAME, null, values);

        db.close();
    }

    public int updateSong(Update song, int id) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, song.getTitle());
        values.put(KEY_ONLINE_ID, song.getOnlineId());
        values.put(KEY_UPDATE_ID, song.getUpdateId());
        values.put(KEY_CONTENT, song.getContent());


        // Returns how many rows matched the _id, which is 0 when none did.
        int i = db.update(TABLE_NAME, values, KEY_ID + " = '" + id+"'", null);

        db.close();

        return i;
    }

    public Update getUpdate(int id) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Looks up one row by _id through a bound selection argument.
        Cursor cursor =
                db.query(TABLE_NAME,
                        COLUMNS,
                        KEY_ID + " = ?",
                        new String[]{String.valueOf(id)},
                        null,
                        null,
                        null,
                        null);

        if (cursor != null)
            cursor.moveToFirst();

        Update update = new Update();

        update.setTitle(cursor.getString(1));
        update.setOnlineId(cursor.getString(2));
        // updateId is read back as text and parsed with Integer.valueOf, so the column must hold a
        // number.
        update.setUpdateId(Integer.valueOf(cursor.getString(3)));
        update.setContent(cursor.getString(4));


        cursor.close();
        db.close();

        return update;
    }


    /**
     * If several rows share the title, each pass overwrites the same Update and the last row
     * returned wins. With no match, the result has a null title and content and zero ids.
     */
    public Update getUpdateByTitle(String title) {
        String query = "SELECT * FROM "+TABLE_NAME+" WHERE title=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{title});

        Update update = new Update();


        if (cursor.moveToFirst()) {
            do {
                log("getting entries");

                int id = Integer.valueOf(cursor.getString(0));
                update.setId(id+"");
                update.setTitle(cursor.getString(1));
                update.setOnlineId(cursor.getString(2));
                update.setUpdateId(Integer.valueOf(cursor.getString(3)));
                update.setContent(cursor.getString(4));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return update;
    }





    /**
     * Builds a new Update for every row in query order; an empty table gives an empty list.
     */
    public ArrayList<Update> getAllUpdates() {
        ArrayList<Update> songs = new ArrayList<Update>();

        String query = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                log("getting entries");

                // The _id text is parsed and turned back into a string because setId takes a
                // String.
                int id = Integer.valueOf(cursor.getString(0));
                Update update = new Update();
                update.setId(id+"");
                update.setTitle(cursor.getString(1));
                update.setOnlineId(cursor.getString(2));
                update.setUpdateId(Integer.valueOf(cursor.getString(3)));
                update.setContent(cursor.getString(4));
                songs.add(update);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return songs;
    }

    private void log(String message){
        Log.d("SemesterDatabase", message);
    }
}
