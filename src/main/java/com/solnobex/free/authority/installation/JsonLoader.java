/*
 * Fills the case, category and case-to-category tables from a JSON asset. doWork starts a
 * background task that reads output.txt into one string, parses its cases, categories and
 * case_to_category arrays in turn, and hands each list to its DAO one item at a time. When the
 * task ends, onPostExecute runs on the main thread and every registered listener gets
 * finished_task. Parse errors are only logged, so a bad array yields a partial or empty list and
 * the run still reports completion.
 */
package com.solnobex.free.authority.installation;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.dao.CaseToCategoryMappingDAO;
import com.solnobex.free.authority.dao.CategoryDAO;
import com.solnobex.free.authority.models.Case;
import com.solnobex.free.authority.models.CaseToCategory;
import com.solnobex.free.authority.models.Category;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoader implements Loader {
    Context context;
    /**
     * Asset read by retrieveData; it must hold one JSON object with cases, categories and
     * case_to_category arrays.
     */
    String ASSET_FILE_NAME= "output.txt";
    public List<LoaderListener> listeners = new ArrayList<>();
    public JsonLoader(Context context){
        this.context = context;
    }

    @Override
    public void addListener(LoaderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void doWork() {
        // Returns at once; the loading happens on a background thread.
        new do_work_async().execute();
    }

    @Override
    public void reportProgress(int progress, String task){
    }

    private class do_work_async extends AsyncTask<String, String, Void>{
        @Override
        protected Void doInBackground(String... strings) {
            String json = retrieveData(context, ASSET_FILE_NAME);
            log("retrieved Json " + json);
            ArrayList<Case> cases = getCases(json);
            // Mappings carry case_id and category_id, so they are saved only after both cases and
            // categories.
            saveCases(cases, context);
            ArrayList<Category> categories = getCategories(json);
            saveCategories(categories, context);
            log("retrieved " + categories.size());
            ArrayList<CaseToCategory> mappings = getMappings(json);
            saveMappings(mappings, context);
            log("retrieved mappings " + mappings.size());
            return null;
        }

        @Override
        public void onPostExecute(Void result){
            // Runs on the main thread after doInBackground returns, so listeners may touch the UI.
            reportFinished();
        }
    }
    /**
     * The JSON is parsed afresh here and in the other get methods. An error at item 3 returns
     * items 0 to 2 already added; available is read as a string, so only the text true, in any
     * letter case, gives true.
     */
    public ArrayList<Case> getCases(String json) {
        ArrayList<Case> cases = new ArrayList<Case>();
        try {
            JSONObject o = new JSONObject(json);
            JSONArray jsonArray = o.getJSONArray("cases");
            for(int i=0; i < jsonArray.length(); i++){
                JSONObject case_object = (JSONObject) jsonArray.get(i);
                Case c = new Case();
                c.setId(case_object.getInt("id"));
                c.setAvailable(Boolean.valueOf(case_object.getString("available")));
                c.setTitle(case_object.getString("name"));
                cases.add(c);
            }
        }catch (JSONException e){
            log("Error parsing ");
        }
            return cases;
    }

    /**
     * Inserts each case through one CaseDAO, in list order.
     */
    public void saveCases(ArrayList<Case> cases, Context context) {
        CaseDAO caseDao = new CaseDAO(context);
        for(Case c : cases){
            caseDao.addCase(c);
        }
    }

    /**
     * Needs id and title on each object; a missing key ends the loop and keeps the categories
     * parsed so far.
     */
    public ArrayList<Category> getCategories(String json) {
        ArrayList<Category> categories = new ArrayList<Category>();
        try {
            JSONObject o = new JSONObject(json);
            JSONArray jsonArray = o.getJSONArray("categories");
            for(int i=0; i < jsonArray.length(); i++){
                JSONObject category_object = (JSONObject) jsonArray.get(i);
                Category c = new Category();
                c.setId(category_object.getInt("id"));
                c.setTitle(category_object.getString("title"));
                categories.add(c);
            }
        }catch (JSONException e){
            log("Error parsing ");
        }
        return categories;
    }

    public void saveCategories(ArrayList<Category> categories,Context context) {
        CategoryDAO categoryDAO = new CategoryDAO(context);
        for(Category c : categories){
            categoryDAO.addCategory(c);
        }
    }

    /**
     * Reads id, case_id and category_id as integers from each case_to_category entry.
     */
    private ArrayList<CaseToCategory> getMappings(String json) {
        ArrayList<CaseToCategory> categories = new ArrayList<CaseToCategory>();
        try {
            JSONObject o = new JSONObject(json);
            JSONArray jsonArray = o.getJSONArray("case_to_category");
            for(int i=0; i < jsonArray.length(); i++){
                JSONObject c_to_c_map_object = (JSONObject) jsonArray.get(i);
                CaseToCategory c = new CaseToCategory();
                c.setId(c_to_c_map_object.getInt("id"));
                c.setCaseId(c_to_c_map_object.getInt("case_id"));
                c.setCategoryId(c_to_c_map_object.getInt("category_id"));
                categories.add(c);
            }
        }catch (JSONException e){
            log("Error parsing ");
        }
        return categories;
    }

    public void saveMappings(List<CaseToCategory> ctc, Context context) {
        CaseToCategoryMappingDAO dao = new CaseToCategoryMappingDAO(context);
        for(CaseToCategory c : ctc){
            dao.addMapping(c);
        }
    }

    /**
     * Lines are joined with no separator, which keeps JSON meaning intact; any failure is printed
     * and null is returned.
     */
    private String retrieveData(Context context, String assetFileName) {
        String json = null;

        try {
            AssetManager am = context.getAssets();
            InputStream inP = am.open(assetFileName);
            BufferedReader buff = new BufferedReader(new InputStreamReader(inP));
            StringBuilder build = new StringBuilder();
            String line;
            while((line= buff.readLine()) !=null){
                build.append(line);
            }
            buff.close();
            json = build.toString();
        }catch (Exception es){
            es.printStackTrace();
        }
        return json;
    }

    @Override
    public void reportFinished() {
        // Each listener receives the fixed text Done Setting Up.
        Iterator<LoaderListener> listener = listeners.iterator();
        while(listener.hasNext()){
            listener.next().finished_task("Done Setting Up");
        }
    }

    private void log(String message){
        Log.d("Loader", message);
    }
}
