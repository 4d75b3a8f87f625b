/*
 * Builds the same Exit and Cancel dialog in two forms, with an ad view or plain, and keeps the ad
 * form in a static field between preparing it and showing it.
 */
package com.dg.luxury.clock.compassapp.free;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import ads.AdStandIn;

/**
 * The dialog that back opens on the home screen: confirming closes the app, cancelling keeps it.
 */
public class ExitDialog {

    private static AlertDialog adExitDialog;

    /** Prepares the exit dialog, with an ad, for this activity. */
    public static void createExitDialog(Activity activity) {
        // Each call replaces the dialog prepared for the previous activity.
        adExitDialog = builder(activity).setView(AdStandIn.banner(activity)).create();
    }

    /**
     * Needs createExitDialog first, because until then the field is null and show throws.
     */
    public static void showAdExitDialog() {
        adExitDialog.show();
    }

    public static void showSimpleExitDialog(Activity activity) {
        builder(activity).show();
    }

    private static AlertDialog.Builder builder(Activity activity) {
        // EXIT finishes only the activity passed in here; CANCEL has no listener, so it only
        // dismisses the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("EXIT", (dialog, which) -> activity.finish())
                .setNegativeButton("CANCEL", null);
    }
}
