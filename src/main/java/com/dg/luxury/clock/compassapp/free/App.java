/*
 * Loads the saved settings once per process, registers the app-open ad watcher, and gives every
 * screen one gate for banners and interstitials; both helpers do nothing once adsRemoved is true.
 */
package com.dg.luxury.clock.compassapp.free;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import ads.AdStandIn;

/**
 * The application: the purchase flags that the screens read, and the ads they show. Only a
 * purchase would set the flags, and purchases stay unpaid here (see RemoveAdsActivity).
 */
public class App extends Application {

    /**
     * Static, so every screen and the lifecycle watcher read one shared value without a reference
     * to the App instance.
     */
    public static boolean adsRemoved = false;
    public static boolean facesUnlocked = false;
    public static boolean needlesUnlocked = false;
    public static boolean isPremium = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The process starts here, so the saved settings are in ClockConfig before any screen or
        // the wallpaper saves it.
        SettingsStore.loadSettings(this);
        // Registered once per process, before any activity exists. The watcher counts started
        // activities across the whole app, so it must be in place for the first start or its count
        // would be off.
        registerActivityLifecycleCallbacks(new AppOpenManager());
    }

    /** Puts a banner into the container unless ads are removed; the flag goes to the ad network. */
    public static void loadBanner(Activity activity, FrameLayout container, boolean flag) {
        if (!adsRemoved) {
            container.addView(AdStandIn.banner(activity));
        }
    }

    /** Shows an interstitial unless ads are removed; onClosed runs when it is closed. */
    public static void showInterstitial(Activity activity, Runnable onClosed) {
        if (!adsRemoved) {
            AdStandIn.show(activity, onClosed);
        }
    }
}
