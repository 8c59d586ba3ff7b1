// Stand-in for Google Analytics' GoogleAnalytics entry point: hands out Trackers and
// records activity start/stop reports; no network, no configuration files read.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context appContext;
    private final List<String> activityReports = new ArrayList<String>();

    private GoogleAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per application context (a new application, e.g. in a new test, gets a fresh one). */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new GoogleAnalytics(app);
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** The tracker configuration resource is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public synchronized void reportActivityStart(Activity activity) {
        activityReports.add("start " + activity.getClass().getSimpleName());
    }

    public synchronized void reportActivityStop(Activity activity) {
        activityReports.add("stop " + activity.getClass().getSimpleName());
    }

    /** Reports received so far, oldest first, e.g. "start MainActivity", "stop MainActivity". */
    public synchronized List<String> getActivityReports() {
        return new ArrayList<String>(activityReports);
    }
}
