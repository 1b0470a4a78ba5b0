/*
 * Stores and queries categories in the category_tb table of the shared AuthorityDB SQLite file. It
 * opens that file through this helper but hands table creation and upgrades to DBContext.
 * Single-row methods open a connection and close it; the Cursor-returning queries leave both the
 * cursor and the connection to the caller. Bulk loading runs raw SQL text in one transaction.
 * updateOccurrences recounts each category's mapped cases through CaseToCategoryMappingDAO and
 * writes back the counts that changed, one row at a time.
 */
package com.solnobex.free.authority.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.solnobex.free.authority.models.Category;

import java.util.ArrayList;

/**
 * Every DAO here opens AuthorityDB at version 1 and forwards onCreate to DBContext, so whichever
 * helper first opens the file creates all of the app's tables at once.
 */
public class CategoryDAO extends SQLiteOpenHelper {



    /**
     * The occurrence column is written only by updateCategoryOccurence; addCategory leaves it NULL
     * and updateCategory keeps its value.
     */
    public static String CREATE_QUERY =
            "CREATE TABLE IF NOT EXISTS "+ CategoryDAO.TABLE_NAME+" ("+ CategoryDAO.KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "   title TEXT, "+CategoryDAO.KEY_OCCURENCES+" INTEGER)";

    public static final String TABLE_NAME ="category_tb";
    public final static String TABLE_NAME_FTS ="category_fts_tb";
    public static final String KEY_ID ="_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_OCCURENCES="occurence";

    /**
     * This order fixes the cursor indices that getCategory reads: 0 is the id and 1 the title.
     */
    private static final String[] COLUMNS = {
            "_id",
            KEY_TITLE
    };

    private DBContext database;
    private Context context;

    private static final int DATABASE_VERSION = 1;

    public CategoryDAO(Context context) {
        super(context, DBContext.DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        database = new DBContext(context);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database.onUpgrade(db,oldVersion,newVersion);
    }

    public void removeCategory(Category category) {
        log("removing mapping with id "+category.getId());
        SQLiteDatabase db= this.getWritableDatabase();
        db.delete(TABLE_NAME,KEY_ID+"='"+category.getId()+"'",null);
        db.close();
    }

    /**
     * The caller's id is put explicitly, so AUTOINCREMENT does not choose it. An id that already
     * exists makes insert return -1 instead of throwing; on success the row ID returned equals
     * _id.
     */
    public long addCategory(Category category) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, category.getId());
        values.put(KEY_TITLE, category.getTitle());


