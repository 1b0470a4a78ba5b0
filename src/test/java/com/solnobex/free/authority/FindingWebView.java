package com.solnobex.free.authority;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host setting (robolectric.properties): Robolectric's WebView keeps no find-in-page; this one
 * keeps the last text searched.
 */
@Implements(WebView.class)
public class FindingWebView extends ShadowWebView {

    public String lastFind;

    @Implementation
    protected void findAllAsync(String find) {
        lastFind = find;
    }
}
