/*
 * Keeps the splash screen running for a fixed stretch of real time, polling Robolectric every 100
 * ms. It prints only what is new: each dialog by its visible texts, each toast, each started
 * activity, and the company preferences whenever they change. Counters remember how many dialogs
 * and toasts were already printed, so each is printed once.
 */
package belrilio.info.tkmobileaccessories.SplashScreenPages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import belrilio.info.tkmobileaccessories.Constants.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as the launcher would, with Robolectric as the Android host, and prints what the
 * screen shows: mvn -q test -Dtest=StartApp [-Dseconds=N] [-Dnetwork=off]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Clears the active network before the activity is built, so it sees no connection from
        // onCreate on.
        if ("off".equals(System.getProperty("network"))) {
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        SharedPreferences company = activity.getSharedPreferences(Const.COMPANY, 0);
        Map<String, ?> settings = Collections.emptyMap();
        int dialogs = 0, toasts = 0;
        // Integer.getInteger falls back to 10 when the property is unset or not a number; for
        // example, -Dseconds=30 puts the end 30000 ms ahead.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 10);
        while (System.currentTimeMillis() < end) {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++) {
                System.out.println("dialog:" + texts(shown.get(dialogs).getWindow().getDecorView()));
            }
            // Only the latest toast's text can be read, so if two toasts appear between polls,
            // both lines print the second toast's text.
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity removes each intent it returns, so looping until null drains
            // the queue. An intent without a component, such as a view intent for a link, is
            // printed whole.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("activity started: " + (started.getComponent() != null ? started.getComponent().getClassName() : started));
            }
            // Maps compare by their entries, so only real changes print; an empty store equals the
            // starting empty map and prints nothing.
            if (!settings.equals(company.getAll())) {
                System.out.println("company settings stored: " + (settings = company.getAll()));
            }
            Thread.sleep(100);
            // Advances the looper's clock by the same 100 ms just slept, keeping delayed posts
            // roughly in step with wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Collects the text of visible TextViews depth first, each as " [text]", and skips the whole
     * subtree under a hidden view. Buttons are TextViews too, so a dialog with message "New" and
     * button "OK" gives " [New] [OK]".
     */
    private static String texts(View view) {
        String texts = "";
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts = " [" + ((TextView) view).getText() + "]";
        }
        // The instanceof test in the condition ends the loop at once for a view that has no
        // children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
