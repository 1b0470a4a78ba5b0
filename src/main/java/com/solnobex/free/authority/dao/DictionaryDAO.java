/*
 * Stores dictionary entries, each a title and a description, in the wordbook table of AuthorityDB.
 * Entries are loaded in bulk from SQL text and read back singly or as a cursor ordered by title.
 * getWordObjects also exports every entry, as INSERT statements for the full-text index table, to
 * a file in the app's external files directory. Like the other DAOs it opens the shared file under
 * its own helper and relies on DBContext to create the tables.
 */
package com.solnobex.free.authority.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solnobex.free.authority.models.Word;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

public class DictionaryDAO extends SQLiteOpenHelper {

    public static String CREATE_QUERY=
            "CREATE TABLE IF NOT EXISTS "+DictionaryDAO.TABLE_NAME+"("+
                    DictionaryDAO.KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+DictionaryDAO.KEY_TITLE+" TEXT, "+
                    DictionaryDAO.KEY_CONTENT+ " TEXT)";

    public static final String TABLE_NAME="wordbook";
    public static final String KEY_TITLE="title";
    public static final String KEY_CONTENT="description";
    public static final String KEY_ID="_id";

    private static final String[] COLUMNS= {KEY_ID, KEY_TITLE, KEY_CONTENT};
    private DBContext database;
    private Context context;

    private static final int DATABASE_VERSION = 1;

    public DictionaryDAO(Context context) {
        super(context, DBContext.DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
        database= new DBContext(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database.onCreate(db);
    }

    /**
     * Unlike the other DAOs, an upgrade through this helper drops only wordbook and then reruns
     * the full DBContext creation.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        this.onCreate(db);
    }


    /**
     * Only the title and content are copied, so the returned Word's id is not set from the row; an
     * id with no row leaves the cursor with nothing to read.
     */
    public Word getWord(int id) {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
                db.query(TABLE_NAME,
                        COLUMNS,
                        "_id = ?",
                        new String[]{String.valueOf(id)},
                        null,
                        null,
                        null,
                        null);
        if (cursor != null)
            cursor.moveToFirst();
        Word w= new Word();
        w.setTitle(cursor.getString(1));
        w.setContent(cursor.getString(2));
        log("returning "+w.toString());
        cursor.close();
        db.close();

        return w;
    }

    public void insertBatch(String massive){
        log("inserting "+massive);
        SQLiteDatabase db= this.getWritableDatabase();
        db.beginTransaction();
        try {
            // Statements are separated by "-;" rather than ";", so semicolons inside values
            // survive. Pieces of five characters or fewer, such as a newline after the last
            // separator, are skipped.
            String[]queries=massive.split("-;");
            log("queries is "+queries.length);
            for (String query:queries){
                if(query.length()>5){
                    // There is no catch here: a failing statement throws before
                    // setTransactionSuccessful is reached, and finally rolls the batch back.
                    db.execSQL(query);
                    log("executed "+query);
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

    }
    public Cursor Search(String search){
        return null;
    }

    /**
     * Returns the id at index 0 and the title at index 1, ordered by title; the caller closes the
     * cursor, and the connection stays open.
     */
    public Cursor getAllWordsCursor() {
        // 1. build the query
        String query = "SELECT "+KEY_ID+", "+KEY_TITLE + " FROM " +TABLE_NAME+" ORDER BY "+KEY_TITLE+
                " ASC ";
        // 2. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        return cursor;
    }

    /**
     * Builds one INSERT per word for index_tb_fts, tagged with this table's name and with the
     * word's id as foreign_id. The statements are written to a file rather than run, and the
     * method returns null.
     */
    public ArrayList<Word> getWordObjects() {
        // 1. build the query
        String query = "SELECT "+KEY_ID+", "+KEY_TITLE + " FROM " +TABLE_NAME+" ORDER BY "+KEY_TITLE+
                " ASC ";
        // 2. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        StringBuilder builder= new StringBuilder();
        if(cursor.moveToFirst()){
            do {
                String title=cursor.getString(1);
                // Quotes and semicolons are removed so a title cannot end its single-quoted
                // literal early or break its statement where the text is split.
                title=title.replace("'","").replace(";","");
                builder.append("INSERT INTO "+IndexDAO.TABLE_NAME+" (title, table_name, description, foreign_id) "+
                "VALUES ('"+title+"', '"+TABLE_NAME+"', '', "+cursor.getInt(0)+");  \n");
            } while (cursor.moveToNext());

        }
        cursor.close();
        writeToFile(builder.toString());

        return null;
    }

    private void writeToFile(String data) {
        try {
            // The file sits in the app's external files directory and is overwritten on each call;
            // a write failure is only logged.
            String filepath=context.getExternalFilesDir(null)+"/index_tb.txt";
            log("saving to "+filepath);
            FileOutputStream outputStream = new FileOutputStream(filepath);
            PrintStream ps = new PrintStream(outputStream);
            ps.print(data);
            outputStream.close();
            ps.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }


    /**
     * The body is empty, so every log call in this class discards its message.
     */
    private void log(String message){
    }

    /**
     * Manual check: testGet needs a row with id 100 already in wordbook, and testCursor logs every
     * id and title.
     */
    public  static class DictionaryDAOTest{
        Word testObject= new Word();

        Context context;
        DictionaryDAO dao;
        public DictionaryDAOTest(Context context){

            testObject.setId(100);
            testObject.setTitle("Northwind v Law Pavillion");
            testObject.setContent("Northwind won!");
            this.context=context;
            dao= new DictionaryDAO(context);
        }

        public void testCursor(){
            Cursor cursr=dao.getAllWordsCursor();
            if (cursr.getCount() > 0){
                while (cursr.moveToNext()){
                    log("Title "+cursr.getString(1));
                    log("Id "+cursr.getInt(0));
                }

            }
            cursr.close();

        }
        public void testGet(){
            Word w= dao.getWord(100);
            log("retrieved one mapping with id "+w.getTitle());
        }


        public void log(String msg){
            Log.d("WORDDAOTEST", msg);
        }

        public void run(){
            testGet();
            testCursor();

        }
    }

}
