/*
 * Stores cases (title, content text, an availability flag kept in the storage column, and year) in
 * a SQLite table. It serves them either as Case objects or as cursors of id, title and year for
 * lists. Like the other DAOs, it opens the shared DBContext database and delegates table creation
 * to DBContext.onCreate. The category query picks cases through the case_to_category table by its
 * case_id column. The nested CaseDAOTest drives insert, lookup and update against the live
 * database in that order.
 */
package com.solnobex.free.authority.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solnobex.free.authority.models.Case;

import java.util.ArrayList;

public class CaseDAO extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "case_table";

    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    /**
     * The availability flag lives in a column named storage, so queries and cursors see that name.
     */
    public static final String KEY_AVAILABLE = "storage";
    public static final String KEY_YEAR = "year";

    /**
     * year is declared TEXT, but getCase and getAllCases read it with getInt, relying on SQLite
     * converting the text. ORDER BY year sorts it as text, which agrees with numeric order for
     * four-digit years but would place '999' above '2004'.
     */
    public static String CREATE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +"("+
            KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            KEY_TITLE+ " TEXT, "+
            KEY_CONTENT+" TEXT, "+
            KEY_AVAILABLE+" INTEGER, "+
            KEY_YEAR+" TEXT)";


    private static final String[] COLUMNS = new String[]{
        KEY_ID,
        KEY_TITLE,
        KEY_CONTENT,
        KEY_AVAILABLE,
        KEY_YEAR
    };

    private Context context;
    private DBContext database;

    public CaseDAO(Context context) {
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
        // Drops only case_table, so rows in case_to_category survive an upgrade while the cases
        // they reference are gone.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Create tables again
        onCreate(db);
    }

    public void removeCase(Case aCase){
        log("removing case with id " + aCase.getId());
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME,KEY_ID+"="+"'"+ aCase.getId()+"'", null);
        db.close();
    }

    public long addCase(Case aCase){
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserting Row
        ContentValues values = new ContentValues();
        // An id of -1 or below leaves _id out so SQLite assigns the next AUTOINCREMENT value. An
        // id of 0 or more is stored as given, and insert returns -1 if that id is taken.
        if(aCase.getId()>-1)
            values.put(KEY_ID, aCase.getId());
        values.put(KEY_TITLE, aCase.getTitle());
        values.put(KEY_CONTENT, aCase.getContent());
        values.put(KEY_AVAILABLE, aCase.getAvailableInt());
        values.put(KEY_YEAR, aCase.getYear());

        long id = db.insert(TABLE_NAME, null, values); // key/value -> keys = column names/ values = column values
        // getContent() is dereferenced for this log, so a case with null content throws here after
        // its row has been inserted.
        log("Successfully added case with id " + id + " and length "+aCase.getContent().length());
        db.close(); // Closing database connection

        return id;
    }

    public int getLastCaseId(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT  "+KEY_ID +
                " "+"  FROM "+ TABLE_NAME;

        // The query has no ORDER BY, so "last" means the last row in whatever order SQLite returns
        // them. An empty table gives 0.
        Cursor cursor = db.rawQuery(query, null);
        int result = cursor.moveToLast() ? cursor.getInt(0) : 0;
        cursor.close();

        return result;
    }

    /*
    * Checks if case exists by checking title
    * @param c
    */
    public boolean caseExists(Case c) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT  "+KEY_ID +
                " "+"  FROM "+ TABLE_NAME+" WHERE "+KEY_TITLE+"=?";

        // String.valueOf turns a null title into the text "null", which matches only a case
        // literally titled that way.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(c.getTitle())});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /*
    * @param int id - id of the case to be retrieved
     */
    public Case getCase(int id){
        // 1. get reference to readable DB
            log("getting id "+id);
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        String query = "SELECT * FROM "+TABLE_NAME +" WHERE "+ KEY_ID +"="+id;
            Cursor cursor = db.rawQuery(query,null);
        Case aCase = null;
        // With no matching row, aCase stays null, so callers must check the result.
        if (cursor != null && cursor.moveToFirst()) {
            log("moved to first");

            aCase = new Case();
            aCase.setId(cursor.getInt(0));
            aCase.setTitle(cursor.getString(1));
            aCase.setContent(cursor.getString(2));
            aCase.setAvailable(cursor.getInt(3));
            // If reading year throws IllegalStateException, the case is still returned, keeping
            // whatever year a new Case starts with.
            try{
                aCase.setYear(cursor.getInt(4));
            }catch (IllegalStateException ile){

            }
        }

        cursor.close();
        db.close();
        return aCase;
    }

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
            log("error executing " +query+" cause " + es.getMessage()+ " "+es.getCause());
            es.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Returns every case with its full content, read by positions 0 to 4 in CREATE_QUERY order; an
     * empty table gives an empty list. Unlike getCase, year is read without a catch, so an
     * exception there propagates.
     */
    public ArrayList<Case> getAllCases(){


        String query = "SELECT * FROM " + TABLE_NAME ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        ArrayList<Case> cases = new ArrayList<Case>();
        Case aCase;
        while(cursor.moveToNext()){
             aCase = new Case();
            aCase.setId(cursor.getInt(0));
            aCase.setTitle(cursor.getString(1));
            aCase.setContent(cursor.getString(2));
            aCase.setAvailable(cursor.getInt(3));
            aCase.setYear(cursor.getInt(4));
            cases.add(aCase);
        }
        cursor.close();
        return cases;
    }
    /**
     * inQueryArray is pasted straight after IN, so it must already be a parenthesized list such as
     * "(3,7)". getMappingTo's "3,7," needs its trailing comma dropped and brackets added first.
     * The cursor holds _id, title and year, with the highest year first.
     */
    public Cursor getCasesIn(String inQueryArray){
        String query = "SELECT _id, title, year FROM " + TABLE_NAME + " WHERE _id IN "+inQueryArray +" ORDER BY year DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // The connection stays open for the cursor's sake; the caller closes the cursor, as with
        // the other cursor methods here.
        return cursor;
    }
    public Cursor getAllCasesCursor(){
        String query = "SELECT _id, title, year FROM " + TABLE_NAME +" ORDER BY year DESC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        return cursor;


    }

    /**
     * Selects cases whose _id appears as case_id for this category in case_to_category. Unlike the
     * other list cursors, there is no ORDER BY, so rows come in SQLite's own order.
     */
    public Cursor getAllCasesInCategory(int categoryId){
            /*
            * SELECT content FROM table_name WHERE id IN (SELECT id FROM another_table WHERE field_name = XX);
            * */
        String query = "SELECT _id, title, year FROM "+TABLE_NAME+" WHERE _id IN (SELECT case_id FROM case_to_category WHERE category_id="+categoryId+")";
        log("Query is "+query);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        return  cursor;
    }


    private void log(String msg){

        Log.d("CaseDAO: " , msg);
    }

    /**
     * Writes title and content only, matched by _id, which is rewritten with the same value;
     * storage and year keep their stored values. Returns the number of rows changed, 0 when no
     * case has this id.
     */
    public int updateCase(Case aCase){
        int count ;
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_ID, aCase.getId());
        values.put(KEY_TITLE, aCase.getTitle()); // get title
        values.put(KEY_CONTENT, aCase.getContent());

        // 3. updating row
         count = db.update(TABLE_NAME, //table
                values, // column/value
                KEY_ID+" = '" + aCase.getId() + "'", // selections
                null); //selection args

        // 4. close
        log("Updated " + aCase.getId()+" successfully"       );
        db.close();
        return count;
    }

    /**
     * Manual check against the app's real database, logging under CASEDAOTEST; insert, get and
     * edit all use the sample case with id 100 built here.
     */
    public static class CaseDAOTest {

        Case testObject = new Case();
        CaseDAO dao ;
        Context context;

        public CaseDAOTest(Context context) {
            testObject.setId(100);
            testObject.setTitle("Acme v Globex");
            testObject.setContent("Acme won!");
            testObject.setAvailable(true);
            testObject.setYear(2004);
            dao = new CaseDAO(context);
            this.context = context;
        }

        public void testInsert(){
            dao.addCase(testObject);
            log("Successfully added mapping with id "+ testObject.getId());
        }

        public void testRetrieve(){
            ArrayList<Case> cases = dao.getAllCases();
            // Assumes at least one case exists; get(0) on an empty list throws.
            log("retrieved all mappings. First is "+ cases.get(0).getTitle() +" year: "+cases.get(0).getYear());
        }

        public void testCursor(){
            Cursor cursr = dao.getAllCasesCursor();
            // year is read with getString here, so the stored text is logged unchanged.
            if(cursr.getCount() > 0)
                while (cursr.moveToNext()) {
                    log("Title " + cursr.getString(1));
                    log("Year " + cursr.getString(2));
                }
        }


        public void testGet(){
            // Relies on testInsert having stored id 100; otherwise getCase returns null and
            // getTitle throws.
            Case aCase = dao.getCase(100);
            log("retrieved one mapping with id "+aCase.getTitle());


        }

        public void testEdit(){
            testObject.setTitle("Acme v Initech");
            dao.updateCase(testObject);
            log("Successfully edited");

        }


        public void log(String msg){
            android.util.Log.d("CASEDAOTEST" , msg);
        }
        /**
         * Order matters, because testGet and testEdit need the row testInsert adds. On a second
         * run id 100 is already taken, so the insert returns -1 while the later steps still see
         * the earlier row.
         */
        public void run(){
            testInsert();
            testGet();
            testEdit();
        }
    }


}
