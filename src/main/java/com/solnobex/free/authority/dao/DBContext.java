/*
 * Holds the schema of the AuthorityDB SQLite file in one place: it creates every table, drops and
 * recreates them on a version change, and can empty them. The DAO helpers open the same file and
 * forward onCreate and onUpgrade here, so any of them can create the whole schema.
 */
package com.solnobex.free.authority.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBContext extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME ="AuthorityDB";



    private Context context;


    public DBContext(Context context){

        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so an exception in any statement
        // undoes the ones before it.
        sqLiteDatabase.execSQL(CategoryDAO.CREATE_QUERY);
        sqLiteDatabase.execSQL(CaseDAO.CREATE_QUERY);
        sqLiteDatabase.execSQL(CaseToCategoryMappingDAO.CREATE_QUERY);
        sqLiteDatabase.execSQL(IndexDAO.CREATE_QUERY_FTS);
        sqLiteDatabase.execSQL(DictionaryDAO.CREATE_QUERY);
        sqLiteDatabase.execSQL(SearchDAO.CREATE_QUERY);
        sqLiteDatabase.execSQL(NotesDAO.CREATE_QUERY);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // All tables are dropped before onCreate runs, since the FTS create has no IF NOT EXISTS.
        // An upgrade therefore discards every stored row.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS case_table");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ CategoryDAO.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS case_to_category");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+IndexDAO.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+DictionaryDAO.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS searched_items");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS notes_table");
        onCreate(sqLiteDatabase);
    }
    /**
     * The parameters are not read. Rows are deleted through this helper's own writable connection,
     * and the tables themselves remain.
     */
    public void deleteAll(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("DELETE FROM case_table");
        db.execSQL("DELETE FROM "+ CategoryDAO.TABLE_NAME);
        db.execSQL("DELETE FROM case_to_category");
        db.execSQL("DELETE FROM "+IndexDAO.TABLE_NAME);
        db.execSQL("DELETE FROM "+DictionaryDAO.TABLE_NAME);
        db.execSQL("DELETE FROM searched_items");
        db.execSQL("DELETE FROM notes_table");
    }
}
