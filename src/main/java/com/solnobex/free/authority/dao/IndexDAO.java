/*
 * Maintains index_tb_fts, an FTS4 full-text index in AuthorityDB whose entries point at rows of
 * other tables through a table name and a foreign_id. Entries arrive one at a time through
 * addIndex or in bulk as separated SQL text. They are found by prefix search over all columns, by
 * a word match limited to one source table, or by rowid. FTS4 keeps its own rowid, so that rowid,
 * not _id, identifies an entry for getIndexed.
 */
package com.solnobex.free.authority.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.solnobex.free.authority.models.Category;
import com.solnobex.free.authority.models.IndexedItem;

public class IndexDAO extends SQLiteOpenHelper {



    /**
     * FTS4 ignores the type and constraint words in these column definitions, so _id is a plain
     * column and rows are keyed by the hidden rowid.
     */
    public static String CREATE_QUERY_FTS=
            "CREATE VIRTUAL TABLE "+ IndexDAO.TABLE_NAME+" USING fts4 ("+ IndexDAO.KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "   "+IndexDAO.KEY_TITLE+" TEXT, "+IndexDAO.KEY_TABLE_NAME+" TEXT, "+IndexDAO.KEY_DESCRIPTION+" TEXT, "+IndexDAO.KEY_ID_IN_TABLE+ " INTEGER )";

    public static final String TABLE_NAME="index_tb_fts";
    public static final String KEY_ID="_id";
    public static final String KEY_TITLE="title";
    public static final String KEY_TABLE_NAME="table_name";
    public static final String KEY_DESCRIPTION="description";
    public static final String KEY_ID_IN_TABLE="foreign_id";

    private static final String[] COLUMNS={KEY_ID, KEY_TITLE};

    private DBContext database;
    private Context context;

    private static final int DATABASE_VERSION = 1;

    public IndexDAO(Context context) {
        super(context, DBContext.DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
        database= new DBContext(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database.onUpgrade(db, oldVersion, newVersion);
    }

    public void removeIndex(Category category) {
        log("removing mapping with id "+category.getId());
        SQLiteDatabase db= this.getWritableDatabase();
        // addIndex leaves _id null, so the entry is found by its table and the category's id there.
        // The id is bound as a number, as addIndex stores it.
        db.execSQL("DELETE FROM "+TABLE_NAME+" WHERE "+KEY_ID_IN_TABLE+"=? AND "+KEY_TABLE_NAME+"=?",
                new Object[]{category.getId(), IndexedItem.ISSUES_TABLE});
        db.close();
    }

    /**
     * The return value is the new rowid, the key that getIndexed takes.
     */
    public long addIndex(IndexedItem indexedItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, indexedItem.getTitle());
        values.put(KEY_ID_IN_TABLE, indexedItem.getIdInTable());
        values.put(KEY_TABLE_NAME, indexedItem.getTable_name());
        values.put(KEY_DESCRIPTION, indexedItem.getDescription());



        long ret = db.insert(TABLE_NAME, null, values);
        db.close();
        return ret;
    }

    /**
     * Drops the virtual table itself, so its rows and its full-text data both go.
     */
    public void clear(){

        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        db.close();
    }


    public void insertBatch(String massive){
        SQLiteDatabase db = this.getWritableDatabase();
        log("Inserting into index " + massive.length());
        db.beginTransaction();
        try {
            // Uses the same "-;" separation as the dictionary loader. Pieces of four characters or
            // fewer are skipped, and a failing statement skips setTransactionSuccessful, so the
            // whole batch rolls back.
            String[] queries=massive.split("-;");
            log("query length for index is "+queries.length);
            for (String each_query:queries){
                if (each_query.length()>4) {
                    db.execSQL(each_query);
                    log("executed " + each_query);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    public Cursor searchInTable(String tableName, String textToSearch) {

        // The column-scoped MATCH searches titles only, and the text is passed as written, without
        // the wildcards that searchIndexed adds, so "law" finds the word law but not lawyer.
        String query = "SELECT rowid, * FROM " + TABLE_NAME + " " +
                "WHERE " + KEY_TABLE_NAME +" = ? "+ "AND "+
                KEY_TITLE + " MATCH ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tableName), String.valueOf(textToSearch)});

        // return matches
        return cursor;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst needs no check.
     */
    public int getNoOfItems(){
        String countQuery="select count(*) from "+TABLE_NAME;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor mCount= db.rawQuery(countQuery, null);
        mCount.moveToFirst();
        int count=mCount.getInt(0);
        mCount.close();
        return count;
    }

    public Cursor searchIndexed(String textToSearch) {
        log("Searching for "+textToSearch +" +amongst "+getNoOfItems() +" items ");
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();
        //full-text search with every word prefix-matched
        cursor =db.query(TABLE_NAME,
                new String[]{"rowid",KEY_ID, KEY_TITLE, KEY_TABLE_NAME,KEY_DESCRIPTION, KEY_ID_IN_TABLE},
                TABLE_NAME + " MATCH ?",
                new String[]{ appendWildcard(textToSearch) }, null, null, null);
        log("Cursor count is "+cursor.getCount());
        // return matches
        return cursor;
    }

    public IndexedItem getIndexed(int id) {
        // With rowid, * the stored columns start at index 1, which is why the title is read from
        // index 2; the int id needs no quoting.
        String query = "SELECT rowid, * FROM " + TABLE_NAME +" WHERE rowid = "+id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        IndexedItem item= null;
        // A rowid with no row gives null rather than an empty item.
        if (cursor.moveToFirst()){
            item= new IndexedItem();
            item.setId(cursor.getInt(0));
            item.setTitle(cursor.getString(2));
            item.setTable_name(cursor.getString(3));
            item.setDescription(cursor.getString(4));
            item.setId_in_table(cursor.getInt(5));
        }
        cursor.close();
        return item;
    }

    /**
     * Null or empty text is returned unchanged; otherwise "contract breach" becomes "contract*
     * breach*", and both prefixes must match.
     */
    private String appendWildcard(String str) {
        if (!TextUtils.isEmpty(str)) {
            StringBuilder wildcard= new StringBuilder();
            for (String word: TextUtils.split(str, " ")) {
                wildcard.append(word).append("*").append(" ");
            }
            str = wildcard.toString().trim();
        }
        return str;
    }

    /**
     * The body is empty, so every log call in this class discards its message.
     */
    private void log(String message){
    }
}
