/*
 * Stores bookmarks (title, document id, remarks) in a SQLite table and reads them back, either as
 * Bookmark objects or as a raw cursor. The helper opens the shared database named by DBContext and
 * hands schema creation to DBContext.onCreate, while onUpgrade drops only this table before
 * re-running it. Each method opens its own connection and, apart from getAllBookmarksCursor,
 * closes it before returning, so calls are independent and need no set order.
 */
package com.solnobex.free.authority.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solnobex.free.authority.models.Bookmark;

import java.util.ArrayList;

public class BookmarkDAO extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "bookmarks_table";



    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DOCUMENT_ID= "document_id";
    public static final String KEY_REMARKS = "remarks";

    /**
     * getAllBookmarks reads the result of SELECT * by position, so this column order must keep
     * matching its indexes 0 to 3.
     */
    public static String CREATE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +"("+
            KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            KEY_TITLE+" TEXT, "+
            KEY_DOCUMENT_ID+" INTEGER, "+
            KEY_REMARKS + " TEXT)";

    private static final String[] COLUMNS = new String[]{
            KEY_ID,
            KEY_TITLE,
            KEY_DOCUMENT_ID,
            KEY_REMARKS
    };


    private Context context;
    private DBContext database;

    /**
     * Passing DBContext's name and version to super makes this helper open the same database file
     * as the other DAOs built the same way.
     */
    public BookmarkDAO(Context context) {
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
        // Drops only the bookmark table, so every stored bookmark is lost on upgrade before the
        // DBContext call recreates what it defines.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Create tables again
        onCreate(db);
    }

    public void removeBookmark(Bookmark b){
        log("removing case with id " + b.getId());
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID +"="+"'"+b.getId()+"'", null);
        db.close();
    }

    /**
     * The bookmark's own id is always written to _id, so ids must be unique; if that _id is
     * already taken, insert returns -1 instead of the new row id.
     */
    public long addBookmark(Bookmark b){
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        ContentValues values = new ContentValues();
        values.put(KEY_ID, b.getId());
        values.put(KEY_TITLE, b.getTitle());
        values.put(KEY_DOCUMENT_ID, b.getDocumentId());
        values.put(KEY_REMARKS, b.getRemarks());


        long id = db.insert(TABLE_NAME, null, values); // key/value -> keys = column names/ values = column values
        log("Successfully added bookmark with id " + id);
        db.close(); // Closing database connection


        return id;
    }

    /**
     * Expects a row with this id to exist: the result of moveToFirst is not checked, so the column
     * reads below assume the query matched.
     */
    public Bookmark getBookmark(int id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =
                db.query(TABLE_NAME,
                        COLUMNS,
                        KEY_ID+ " = ?",
                        new String[] { String.valueOf(id) },
                        null,
                        null,
                        null,
                        null);


        if(cursor != null)
            cursor.moveToFirst();
        Bookmark b = new Bookmark();
        b.setId(cursor.getInt(0));
        b.setTitle(cursor.getString(1));
        b.setDocumentId(cursor.getInt(2));
        b.setRemarks(cursor.getString(3));
        cursor.close();
        db.close();
        return b;
    }

    /**
     * Runs a ';'-separated script as one transaction. Fragments of five characters or fewer, such
     * as whitespace after the last ';', are skipped. A failing statement stops the loop before
     * setTransactionSuccessful, so endTransaction rolls back the whole batch. The split is plain
     * text, so a ';' inside a quoted value cuts that statement in two.
     */
    public void insertBatch(String batch){

        log("inserting " +  batch);
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "";
        try{
            db.beginTransaction();
            String[] queries = batch.split(";");
            log("queries is "+ queries.length);
            for (String qu:queries) {
                query = qu;
                if(query.length()>  5) {
                    db.execSQL(query);
                    log("executed " + query);
                }
            }
            db.setTransactionSuccessful();
        }catch (Exception es){
            // query still holds the fragment that threw, so the log names the failing statement.
            log("error executing " +query+" cause " + es.getMessage()+ " "+es.getCause());
            es.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Columns are read by position in CREATE_QUERY order; an empty table yields an empty list.
     */
    public ArrayList<Bookmark> getAllBookmarks(){


        String query = "SELECT * FROM " + TABLE_NAME ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        ArrayList<Bookmark> books = new ArrayList<Bookmark>();

         while(cursor.moveToNext()){
            Bookmark b = new Bookmark();
            b.setId(cursor.getInt(0));
            b.setTitle(cursor.getString(1));
            b.setDocumentId(cursor.getInt(2));
            b.setRemarks(cursor.getString(3));

            books.add(b);
        }
        cursor.close();
        db.close();
        return books;
    }

    /**
     * The connection is left open because the returned cursor reads through it; the caller owns
     * the cursor and must close it.
     */
    public Cursor getAllBookmarksCursor(){
        String query = "SELECT * FROM " + TABLE_NAME ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        return cursor;
    }



    private void log(String msg){

        Log.d("BookmarksDAO: " , msg);
    }

}
