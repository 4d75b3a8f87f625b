/*
 * Counts started activities to tell a real return from the background apart from moving between
 * screens or rotating. The app-open ad is considered only on the start that takes the count back
 * from zero after a trip to the background.
 */
package com.dg.luxury.clock.compassapp.free;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ads.AdStandIn;

/**
 * Shows the app-open ad when the app comes back to the foreground, unless ads are removed,
 * suppressAd is set, or a link out cleared showAdOnResume (which is set again afterwards).
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    public static boolean showAdOnResume = true;
    public static boolean suppressAd = false;

    private int startedActivities;
    private boolean wasInBackground;

    @Override
    public void onActivityStarted(Activity activity) {
        // Traced: launch takes the count from 0 to 1 with wasInBackground false, so a cold start
        // shows nothing. Home takes it to 0 and sets the flag, and the return takes it to 1 so the
        // ad is considered. Between screens the new activity starts before the old one stops, so
        // the count stays above 0.
        if (startedActivities++ == 0 && wasInBackground) {
            if (showAdOnResume && !suppressAd && !App.adsRemoved) {
                AdStandIn.show(activity, null);
            }
            // Re-armed on every return, whether or not an ad was shown, so clearing it skips
            // exactly one ad.
            showAdOnResume = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop for a configuration change, such as a rotation, is not going to the background.
        if (--startedActivities == 0) {
            wasInBackground = !activity.isChangingConfigurations();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