        long ret = db.insert(TABLE_NAME, null, values);
        log("Successfully added mapping with id " + ret);
        db.close();
        return ret;
    }

    /**
     * Drops category_tb itself rather than deleting its rows; no method in this class creates the
     * table again.
     */
    public void clear(){

        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        db.close();
    }

    /**
     * The exception is logged and not rethrown. setTransactionSuccessful is reached only when every
     * statement ran, so a failing statement rolls the whole batch back.
     */
    public void insertBatch(String massive){

        SQLiteDatabase db = this.getWritableDatabase();
        log("Inserting into category "+massive.length());
        try {
            db.beginTransaction();

            // The text is cut at every semicolon, so a semicolon inside a quoted value also splits
            // its statement; Java's split drops only trailing empty pieces.
            String [] queries= massive.split(";");
            log("query length is "+queries.length);
            for (String each_query:queries){
                db.execSQL(each_query);
                log("executed "+each_query);
            }
            db.setTransactionSuccessful();
        } catch (Exception es){
            log("Error inserting "+es.getMessage()+", "+es.getCause());
            es.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * There is no ORDER BY, so the last row is the last one SQLite returns. An empty table gives 0.
     */
    public int getLastCategoryId() {
        SQLiteDatabase db= this.getReadableDatabase();
        String query = "SELECT  "+KEY_ID + "  "+" FROM "+TABLE_NAME;

        Cursor cursor = db.rawQuery(query, null);
        int ret=cursor.moveToLast() ? cursor.getInt(0) : 0;
        cursor.close();
        return ret;
    }

    /**
     * Matches the exact title, bound as an argument so quotes in it need no escaping;
     * String.valueOf turns a null title into the text "null".
     */
    public boolean categoryExists(Category c) {

        SQLiteDatabase db= this.getReadableDatabase();
        String query = "SELECT  "+KEY_ID + "  "+" FROM "+TABLE_NAME+" WHERE "+KEY_TITLE+ "=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(c.getTitle())});
        int count=cursor.getCount();
        cursor.close();
        if(count>0)return true;
        return false;
    }

    /**
     * Index 0 is the id and 1 the title, per COLUMNS; the id must exist, because an empty cursor
     * has no row for getInt to read.
     */
    public Category getCategory(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // query the category row
        Cursor cursor =
                db.query(TABLE_NAME,
                        COLUMNS,
                        "_id = ?",
                        new String[]{String.valueOf(id)},
                        null,
                        null,
                        null,
                        null);

        if (cursor != null) cursor.moveToFirst();

        // build category object
        Category category= new Category();
        category.setId(cursor.getInt(0));
        category.setTitle(cursor.getString(1));
        cursor.close();
        db.close();
        return category;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst needs no check; the connection is
     * left open.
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

    /**
     * SQLite reads LIMIT a, b as offset a and count b, so stop is a row count, not an end index:
     * (1, 2) skips the first title and returns the next two. Rows are read from category_fts_tb as
     * id, then title.
     */
    public ArrayList<Category> getAllCategories(int start, int stop) {
        // build the query
        String query = "SELECT * FROM " + TABLE_NAME_FTS + " ORDER BY " + KEY_TITLE + " ASC "+" LIMIT "+start+", "+stop;
        log("Query is " + query);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // build category objects
        ArrayList<Category> categories = new ArrayList<>();
        while (cursor.moveToNext()) {
            Category aCategory = new Category();
            aCategory.setId(cursor.getInt(0));
            aCategory.setTitle(cursor.getString(1));
            categories.add(aCategory);
        }
        cursor.close();
        // return categories
        return categories;
    }

    /**
     * Counts distinct cases per category at query time, not from the stored
     * column. The caller owns the returned cursor and must close it.
     */
    public Cursor getAllCategories() {
        // build the query
        String query = "SELECT  "+KEY_ID+", "+KEY_TITLE+", (SELECT COUNT(DISTINCT case_id" +
                ") FROM case_to_category WHERE case_to_category." +
                "category_id = " + TABLE_NAME + "." + KEY_ID + ") as " + KEY_OCCURENCES + " " +
                "FROM " + TABLE_NAME + " WHERE "+KEY_OCCURENCES+" >0 ORDER BY " + KEY_TITLE +" "+ "ASC";

        log("adapter query is " + query);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // return categories
        return cursor;
    }

    /**
     * Returns every category, including those with a zero count, with the stored occurrence at
     * index 2; updateOccurrences compares against that value. The caller closes the cursor.
     */
    public Cursor getAllCategoriesC() {
        // build the query
        String query = "SELECT  "+KEY_ID+", "+KEY_TITLE+", "+KEY_OCCURENCES+
                "  FROM " + TABLE_NAME+
                " ORDER BY " + KEY_TITLE +" "+ "ASC";

        log("adapter query is " + query);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // return categories
        return cursor;
    }

    /**
     * MATCH against the table name searches all columns, and FTS treats the words as all required:
     * "land law" becomes "land* law*" and matches only rows with words starting with both.
     */
    public Cursor searchCategory(String textToSearch){
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();
        //full-text search with every word prefix-matched
        cursor =db.query(TABLE_NAME_FTS, new String[]{
                        KEY_ID,
                        KEY_TITLE},
                TABLE_NAME_FTS + " MATCH ?",
                new String[]{ appendWildcard(textToSearch) }, null, null, null);
        log("Cursor count is "+cursor.getCount());
        // return categories
        return cursor;

    }
    /**
     * Null or empty text is returned unchanged; otherwise each space-separated word gets a
     * trailing * for FTS prefix matching, and the final space is trimmed.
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


    /**
     * Manual checks that run on a device with a real Context and report to logcat; run() calls
     * testInsert first so that testGet and testEdit find id 100.
     */
    public static class CategoryDAOTest{
        Category testObject= new Category();
        CategoryDAO dao;
        Context context;
        public  CategoryDAOTest(Context context){
            testObject.setId(100);
            testObject.setTitle("Electronic Law");
            dao= new CategoryDAO(context);
            this.context=context;

        }

        public void testInsert(){
            dao.addCategory(testObject);

            log("Successfully added mapping with id "+testObject.getId());
        }

        public void testRetrieve(){
            // Offset 1, two rows: the second and third titles in order.
            ArrayList<Category> mappings= dao.getAllCategories(1,2);
            for (Category cm:mappings){
                log(cm.getTitle()+" is title ");
            }
        }

        public void testGet(){
            Category mapping=dao.getCategory(100);

            log("retrieved one mapping with id "+mapping.getId());
        }

        public void testEdit(){
            testObject.setTitle("Changed title");
            dao.updateCategory(testObject);

            log("Successfully edited, changed categoryId to "+dao.getCategory(100).getTitle());
        }

        public void log(String msg){
            Log.d("CATEGORY DAO TEST", msg);
        }

        public void run(){

            testInsert();
            testRetrieve();
            testGet();
            testEdit();
        }

    }


    /**
     * Rewrites the id and title of the row whose _id matches and returns the number of rows
     * changed, which is 0 when no row has that id.
     */
    public int updateCategory(Category category) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, category.getId());
        values.put(KEY_TITLE, category.getTitle());

        // updating row
        int i = db.update(TABLE_NAME, //table
                values, // column/value
                KEY_ID + " = '" + category.getId() + "'", // selections
                null); //selection args
        log("Updated "+category.getTitle()+" successfully");
        db.close();

        return i;
    }
    /**
     * Only counts that differ from the stored one are written, so a category whose mappings are all
     * gone is reset to zero.
     */
    public void updateOccurrences() {
        // This cursor and the updates in the loop go through this helper's open connection, which
        // stays open until the close after the loop.
        Cursor categories = getAllCategoriesC();

        CaseToCategoryMappingDAO mappingDAO = new CaseToCategoryMappingDAO(context);
        log("gotten categories "+categories.getCount());
        if (categories.getCount() >0) {
            while (categories.moveToNext()) {
                int catId=categories.getInt(0);
                int occurence=mappingDAO.getNoOfCasesMappedToCategory(catId);
                // Column 2 is the stored count from getAllCategoriesC.
                if(occurence != categories.getInt(2)) {

                    updateCategoryOccurence(catId, occurence);
                }
            }
        }
        categories.close();
        // updateCategoryOccurence never closes the connection, so it is fetched and closed once
        // here, after the loop.
        SQLiteDatabase db=this.getWritableDatabase();
        db.close();

    }

    public void updateCategoryOccurence(int id, int occurence) {

        // Both values are ints, so concatenating them needs no quoting.
        String query = "UPDATE "+TABLE_NAME+" SET "+KEY_OCCURENCES+"="+ occurence+" WHERE "+KEY_ID+"="+id;
        SQLiteDatabase db=this.getWritableDatabase();
        log("updating occurence "+query);
        db.execSQL(query);

    }
}
