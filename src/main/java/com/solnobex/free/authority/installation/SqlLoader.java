/*
 * Fills the database from encoded assets on a background thread. The task first calls
 * DBContext.deleteAll, then for each data set reads an asset, decodes it with Encoder and passes
 * the resulting text to that DAO's insertBatch: cases, categories, mappings, five dictionary parts
 * and three index parts, in that order. After each group it publishes a percentage with a label,
 * which onProgressUpdate forwards to listeners on the main thread, and onPostExecute reports
 * completion.
 */
package com.solnobex.free.authority.installation;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.dao.CaseToCategoryMappingDAO;
import com.solnobex.free.authority.dao.CategoryDAO;
import com.solnobex.free.authority.dao.DBContext;
import com.solnobex.free.authority.dao.DictionaryDAO;
import com.solnobex.free.authority.dao.IndexDAO;
import com.solnobex.free.authority.security.Encoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SqlLoader implements Loader{
    Context context;
    /**
     * Asset base names; readAsset appends extension, so cases_ opens c.bat and dictionary_ plus _2
     * opens dic_2.bat.
     */
    private static final String indexed_ = "ind";
    private static final String dictionary_ = "dic";
    private static final String cases_ = "c";
    private static final String categories_ = "ca";
    private static final String mappings_ = "ma";
    private static final String extension = ".bat";
    public List<LoaderListener> listeners = new ArrayList<>();
    Encoder mEncoder ;
    public SqlLoader(Context context){
        this.context = context;
    }

    @Override
    public void addListener(LoaderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void doWork() {
        log("doing work in sql loader");
        new do_work_async().execute();
    }

    private class do_work_async extends AsyncTask<String, Integer, Void> {

        /**
         * Label sent with each progress value; doInBackground sets it before each step and
         * onProgressUpdate reads it.
         */
        String current_work = "Installing...";
        @Override
        protected Void doInBackground(String... strings) {
            DBContext db = new DBContext(context);
            db.deleteAll(null, 0, 0);
            // readAsset uses mEncoder, so it must be created before the first read.
            mEncoder = new Encoder();
            String cases, categories, mappings, dictionary, indexes;

            //opening cases
            current_work = "Opening Cases...";
            cases = readAsset(cases_);
            saveCases(cases, context);
            // Progress marks are 20, 40 and 60 after the first three sets, 90 after the dictionary
            // and 100 after the index.
            publishProgress(20);

            //opening issues
            current_work = "Opening Issues...";
            categories = readAsset(categories_);
            saveCategories(categories, context);
            publishProgress(40);

            //mappings
            current_work = "Copying Files to Database...";
            mappings = readAsset(mappings_);
            saveMappings(mappings, context);
            publishProgress(60);

            //dictionary, split over several asset files
            current_work = "Opening Legal Terms";
            // The dictionary spans dic.bat and dic_2.bat to dic_5.bat; each part is inserted as
            // its own batch.
            dictionary = readAsset(dictionary_);
            saveDictionary(dictionary, context);
            log("Saved dic 1");
            dictionary = readAsset(dictionary_+"_2");
            saveDictionary(dictionary, context);
            log("Saved dic 2");
            dictionary = readAsset(dictionary_+"_3");
            saveDictionary(dictionary, context);
            log("Saved dic 3");
            current_work = "Coyping terms to Database";
            dictionary = readAsset(dictionary_+"_4");
            saveDictionary(dictionary, context);
            dictionary = readAsset(dictionary_+"_5");
            saveDictionary(dictionary, context);
            log("Saved dic 5");
            publishProgress(90);

            //indexes
            current_work = "Indexing Documents...";
            // The index spans ind.bat, ind_2.bat and ind_3.bat, inserted one batch each.
            indexes = readAsset(indexed_);
            saveIndex(indexes, context);
            log("saved inde 1");
            indexes = readAsset(indexed_+"_2");
            saveIndex(indexes, context);
            log("saved inde 2");
            indexes = readAsset(indexed_+"_3");
            saveIndex(indexes, context);
            log("saved inde 3");

            publishProgress(100);
            return null;
        }

        /**
         * Opens path plus .bat, reads it to a string with Encoder, then decrypts it. Exceptions
         * are logged and swallowed; if the asset cannot be opened the result stays the empty
         * string, which is still passed on to insertBatch.
         */
        private String readAsset(String path) {
            String sql = "";
            try {
                AssetManager am = context.getAssets();
                InputStream inP = am.open(path+extension);
                sql = mEncoder.getStringFromBytes(inP);
                inP.close();
                sql = mEncoder.decrypt(sql);
            }catch (Exception es){
                log("Error decoding string "+es.getMessage()+ ", " + es.getCause());
            }
            return sql;
        }
        @Override
        public void onPostExecute(Void result){
            SqlLoader.this.reportFinished();
        }

        @Override
        public void onProgressUpdate(Integer... params) {
            // Runs on the main thread; params[0] is the value passed to publishProgress.
            reportProgress(params[0], current_work);
        }
    }
    

    public void saveDictionary(String dictionary, Context context) {
        DictionaryDAO dictDao = new DictionaryDAO(context);
        dictDao.insertBatch(dictionary);
    }

    public void saveCases(String cases, Context context) {
        CaseDAO caseDao = new CaseDAO(context);
        caseDao.insertBatch(cases);
        log("inserted + ");
        // Reads every case back to log the count after the batch.
        log("testing length " + caseDao.getAllCases().size());
    }

    public void saveCategories(String categories,Context context) {
        CategoryDAO catDao = new CategoryDAO(context);
        catDao.insertBatch(categories);
    }

    public void saveMappings(String mapping, Context context) {
        CaseToCategoryMappingDAO dao = new CaseToCategoryMappingDAO(context);
        dao.insertBatch(mapping);
    }

    public void saveIndex(String indexed, Context context) {
        IndexDAO indexDao = new IndexDAO(context);
        indexDao.insertBatch(indexed);
    }

    @Override
    public void reportFinished() {
        // Every listener gets finished_task with the text Done Setting Up.
        Iterator<LoaderListener> listener = listeners.iterator();
        while(listener.hasNext()){
            listener.next().finished_task("Done Setting Up");
        }
    }

    @Override
    public void reportProgress(int i, String task){
        // Forwards the percentage and label to every listener in the order they were added.
        Iterator<LoaderListener> listener = listeners.iterator();
        while(listener.hasNext()){
            listener.next().report_progress(i, task);
        }
    }

    private void log(String message){
    }
}
