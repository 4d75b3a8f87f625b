/*
 * Stand-in for the ad network, which can't be had here. A banner is a plain view that reads
 * "Ad"; an interstitial or app-open ad is a plain dialog that reads "Ad" and runs its callback
 * when it is closed.
 */
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdStandIn {

    public static View banner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight(100);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        return banner;
    }

    public static void show(Activity activity, Runnable onClosed) {
        AlertDialog ad = new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton("CLOSE", null)
                .create();
        if (onClosed != null) {
            ad.setOnDismissListener(dialog -> onClosed.run());
        }
        ad.show();
    }
}
