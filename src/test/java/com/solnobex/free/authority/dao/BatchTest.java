/*
 * Checks the DAO batch loaders and index upkeep against the test application's database. Case,
 * issue, mapping and bookmark batches are split on a plain ';', while dictionary and index batches
 * are split on "-;" so that text may hold semicolons. A batch with a failing statement adds none
 * of its rows, and the dictionary and index loaders leave no transaction open after throwing. The
 * other tests use the installed data to check the mappings, the issue counts after unmapping, and
 * which index rows removeIndex deletes.
 */
package com.solnobex.free.authority.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.models.CaseToCategory;
import com.solnobex.free.authority.models.Category;
import com.solnobex.free.authority.models.IndexedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BatchTest extends AppTestCase {

    /**
     * Every test builds its DAOs on this one application, whose database starts empty until
     * install() runs.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void batchesSplitAsTheLoaderWritesThem() {
        new CaseDAO(context).insertBatch("INSERT INTO case_table (_id, title, content, storage, year) VALUES (7, 'A v B', '', 1, '2001');"
                + "INSERT INTO case_table (_id, title, content, storage, year) VALUES (8, 'C v D', '', 1, '2002');  ");
        // Two statements give two rows, and the blank text after the last separator adds nothing.
        assertEquals(2, new CaseDAO(context).getAllCases().size());

        // "-;" separates statements, so a plain ';' stays inside a definition.
        new DictionaryDAO(context).insertBatch("INSERT INTO wordbook (_id, title, description) VALUES (9, 'LIEN', 'a right; a claim')-;"
                + "INSERT INTO wordbook (_id, title, description) VALUES (10, 'TORT', 'a civil wrong')-;  ");
        // getWord wraps the stored description in a fixed HTML page and keeps the inner ';'
        // intact.
        assertEquals("<html> <style> h1{text-align:center;} </style> <body>a right; a claim</body> </html>",
                new DictionaryDAO(context).getWord(9).getContent());
        assertEquals("TORT", new DictionaryDAO(context).getWord(10).getTitle());
        new DictionaryDAO.DictionaryDAOTest(context).testCursor();

        new IndexDAO(context).insertBatch("INSERT INTO index_tb_fts (title, table_name, description, foreign_id) VALUES ('LIEN', 'wordbook', 'a right; a claim', 9)-;");
        // The partial words "lie" and "cla" still find the single row, so search terms match the
        // start of a word.
        assertEquals(1, new IndexDAO(context).searchIndexed("lie cla").getCount());
    }

    @Test
    public void installedMappingsReadTheirCaseAndIssue() {
        install();
        ArrayList<CaseToCategory> mappings = new CaseToCategoryMappingDAO(context).getAllMappings();
        // The installed data holds seven mappings; in getAllMappings' order the first maps case 1
        // to issue 1 and the last maps case 4 to issue 3.
        assertEquals(7, mappings.size());
        assertEquals(1, mappings.get(0).getCaseId());
        assertEquals(1, mappings.get(0).getCategoryId());
        assertEquals(4, mappings.get(6).getCaseId());
        assertEquals(3, mappings.get(6).getCategoryId());
    }

    @Test
    public void failingBatchesAddNothingSoTablesHaveNoLastId() {
        // Added after a valid statement, so every batch below has one good statement followed by
        // one failing one.
        String bad = "INSERT INTO no_table VALUES (1)";
        new CaseDAO(context).insertBatch("INSERT INTO case_table (_id, title) VALUES (7, 'A v B');" + bad);
        new CategoryDAO(context).insertBatch("INSERT INTO category_tb (_id, title) VALUES (5, 'Tort');" + bad);
        new CaseToCategoryMappingDAO(context).insertBatch("INSERT INTO case_to_category (case_id, category_id) VALUES (7, 5);" + bad);
        new BookmarkDAO(context).getWritableDatabase().execSQL(BookmarkDAO.CREATE_QUERY); // no other code creates it
        new BookmarkDAO(context).insertBatch("INSERT INTO bookmarks_table (title) VALUES ('A v B');" + bad);
        // A sum of zero shows every table is empty: each batch's valid first statement was undone
        // along with the failing one.
        assertEquals(0, new CaseDAO(context).getAllCases().size() + new CategoryDAO(context).getNoOfItems()
                + new CaseToCategoryMappingDAO(context).getAllMappings().size() + new BookmarkDAO(context).getAllBookmarks().size());
        DictionaryDAO dictionary = new DictionaryDAO(context);
        IndexDAO index = new IndexDAO(context);
        // These two loaders may throw on the bad statement, and the test accepts that before
        // checking their transactions.
        try { dictionary.insertBatch(bad + "-;"); } catch (SQLiteException expected) { }
        try { index.insertBatch(bad + "-;"); } catch (SQLiteException expected) { }
        // inTransaction is false on both connections, so each failed batch ended its transaction.
        assertFalse(dictionary.getWritableDatabase().inTransaction() || index.getWritableDatabase().inTransaction());
        // An empty table has no last id.
        assertEquals(0, new CaseDAO(context).getLastCaseId() + new CategoryDAO(context).getLastCategoryId()
                + new CaseToCategoryMappingDAO(context).getLastMappingId());
    }

    @Test
    public void issueIndexIsRemovedAndEmptiedIssueCountsZero() {
        install();
        // Removes every mapping to issue 3, which leaves that issue with no cases.
        for (CaseToCategory mapping : new CaseToCategoryMappingDAO(context).getAllMappings()) {
            if (mapping.getCategoryId() == 3) new CaseToCategoryMappingDAO(context).removeMapping(mapping);
        }
        // Recounts each issue's cases into column 2 of the issues cursor, which the loop below
        // reads.
        new CategoryDAO(context).updateOccurrences();
        Cursor issues = new CategoryDAO(context).getAllCategoriesC();
        while (issues.moveToNext()) {
            if (issues.getInt(0) == 3) assertEquals(0, issues.getInt(2));
        }
        // getAllCategories gives 2 rows where getAllCategoriesC gives all of them, so it leaves
        // out the emptied issue 3.
        assertEquals(2, new CategoryDAO(context).getAllCategories().getCount());

        int indexed = new IndexDAO(context).getNoOfItems();
        Category issue = new Category();
        // Id 9 matches both index rows added below, which differ only in their table.
        issue.setId(9);
        for (String table : new String[]{IndexedItem.ISSUES_TABLE, IndexedItem.CASES_TABLE}) {
            IndexedItem item = new IndexedItem();
            item.setTitle("Tort");
            item.setTable_name(table);
            item.setId_in_table(9);
            new IndexDAO(context).addIndex(item);
        }
        // Only one of the two rows with id 9 is removed, so the count ends one above where it
        // started: removeIndex for a Category deletes only its issues-table row.
        new IndexDAO(context).removeIndex(issue);
        assertEquals(indexed + 1, new IndexDAO(context).getNoOfItems());
    }
}
