/*
 * Stores user notes in notes_table of the app database, opening a connection in each call. Each
 * method builds its own query, maps result columns by position in the order _id, title, content,
 * time, and returns Note objects, except getAllNotesCursor, which hands its open cursor to the
 * caller. Table creation is delegated to DBContext, which SearchDAO also uses, so both helpers
 * open the same database name and version.
 */
package com.solnobex.free.authority.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solnobex.free.authority.models.Note;

import java.util.ArrayList;

public class NotesDAO extends SQLiteOpenHelper{

    public static String CREATE_QUERY = "CREATE TABLE IF NOT EXISTS notes_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, time TEXT)";

    //<editor-fold desc="DB contents">
    public static final String TABLE_NAME = "notes_table";
    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TIME = "time";
    private static final String[] COLUMNS = {KEY_ID, KEY_TITLE, KEY_CONTENT, KEY_TIME};
    private Context context;
    private DBContext database;
    //</editor-fold>

    public NotesDAO(Context context){
        // Uses the database name and version from DBContext, so a version change there triggers
        // onUpgrade here.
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
        // Drops only notes_table, so stored notes are lost on upgrade; recreating tables is left
        // to DBContext.onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void removeNote(Note aNote){
        log("removing note with id " + aNote.getId());
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID+"='" + aNote.getId()+"'" , null);
        db.close();
    }

    public long addNote(Note aNote){
        long insReturn = 0 ;
        SQLiteDatabase db = this.getWritableDatabase();
        // Double quotes in the content become single quotes, and the change is written back into
        // the passed Note, so the caller sees the altered text too.
        aNote.setContent(aNote.getContent().replace("\"", "'"));
        String query = "INSERT INTO "+ TABLE_NAME +" (title, content, time) VALUES(?, ?, ?)";
        db.execSQL(query, new Object[]{
                String.valueOf(aNote.getTitle()),
                aNote.getContent(),
                String.valueOf(aNote.getTime())});
        // last_insert_rowid is per connection, so it is read before db.close(); it yields the _id
        // just assigned to the new row.
        insReturn = DatabaseUtils.longForQuery(db, "SELECT last_insert_rowid()", null);
        db.close();
        return insReturn;
    }

    /**
     * Matches on title alone; titles are not unique, so true means one or more rows share it.
     */
    public boolean noteExists(Note n) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT  " + KEY_ID + "   FROM " + TABLE_NAME + " WHERE " +
                KEY_TITLE + "=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(n.getTitle())});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Returns null when no row has this id; fields are read by column position, so the
     * CREATE_QUERY column order must stay as it is.
     */
    public Note getNote(int id){
        log("getting id " + id);
        SQLiteDatabase db = this.getReadableDatabase();
        Note nNote = null;
        String query = "SELECT * FROM "+ TABLE_NAME +" WHERE "+ KEY_ID +"="+id;
        Cursor cursor = db.rawQuery(query, null);
        if(cursor != null && cursor.moveToFirst()){
            log("moved to first");
            nNote = new Note();
            nNote.setId(cursor.getInt(0));
            nNote.setTitle(cursor.getString(1));
            nNote.setContent(cursor.getString(2));
            nNote.setTime(cursor.getString(3));
        }
        cursor.close();
        db.close();
        return nNote;
    }

    /**
     * Loads every note into memory; with no ORDER BY the list follows SQLite's scan order, and an
     * empty table gives an empty list.
     */
    public ArrayList<Note> getAllNotes(){
        String query = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<Note> notes = new ArrayList<Note>();
        while(cursor.moveToNext()) {
            Note aNote = new Note();
            aNote.setId(cursor.getInt(0));
            aNote.setTitle(cursor.getString(1));
            aNote.setContent(cursor.getString(2));
            aNote.setTime(cursor.getString(3));
            notes.add(aNote);
        }
        cursor.close();
        db.close();
        return notes;
    }

    /**
     * A null title is bound as the text null; when several notes share the title, only the first
     * row returned is used.
     */
    public Note getNoteByTitle(String title){
        log("getting id " + title);
        SQLiteDatabase db = this.getReadableDatabase();
        Note nNote = null;
        String query = "SELECT * FROM "+ TABLE_NAME +" WHERE "+ KEY_TITLE +"=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(title)});
        if(cursor != null && cursor.moveToFirst()){
            log("moved to first");
            nNote = new Note();
            nNote.setId(cursor.getInt(0));
            nNote.setTitle(cursor.getString(1));
            nNote.setContent(cursor.getString(2));
            nNote.setTime(cursor.getString(3));
        }
        cursor.close();
        db.close();
        return nNote;
    }

    /**
     * Omits content and sorts by time as text, so order follows string comparison. The database
     * stays open and the caller must close the cursor, since closing the database here would leave
     * the cursor unusable.
     */
    public Cursor getAllNotesCursor(){
        String query = "SELECT "+KEY_ID+", "+KEY_TITLE +", "+KEY_TIME+" FROM " + TABLE_NAME +" ORDER BY "+KEY_TIME+" DESC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    private void log(String message){
        Log.d("NotesDAO: ", message);
    }

    /**
     * Writes title and content only, leaving time unchanged, and returns the number of rows
     * changed, 0 when no note has that id.
     */
    public int updateNote(Note aNote) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, aNote.getId());
        values.put(KEY_TITLE, aNote.getTitle());
        values.put(KEY_CONTENT, aNote.getContent());
        int i = db.update(TABLE_NAME, values, KEY_ID+" = "+ "'" +aNote.getId()+"'", null);
        log("Updated "+ aNote.getId()+" successfully");
        db.close();
        return i;
    }


}
