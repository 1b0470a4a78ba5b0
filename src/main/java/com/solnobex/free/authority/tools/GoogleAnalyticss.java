/*
 * Reports screen views to Google Analytics through the tracker that AnalyticsApplication supplies.
 * The activity passed in must belong to that application class, or the constructor's cast fails.
 */
package com.solnobex.free.authority.tools;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solnobex.free.authority.AnalyticsApplication;

public class GoogleAnalyticss{

    public GoogleAnalyticss(Activity context){
        AnalyticsApplication application = (AnalyticsApplication) context.getApplication();
        mTracker = application.getDefaultTracker();
    }

    Tracker mTracker;

    public void onResume(String activity_name){
        mTracker.setScreenName(activity_name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
