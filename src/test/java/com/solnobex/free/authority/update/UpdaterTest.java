/*
 * Runs the Updater that MainActivity starts, pointed at a PublisherServer, over the installed
 * data, and checks what it adds. Before each test it installs the data, builds MainActivity, drops
 * the licence service intent and keeps the second queued intent as the Updater's. One test checks
 * the new cases, issues, mappings, index rows, recounted issue totals and the reporting of
 * not-found searches, then checks that a second run fetches no pages and changes nothing. The
 * other test shrinks the page size and checks that paging still brings in every row in one run.
 */
package com.solnobex.free.authority.update;

import android.content.Intent;
import android.database.Cursor;

import com.solnobex.free.authority.AppTestCase;
import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.dao.CaseToCategoryMappingDAO;
import com.solnobex.free.authority.dao.CategoryDAO;
import com.solnobex.free.authority.dao.IndexDAO;
import com.solnobex.free.authority.dao.SearchDAO;
import com.solnobex.free.authority.models.Search;
import com.solnobex.free.authority.server.PublisherServer;
import com.solnobex.free.authority.views.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest extends AppTestCase {

    PublisherServer server;
    MainActivity main;
    Intent started;

    @Before
    public void startMainAndServer() throws Exception {
        install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the first started service, the licence one, so that the next intent is the
        // Updater's.
        shadowOf(main.getApplication()).getNextStartedService();
        started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(Updater.class.getName(), started.getComponent().getClassName());
        server = new PublisherServer();
    }

    @After
    public void stopServer() {
        // Stops the server after every test so the next test can start its own.
        server.stop();
    }

    @Test
    public void addsNewRowsOnceAndReportsEachNotFoundSearchOnce() {
        // Two unreported not-found searches are stored first, so the run has something to report.
        notFound("habeas corpse");
        notFound("mandamuss");
        Updaters.pointedAt(server, started).create();
        idle();

        // Eight cases after the run, with fetched case 7 among them.
        assertEquals(8, new CaseDAO(main).getAllCases().size());
        assertTrue(new CaseDAO(main).getCase(7).getContent().contains("<p>A landlord accepted rent"));
        assertIndexed("Okafor Eze", "case_table", 7);
        assertEquals("Estoppel by Conduct", new CategoryDAO(main).getCategory(4).getTitle());
        assertIndexed("Estoppel", "category_tb", 4);
        // getMappingTo lists the case ids mapped to an issue, each followed by a comma; the new
        // issue 4 maps to cases 6, 7 and 8.
        assertEquals("6,7,8,", new CaseToCategoryMappingDAO(main).getMappingTo(4));
        assertEquals(11, new CaseToCategoryMappingDAO(main).getAllMappings().size());
        String counts = "";
        // Builds "id:count " pairs from columns 0 and 2, so a failure message shows the count of
        // every issue.
        for (Cursor issues = new CategoryDAO(main).getAllCategoriesC(); issues.moveToNext(); ) {
            counts += issues.getInt(0) + ":" + issues.getInt(2) + " ";
        }
        // Issue 1 now counts 4 cases, and the new issue 4 counts 3, matching its three mappings.
        assertTrue(counts, counts.contains("1:4 ") && counts.contains("4:3 "));
        assertEquals(Arrays.asList("habeas corpse", "mandamuss"), server.notFound);
        // Reported searches are marked, so none is left waiting to be reported.
        assertTrue(new SearchDAO(main).getNotFoundNotReported().isEmpty());

        // The second run adds no page requests and no rows, and the two searches are not sent
        // again.
        int pages = server.pages.size();
        Updaters.pointedAt(server, started).create();
        idle();
        assertEquals(pages, server.pages.size());
        assertEquals(8, new CaseDAO(main).getAllCases().size());
        assertEquals(4, new CategoryDAO(main).getAllCategoriesC().getCount());
        assertEquals(2, server.notFound.size());
    }

    @Test
    public void pagesOfChunkSizeBringEveryRowInOneRun() {
        // Page N of a run asks from N * CHUNK_SIZE ids after the last local id.
        ServiceController<Updater> updater = Updaters.pointedAt(server, started);
        // Set on the built service before create(), so the whole run uses pages of 2 rows.
        updater.get().CHUNK_SIZE = 2;
        updater.create();
        idle();
        assertEquals(8, new CaseDAO(main).getAllCases().size());
        assertEquals(11, new CaseToCategoryMappingDAO(main).getAllMappings().size());
        // Two case pages whose starts differ by 2 show the start moving by CHUNK_SIZE from one
        // page to the next.
        assertTrue(server.pages.contains("index=5&table=case_table&limit=2"));
        assertTrue(server.pages.contains("index=7&table=case_table&limit=2"));
        assertIndexed("Lawal", "case_table", 8);
    }

    void notFound(String title) {
        Search search = new Search();
        search.setTitle(title);
        search.setFound(false);
        search.setReported(false);
        new SearchDAO(main).addSearch(search);
    }

    /** The search finds exactly one index row for that row of that table. */
    void assertIndexed(String text, String table, int id) {
        int rows = 0;
        for (Cursor found = new IndexDAO(main).searchIndexed(text); found.moveToNext(); ) {
            // Column 3 holds the table name and column 5 the row's id in that table.
            rows += found.getString(3).equals(table) && found.getInt(5) == id ? 1 : 0;
        }
        assertEquals(1, rows);
    }
}
