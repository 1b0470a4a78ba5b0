/*
 * Application class that builds one Google Analytics tracker from the analytics_tracker XML config
 * on first request and returns that same tracker afterwards.
 */
package com.solnobex.free.authority;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication  extends Application{

    private Tracker mTracker;

    /**
     * synchronized so that concurrent first calls create only one tracker.
     */
    synchronized public Tracker getDefaultTracker(){
        if(mTracker ==null){
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.analytics_tracker);
        }
        return mTracker;
    }

}
