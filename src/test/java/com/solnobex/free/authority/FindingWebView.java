/*
 * Shadow for WebView that records each search term, plus "next" or "previous" for each step, in
 * the public finds list. A test can then read back the order of the search calls a screen made.
 */
package com.solnobex.free.authority;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Host setting (robolectric.properties): Robolectric's WebView searches nothing; this one records
 * what the page is asked to find, and each step to the next or previous match.
 */
@Implements(WebView.class)
public class FindingWebView extends ShadowWebView {

    /**
     * One list per shadowed WebView, in call order: a find for "tort" followed by one forward step
     * leaves [tort, next].
     */
    public final List<String> finds = new ArrayList<>();

    @Implementation
    protected void findAllAsync(String find) {
        finds.add(find);
    }

    @Implementation
    protected void findNext(boolean forward) {
        finds.add(forward ? "next" : "previous");
    }
}
