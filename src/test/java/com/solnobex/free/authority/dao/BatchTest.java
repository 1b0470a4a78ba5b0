package com.solnobex.free.authority.dao;

import android.content.Context;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.models.CaseToCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BatchTest extends AppTestCase {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void batchesSplitAsTheLoaderWritesThem() {
        new CaseDAO(context).insertBatch("INSERT INTO case_table (_id, title, content, storage, year) VALUES (7, 'A v B', '', 1, '2001');"
                + "INSERT INTO case_table (_id, title, content, storage, year) VALUES (8, 'C v D', '', 1, '2002');  ");
        assertEquals(2, new CaseDAO(context).getAllCases().size());

        // "-;" separates statements, so a plain ';' stays inside a definition.
        new DictionaryDAO(context).insertBatch("INSERT INTO wordbook (_id, title, description) VALUES (9, 'LIEN', 'a right; a claim')-;"
                + "INSERT INTO wordbook (_id, title, description) VALUES (10, 'TORT', 'a civil wrong')-;  ");
        assertEquals("<html> <style> h1{text-align:center;} </style> <body>a right; a claim</body> </html>",
                new DictionaryDAO(context).getWord(9).getContent());
        assertEquals("TORT", new DictionaryDAO(context).getWord(10).getTitle());

        new IndexDAO(context).insertBatch("INSERT INTO index_tb_fts (title, table_name, description, foreign_id) VALUES ('LIEN', 'wordbook', 'a right; a claim', 9)-;");
        assertEquals(1, new IndexDAO(context).searchIndexed("lie cla").getCount());
    }

    @Test
    public void installedMappingsReadTheirCaseAndIssue() {
        install();
        ArrayList<CaseToCategory> mappings = new CaseToCategoryMappingDAO(context).getAllMappings();
        assertEquals(7, mappings.size());
        assertEquals(1, mappings.get(0).getCaseId());
        assertEquals(1, mappings.get(0).getCategoryId());
        assertEquals(4, mappings.get(6).getCaseId());
        assertEquals(3, mappings.get(6).getCategoryId());
    }
}
