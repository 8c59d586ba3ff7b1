/*
 * Tracks whether any activity is visible or in the foreground by counting lifecycle callbacks in
 * static counters that only ever increase. The app counts as visible while starts outnumber stops,
 * and as in the foreground while resumes outnumber pauses. When the last visible activity stops,
 * background music is paused through the application's shared sound player.
 */
package kr.co.d2.dominoskitchen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import kr.co.d2.dominoskitchen.util.Logger;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * All four counters are static, so every instance shares them; only the difference between
     * each pair matters.
     */
    private static int resumedCount;
    private static int pausedCount;
    private static final String	TAG	= ActivityLifecycleTracker.class.getSimpleName();

    public static boolean isApplicationInForeground() {
        return resumedCount > pausedCount;
    }

    private static int startedCount;
    private static int stoppedCount;

    public static boolean isApplicationVisible() {
        return startedCount > stoppedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
        Log.w("test", "application is in foreground: " + (resumedCount > pausedCount));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d(TAG, "onActivityResumed");
        ++resumedCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stoppedCount;
        Log.w("test", "application is visible: " + (startedCount > stoppedCount));
        // no activity left visible: the app went to the background
        if(startedCount <= stoppedCount) {
            // Needs DominosApplication.soundPlayer to be set before any activity stops, or this
            // throws.
            DominosApplication.soundPlayer.pauseBGM();
        }
    }
}
