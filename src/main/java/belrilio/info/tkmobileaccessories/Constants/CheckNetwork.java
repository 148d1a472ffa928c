/*
 * Static helpers that report whether the active network is connected, and show a dismiss-only
 * alert saying there is no connection.
 */
package belrilio.info.tkmobileaccessories.Constants;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork {
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so that case yields false
        // rather than a NullPointerException.
        return info != null && info.isConnected();
    }

    /**
     * The OK button has a null listener, so tapping it only dismisses; the context must be an
     * Activity, since an application context cannot show a dialog window.
     */
    public static void NoInternetAlert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
