/*
 * Keeps the many-to-many link between cases and categories as rows of case_id and category_id. It
 * answers which cases belong to a category as a count, as a comma-joined id string, or as full
 * mapping objects. Schema creation goes to DBContext.onCreate on the shared database, and
 * CaseDAO.getAllCasesInCategory reads this same table by name. log discards its messages, so the
 * log calls here have no effect.
 */
package com.solnobex.free.authority.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnobex.free.authority.models.CaseToCategory;

import java.util.ArrayList;

public class CaseToCategoryMappingDAO extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "case_to_category";
    public static final String TABLE_NAME_FTS = "case_to_category_fts";

    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CASE_ID = "case_id";
    public static final String KEY_CATEGORY_ID = "category_id";

    /**
     * title is declared without a type and nothing here writes it, so it stays null; reads skip
     * its position 1.
     */
    public static String CREATE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +"("+
           KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
           KEY_TITLE+", "+
           KEY_CASE_ID+" INTEGER, "+
            KEY_CATEGORY_ID + " INTEGER)";

    private static final String[] COLUMNS = new String[]{
            KEY_ID,
            KEY_TITLE,
            KEY_CASE_ID,
            KEY_CATEGORY_ID
    };


    private Context context;
    private DBContext database;

    public CaseToCategoryMappingDAO(Context context) {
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
        // Dropping both tables discards every mapping on upgrade before DBContext recreates what
        // it defines.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME_FTS);
        // Create tables again
        onCreate(db);
    }

    /**
     * Takes the _id of the final row SQLite returns from an unordered scan; with no rows
     * moveToLast is false and the result is 0.
     */
    public int getLastMappingId(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT  "+KEY_ID +
                " "+"  FROM "+ TABLE_NAME;

        Cursor cursor = db.rawQuery(query, null);
        int result = cursor.moveToLast() ? cursor.getInt(0) : 0;
        cursor.close();

        return result;
    }

    public void removeMapping(CaseToCategory mapping){
        log("removing mapping with id " + mapping.getId());
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID +"="+"'"+mapping.getId()+"'", null);
        db.close();
    }

    public long addMapping(CaseToCategory mapping){
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        ContentValues values = new ContentValues();
        // A negative id lets AUTOINCREMENT choose _id. An id of 0 or more is stored as given, and
        // insert returns -1 if it is already taken.
        if(mapping.getId()>-1)
            values.put(KEY_ID, mapping.getId());
        values.put(KEY_CASE_ID, mapping.getCaseId());
        values.put(KEY_CATEGORY_ID, mapping.getCategoryId());


        long id = db.insert(TABLE_NAME, null, values); // key/value -> keys = column names/ values = column values
        log("Successfully added mapping with id " + id);
        db.close(); // Closing database connection
        return id;
    }

    /**
     * Drops the whole table instead of deleting rows; nothing in this class recreates it, so later
     * queries here need the table created again first.
     */
    public void clear(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);

        db.close();
    }

    public CaseToCategory getMapping(int id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =
                db.query(TABLE_NAME,
                        COLUMNS,
                        KEY_ID + " = ?",
                        new String[]{String.valueOf(id)},
                        null,
                        null,
                        null,
                        null);


        // Expects the id to exist; the reads below start at the first row without checking that
        // one was found.
        if(cursor !=null)
        cursor.moveToFirst();
        CaseToCategory mapping = new CaseToCategory();
        // Position 1 (title) is skipped; case and category come from positions 2 and 3 of COLUMNS.
        mapping.setId(cursor.getInt(0));
            mapping.setCaseId(cursor.getInt(2));
            mapping.setCategoryId(cursor.getInt(3));
        cursor.close();
        db.close();
        return mapping;
    }

    /*
    * Checks if mapping exists by checking caseId and categoryId
    * @param c
    */
    public boolean mappingExists(CaseToCategory c) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Both ids are ints concatenated into the SQL; any number of matching rows, even
        // duplicates, gives true.
        String query = "SELECT  "+KEY_ID +
                " "+"  FROM "+ TABLE_NAME
                +" WHERE "+KEY_CASE_ID+"="+c.getCaseId()+" AND "+KEY_CATEGORY_ID+"="+c.getCategoryId();

        Cursor cursor = db.rawQuery(query, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;    }

    public String getMappingTo(int  categoryid){

        // DISTINCT lists a case once even if it is mapped twice. For example, cases 4 and 9 in the
        // category give "4,9,", and a category with no cases gives an empty string.
        String query = "SELECT DISTINCT case_id FROM case_to_category WHERE category_id="+categoryid;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);


        StringBuilder builder = new StringBuilder();
        while (cursor.moveToNext()) {
            builder.append(cursor.getInt(0)+",");
        }
        cursor.close();

        // the result keeps a trailing comma
        return builder.toString();
    }

    /**
     * Unlike the other DAOs' insertBatch, every fragment between ';' is executed with no length
     * check, including whatever follows the last ';'. Any exception skips
     * setTransactionSuccessful, so endTransaction rolls back the whole batch.
     */
    public void insertBatch(String batch){

        SQLiteDatabase db = this.getWritableDatabase();
        try{
            db.beginTransaction();
            String[] queries = batch.split(";");
            for (String query:queries) {
                db.execSQL(query);
                log("inserted caseToCategory");
            }
            db.setTransactionSuccessful();
        }catch (Exception es){
            log("error inserting "+es.getMessage());
            es.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
        }

    }

    public int getNoOfCasesMappedToCategory(int categoryId){

        // DISTINCT case_id counts each case once, even if it is mapped to the category twice.
        String query = "SELECT DISTINCT case_id FROM " + TABLE_NAME+" WHERE "+KEY_CATEGORY_ID+"="+categoryId;
        // Example: rows (case 3, category 1), (case 3, category 1) and (case 5, category 1) give 2
        // for category 1.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        int counter = cursor.getCount();
        cursor.close();
        db.close();

        return counter;


    }

    public ArrayList<CaseToCategory> getAllMappings(){


        String query = "SELECT * FROM " + TABLE_NAME ;
        // Returns an empty list for an empty table; title is not read.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        ArrayList<CaseToCategory> mappings = new ArrayList<CaseToCategory>();
        while(cursor.moveToNext()){
            CaseToCategory mapping = new CaseToCategory();
            mapping.setId(cursor.getInt(0));
            mapping.setCaseId(cursor.getInt(2));
            mapping.setCategoryId(cursor.getInt(3));

            mappings.add(mapping);
        }
        cursor.close();
        return mappings;
    }

    /**
     * Logging is disabled; messages are discarded.
     *
     * @param msg Message to be displayed
     */
    private void log(String msg) {
    }

    /**
     * Rewrites case_id and category_id of the row with this _id. Returns the number of rows
     * changed, 0 if none matched.
     */
    public int updateMapping(CaseToCategory mapping){
        int count ;
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_ID, mapping.getId());
        values.put(KEY_CASE_ID, mapping.getCaseId());
        values.put(KEY_CATEGORY_ID, mapping.getCategoryId());

        // 3. updating row
        count = db.update(TABLE_NAME, //table
                values, // column/value
                KEY_ID+" = '" + mapping.getId() + "'", // selections
                null); //selection args

        // 4. close
        log("Updated " + mapping.getCaseId()+" successfully"       );
        db.close();
        return count;
    }

    /**
     * Manual check against the live database, logging under CTCDAOTEST. run() inserts mapping 100
     * (case 200, category 300), lists all mappings, fetches mapping 100, then moves it to category
     * 500.
     */
    public static class CaseToCategoryDAOTest {

        CaseToCategory testObject = new CaseToCategory();
        CaseToCategoryMappingDAO dao ;
        Context context;

        public CaseToCategoryDAOTest(Context context) {
            testObject.setId(100);
            testObject.setCaseId(200);
            testObject.setCategoryId(300);
            dao = new CaseToCategoryMappingDAO(context);
            this.context = context;
        }

        public void testInsert(){
            dao.addMapping(testObject);
            log("Successfully added mapping with id "+ testObject.getId());
        }

        public void testRetrieve(){


            ArrayList<CaseToCategory> mappings = dao.getAllMappings();
            for (CaseToCategory cm:mappings) {
               log(cm.getCategoryId() + " is Id ");
            }
        }

        public void testGet(){
            CaseToCategory mapping = dao.getMapping(100);
            log("retrieved one mapping with id "+mapping.getId());


        }

        public void testEdit(){
            testObject.setCategoryId(500);
            dao.updateMapping(testObject);
            // Reading back through getMapping(100) shows 500 only if the update reached the row
            // testInsert stored.
            log("Successfully edited, changed categoryId to "+dao.getMapping(100).getCategoryId());

        }


        public void log(String msg){
            android.util.Log.d("CTCDAOTEST" , msg);
        }
        public void run(){
            testInsert();
            testRetrieve();
            testGet();
            testEdit();
        }
    }
}
