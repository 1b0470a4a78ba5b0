/*
 * Registers empty shadows for TabHost and its TabSpec, so Robolectric runs the framework's real
 * code for both and the tab indicators stay under the TabWidget.
 */
package com.solnobex.free.authority;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): lets the framework's own TabHost run. Robolectric's
 * ShadowTabHost puts the tab indicators on the host instead of its TabWidget, so MainActivity's
 * getCurrentTabView() would be null there.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
