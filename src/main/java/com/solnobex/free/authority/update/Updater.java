/*
 * Runs as a started service that syncs the local case, category and case-to-category tables with a
 * server. onCreate sends the last id that each DAO reports to the check endpoint. For each table
 * the reply gives a positive update count for, pages of CHUNK_SIZE rows are requested by GET, and
 * rows the DAO's exists check does not find are inserted, with index entries for cases and
 * categories. After the fetches start, not-found searches that are not yet reported are posted to
 * the usage endpoint. Every network result arrives later in an onPostExecute callback, so pages
 * may be applied in any order.
 */
package com.solnobex.free.authority.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.solnobex.free.authority.SharedPref;
import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.dao.CaseToCategoryMappingDAO;
import com.solnobex.free.authority.dao.CategoryDAO;
import com.solnobex.free.authority.dao.IndexDAO;
import com.solnobex.free.authority.dao.SearchDAO;
import com.solnobex.free.authority.internet.GetData;
import com.solnobex.free.authority.internet.PostData;
import com.solnobex.free.authority.models.Case;
import com.solnobex.free.authority.models.CaseToCategory;
import com.solnobex.free.authority.models.Category;
import com.solnobex.free.authority.models.IndexedItem;
import com.solnobex.free.authority.models.Search;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Updater extends Service{

    SharedPref pref;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the work starts from onCreate, so the service is used by starting
        // it.
        return null;
    }

    /**
     * These are the check, fetch and not-found endpoints; fetch requests append index, table and
     * limit as query parameters.
     */
    String CHECK_UPDATE_URL = "https://updates.example/authority/index.php/update/check_update";
    String FETCH_UPDATE_URL = "https://updates.example/authority/index.php/update/get_update";
    String NOT_FOUND_URL  = "https://updates.example/authority/index.php/usage/not_found";

    Context context;
    @Override
    public void onCreate() {
        context = this;
        device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        pref = SharedPref.getInstance(context);
        // Nothing waits for the check here; its reply is handled later in the PostData callback.
        check_update_available();
    }

    /**
     * Expects a JSON array such as [{"table":"case_table","updates":12}], which sets
     * casesAvailable to 12 and leads to fetch_updates_cases(12).
     */
    public void check_update_available() {
        String data = getUpdateJsonQuery();
        log("sending " + data);
        PostData pd = new PostData(){

            @Override
            public void onPostExecute(String result) {

                    // -1 stands for a table absent from the reply; with the > 0 tests below,
                    // absent tables and zero counts are not fetched.
                    int casesAvailable = -1;
                    int issuesAvailable = -1;
                    int mappingsAvailable = -1;
                try {
                    JSONArray jsonArr = new JSONArray(result);
                    for (int i = 0; i < jsonArr.length(); i++) {

                        JSONObject object = (JSONObject) jsonArr.get(i);
                        String table = object.getString("table");
                        // Unknown table names are ignored; if a name repeats, its last count wins.
                        switch (table) {
                            case "case_table":
                                casesAvailable = object.getInt("updates");
                                break;
                            case "category_tb":
                                issuesAvailable = object.getInt("updates");
                                break;
                            case "case_to_category":
                                mappingsAvailable = object.getInt("updates");
                                break;
                        }
                    }
                    if(casesAvailable > 0){
                        fetch_updates_cases(casesAvailable);
                    }

                    if(issuesAvailable > 0){
                        fetch_updates_issues(issuesAvailable);
                    }

                    if(mappingsAvailable > 0){
                        fetch_updates_mappings(mappingsAvailable);
                    }
                    // Reached only when the whole reply parsed, since the loop is the only source
                    // of JSONException; a parse error therefore skips all fetches and the usage
                    // report.
                    sendUsageStats();

                    return;
                } catch (JSONException es) {
                    log("Error " + es.getMessage());
                }
            }
        };
        pd.addPostData("data", data);
        pd.execute(CHECK_UPDATE_URL);
    }

    /**
     * Returns null when no unreported not-found search exists. Otherwise it marks each one
     * reported in the database while building the payload, before anything is sent.
     */
    private String getUnreportedNotFoundSearches() {

        SearchDAO dao = new SearchDAO(context);
        ArrayList<Search> searches =dao.getNotFoundNotReported();

        if(searches.size() < 1){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for(Search s : searches){
            s.setReported(true);
            dao.updateReported(s.getId(), true);
            // JSONObject.quote escapes the title and sends the time as a quoted string.
            builder.append("{\"title\":" + JSONObject.quote(s.getTitle()) + ", \"time\":" + JSONObject.quote(String.valueOf(s.getTime())) + "}");
            builder.append(",");
        }

       // At least one search exists here, so a comma is always found: two searches give
       // "[{...},{...}," which becomes "[{...},{...} ]".
       String result = builder.substring(0,builder.lastIndexOf(",")) + " ]";

        log("finished getting " + result);
        return result;
    }


    /**
     * Filled by getUpdateJsonQuery; the fetch methods read the ids again from their DAOs.
     */
    int lastCaseId ;
    int lastIssueId ;
    int lastMappingId ;


    private String getUpdateJsonQuery() {
        StringBuilder jsonBuilder = new StringBuilder();

       lastCaseId = new CaseDAO(context).getLastCaseId();
       lastIssueId = new CategoryDAO(context).getLastCategoryId();
       lastMappingId = new CaseToCategoryMappingDAO(context).getLastMappingId();

        // With last ids 40, 7 and 120, this sends index 40 for case_table, 7 for category_tb and
        // 120 for case_to_category.
        jsonBuilder.append("{\"data\":[{\"table\":\"case_table\", \"index\": " + lastCaseId + " },{\"table\": \"category_tb\", \"index\":" + lastIssueId + " }, {\"table\":\"case_to_category\", \"index\":" + lastMappingId + "}]}");
        log("sending json " + jsonBuilder.toString());
        return jsonBuilder.toString();
    }

    private void sendUsageStats() {
        String not_found = getUnreportedNotFoundSearches();
        if(not_found != null){
            // The server's reply to the usage report is ignored.
            PostData post = new PostData(){
                @Override
                public void onPostExecute(String response) {
                }
            };
            log("sending " + not_found);
            post.addPostData("data", not_found);
            post.execute(NOT_FOUND_URL);
        }

    }

  /**
   * Rows per page request, sent as limit and used as the step between page offsets.
   */
  int CHUNK_SIZE = 5;
    /**
     * Integer division rounds down, and the loop runs pages 0 through chunks, so one extra page
     * covers any remainder. For example, 12 updates give chunks 2 and three requests starting 0, 5
     * and 10 ids after the last local id, while 3 updates give chunks 1 and two requests.
     */
    private void fetch_updates_cases(int length) {
        if(length  == 0 )return ;
        int chunks =1;
        if(length > CHUNK_SIZE ){
            chunks = length / CHUNK_SIZE;
        }

        CaseDAO dao = new CaseDAO(context);

        for(int page =0; page <= chunks; page++){

        // Page N starts N * CHUNK_SIZE ids after the last local id. apply_updates_cases skips
        // cases that already exist.
        int last_case_id = dao.getLastCaseId() + page * CHUNK_SIZE;
        String url = "" + FETCH_UPDATE_URL + "?index=" + last_case_id + "&table=case_table&limit=" + CHUNK_SIZE;
        log("sending " + url);
        GetData gd = new GetData(){
            @Override
            public void onPostExecute(String result) {
                // Each page is applied whenever its response arrives, separately from the other
                // pages.
                apply_updates_cases(result);
            }
        };
        gd.execute(url);
        }
    }

    private void toast(String s) {

        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * year and _id arrive as strings. A value Integer.valueOf cannot parse throws, and the catch
     * ends the batch, while rows added before it stay stored.
     */
    private void apply_updates_cases(String json) {

        log("apply update cases " + json);

        CaseDAO dao = new CaseDAO(context);
        IndexDAO indexed = new IndexDAO(context);

        try {
            JSONArray jso=new JSONArray(json);
            for(int i=0;i<jso.length();i++) {
                JSONObject obj = jso.getJSONObject(i);
                Case c = new Case();
                c.setTitle(obj.getString("title"));
                c.setContent(obj.getString("content"));
                c.setYear(Integer.valueOf(obj.getString("year")));
                c.setId(Integer.valueOf(obj.getString("_id")));

                if(!dao.caseExists(c)){
                    long id = dao.addCase(c);
                    IndexedItem it = new IndexedItem();
                    // The index points at the row id that addCase returns, narrowed to int, not at
                    // the server's _id.
                    it.setId_in_table((int) id);
                    it.setTable_name("case_table");
                    it.setTitle(c.getTitle());
                    indexed.addIndex(it);
                    log("successfully added index and case " + c.getId());
                }else{
                    log("Case already exists " + c.getId());
                }

            }
        } catch (Exception e) {
            log("json exception cases" + e.getMessage());
        }
    }

    /**
     * Pages through category_tb the same way fetch_updates_cases pages through cases: 7 updates
     * give chunks 1 and requests at offsets 0 and 5.
     */
    private void fetch_updates_issues(int length) {
        if(length  == 0 )return ;
        int chunks =1;
        if(length > CHUNK_SIZE ){
            chunks = length / CHUNK_SIZE;
        }

        CategoryDAO dao = new CategoryDAO(context);

        for(int page =0; page <= chunks; page++){

            int last_cat_id = dao.getLastCategoryId() + page * CHUNK_SIZE;
            String url = "" + FETCH_UPDATE_URL + "?index=" + last_cat_id+ "&table=category_tb&limit=" + CHUNK_SIZE;
            GetData gd = new GetData(){
                @Override
                public void onPostExecute(String result) {
                    apply_updates_issues(result);
                    // counter grows once per page response, across all pages, and feeds only this
                    // log line.
                    log("Results " + counter ++ + ", " + result);
                }
            };
            gd.execute(url);
        }
    }

    int counter = 0;
    /**
     * Inserts each issue whose title is not already stored, under its _id, and adds a category_tb
     * index entry for it. A parse error ends the rest of the batch.
     */
    private void apply_updates_issues(String json){
            log("applying issues " + json);
        CategoryDAO dao = new CategoryDAO(context);
        IndexDAO indexed = new IndexDAO(context);

        try {
            JSONArray jso=new JSONArray(json);
            log("array length " + jso.length());
            for(int i=0;i<jso.length();i++) {
                JSONObject obj = jso.getJSONObject(i);
                Category c = new Category();
                c.setTitle(obj.getString("title"));
                c.setId(Integer.valueOf(obj.getString("_id")));

                 if(!dao.categoryExists(c)){
                    dao.addCategory(c);
                    IndexedItem it = new IndexedItem();
                    // Unlike cases, the index entry uses the server's _id as set on the category.
                    it.setId_in_table(c.getId());
                    it.setTable_name("category_tb");
                    it.setTitle(c.getTitle());
                    indexed.addIndex(it);
                }
                // Logged for every row, including rows skipped as already stored.
                log("successfully added index and category");
            }
        } catch (Exception e) {
            log("json exception issues" + e.getMessage());
        }

    }

    /**
     * Pages through case_to_category with the same chunk arithmetic as cases and issues.
     */
    private void fetch_updates_mappings(int length) {
        if(length  == 0 )return ;
        int chunks =1;
        if(length > CHUNK_SIZE ){
            chunks = length / CHUNK_SIZE;
        }

        CaseToCategoryMappingDAO dao = new CaseToCategoryMappingDAO(context);

        for(int page =0; page <= chunks; page++){

            int last_mapping_id = dao.getLastMappingId() + page * CHUNK_SIZE;
            String url = "" + FETCH_UPDATE_URL + "?index=" + last_mapping_id+ "&table=case_to_category&limit=" + CHUNK_SIZE;
            GetData gd = new GetData(){
                @Override
                public void onPostExecute(String result) {
                    apply_updates_mappings(result);
                }
            };
            gd.execute(url);
        }
    }

    /**
     * Mappings get no index entries, and pairs already found by mappingExists are skipped. The
     * issues' document counts are then recounted.
     */
    private void apply_updates_mappings(String json){
            log("applying mappings " + json);
        CaseToCategoryMappingDAO dao = new CaseToCategoryMappingDAO(context);
        IndexDAO indexed = new IndexDAO(context);

        try {
            JSONArray jso=new JSONArray(json);
            log("array length " + jso.length());
            for(int i=0;i<jso.length();i++) {
                JSONObject obj = jso.getJSONObject(i);
                CaseToCategory c = new CaseToCategory();
                // getInt also accepts numeric strings, so ids sent as text still parse.
                c.setCaseId(obj.getInt("case_id"));
                c.setCategoryId(obj.getInt("category_id"));

                    if(!dao.mappingExists(c)){
                        dao.addMapping(c);
                    }
                log("successfuly added mapping");
            }
            // Runs once per page, after all its rows, and only if none of them threw.
            new CategoryDAO(context).updateOccurrences();
        } catch (Exception e) {
            log("json exception mappings" + e.getMessage());
        }

    }


    String device_id;

    private void log(String message){
        Log.d("Updater", message);
    }
}
