/*
 * Reads the "wordId" extra, loads that term through DictionaryDAO, and shows its HTML content in a
 * WebView.
 */
package com.solnobex.free.authority.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.DictionaryDAO;

/**
 * Shows one dictionary term, from the "wordId" extra, with "title" on the action bar.
 */
public class DictionaryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        // When the extra is missing, the default -1 is used and passed to getWord unchanged.
        int wordId = getIntent().getIntExtra("wordId", -1);
        String content = new DictionaryDAO(getApplicationContext()).getWord(wordId).getContent();
        WebView webView = (WebView) findViewById(R.id.dictionary_view);
        // With a null base URL the page loads as about:blank, so relative links in the content
        // have nothing to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
