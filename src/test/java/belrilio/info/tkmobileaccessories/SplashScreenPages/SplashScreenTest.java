/*
 * Drives the real SplashScreen activity under Robolectric against an HTTPS server started once for
 * the class as a separate java process. Each test writes the company record that the server reads,
 * launches the activity and pumps the main looper until the progress dialog closes. It then checks
 * stored settings, dialogs, toasts or started activities. All tests share the server process and
 * the record path held in static fields. The unreachable-server test stops the server and calls
 * startServer again, which sets both fields anew.
 */
package belrilio.info.tkmobileaccessories.SplashScreenPages;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import belrilio.info.tkmobileaccessories.Constants.Const;
import belrilio.info.tkmobileaccessories.HomeScreenPages.HomePage;

import com.eminayar.panter.PanterDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/** Each job of the splash screen, through Volley and the stand-in order server (stubs/server) in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private static Path record;
    private static Process server;
    private ActivityController<SplashScreen> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // The file name must be the company code SplashScreen sends, because the server looks for
        // <code>.json in this folder and reads it afresh on each request.
        record = Files.createTempDirectory("orders").resolve("YOUR_COMPANY_CODE.json");
        // Runs OrderServer as a single-file source program on the same JDK, with the temp folder
        // as its data folder; stderr is merged so a single stream carries all output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/OrderServer.java",
                record.getParent().toString()).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, which it does only after start(), so
        // tests do not race the listener. A startup exception also unblocks it; the tests then
        // fail when connecting.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Waiting for exit releases port 443 before a later startServer binds it again.
        server.destroy();
        server.waitFor();
    }

    @After
    public void pause() {
        // The field holds only the latest launch, so a test that launches twice must pause its
        // first activity itself, as imageStyleFollowsAppVisibleType does.
        controller.pause().stop();
    }

    // the shipped record, each given field set to the value after it
    private static void record(String... fields) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/YOUR_COMPANY_CODE.json")), UTF_8);
        // Arguments come as name/value pairs; an odd count throws at fields[i + 1]. A field not
        // written as "Name": "value" with one space is left unchanged, silently. Values are
        // replacement text, so a $ or \ in them would be interpreted.
        for (int i = 0; i < fields.length; i += 2) {
            json = json.replaceFirst("\"" + fields[i] + "\": \"[^\"]*\"", "\"" + fields[i] + "\": \"" + fields[i + 1] + "\"");
        }
        // Each call rewrites the temp record from the shipped file, so no edit carries over
        // between tests; record() with no arguments writes the shipped record unchanged.
        Files.write(record, json.getBytes(UTF_8));
    }

    private SplashScreen launch() throws Exception {
        controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen activity = controller.get();
        // Polls up to 200 times with 50 ms sleeps, about 10 s of real time. Each pass idles the
        // main looper so that responses Volley posts from its threads get delivered.
        for (int i = 0; i < 200 && activity.pDialog.isShowing(); i++) { // Volley answers on its own threads
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // On timeout the dialog is still showing, so the failure shows up here with this message
        // rather than in later, confusing checks.
        assertFalse("the server answered", activity.pDialog.isShowing());
        return activity;
    }

    @Test
    public void startShowsProgressClearsCartAndSetsFont() throws Exception {
        // commit writes a cart item synchronously before launch, so the empty cart checked later
        // proves the activity cleared it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Const.CART, 0).edit().putString("1", "case").commit();
        record();
        SplashScreen activity = launch();
        // The shown-dialog list keeps dialogs that were later dismissed, which proves the progress
        // dialog appeared even though launch waited until it closed.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.pDialog));
        assertEquals("Checking for updates...", shadowOf(activity.pDialog).getMessage());
        assertEquals(activity.typeface, activity.reason.getTypeface());
        assertTrue(activity.getSharedPreferences(Const.CART, 0).getAll().isEmpty());
    }

    @Test
    public void upToDateStoresSettingsAndOpensHomePageAfterThreeSeconds() throws Exception {
        record();
        SplashScreen activity = launch();
        SharedPreferences company = activity.getSharedPreferences(Const.COMPANY, 0);
        assertEquals("1", company.getString("companyid", null));
        assertEquals("S", company.getString("imagestyle", null));
        assertEquals("TK Mobile Accessories", company.getString("CompanyName", null));
        // launch only idles the looper without advancing Robolectric's clock, so the delayed start
        // has not run yet; idleFor then moves the clock 3 s without real waiting.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomePage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue("back from the home page leaves the app", activity.isFinishing());
    }

    @Test
    public void imageStyleFollowsAppVisibleType() throws Exception {
        record("APP_Visible_Type", "App with Out Images");
        assertEquals("N", launch().getSharedPreferences(Const.COMPANY, 0).getString("imagestyle", null));
        pause();
        record("APP_Visible_Type", "App with Large Images");
        assertEquals("L", launch().getSharedPreferences(Const.COMPANY, 0).getString("imagestyle", null));
    }

    @Test
    public void holidayShowsReasonAndExitClosesApp() throws Exception {
        record("Holiday", "Yes", "HolidayReason", "Closed for stock taking");
        SplashScreen activity = launch();
        assertEquals(activity.dialog, ShadowDialog.getLatestDialog());
        assertEquals("Closed for stock taking", activity.reason.getText().toString());
        // A holiday hides the second message line, unlike a closed shop, which fills it with the
        // closing time.
        assertEquals(View.GONE, activity.msgtwo.getVisibility());
        activity.exit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedShopShowsOpeningHoursAndExitClosesApp() throws Exception {
        record("Shop", "Closed");
        SplashScreen activity = launch();
        assertEquals(activity.dialog, ShadowDialog.getLatestDialog());
        // Both expected texts come from the hours in the shipped record, so editing that file
        // changes what these lines must be.
        assertEquals("Shop Opens at 9:30 am", activity.reason.getText().toString());
        assertEquals("Closes at 8:00 pm", activity.msgtwo.getText().toString());
        activity.exit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newVersionOffersPlaystoreAndDismissClosesApp() throws Exception {
        record("CurrentVersion", "2.0");
        SplashScreen activity = launch();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof PanterDialog && update.isShowing());
        // The update dialog's positive and negative buttons carry the platform ids button1 and
        // button2, which is how the test reaches them.
        update.findViewById(android.R.id.button1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=belrilio.info.tkmobileaccessories", store.getDataString());
        update.findViewById(android.R.id.button2).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownCompanyShowsNoRecords() throws Exception {
        // Without the record, the server answers HTTP 200 with response_code 404 inside the JSON.
        // The app therefore takes its no-records path, not its network-error path.
        Files.deleteIfExists(record);
        launch();
        assertEquals("No records Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerStartsSplashScreenAgain() throws Exception {
        // With nothing listening, Volley's request fails. The finally block restarts the server in
        // a new temp folder, which later tests fill through record().
        stopServer();
        try {
            SplashScreen activity = launch();
            assertTrue(activity.isFinishing());
            assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            startServer();
        }
    }

    @Test
    public void noNetworkShowsAlertAndAsksNoServer() {
        Context application = RuntimeEnvironment.getApplication();
        // A null active network makes CheckNetwork.isInternetAvailable return false.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // A null pDialog is the evidence that the activity never started progress or a request.
        assertNull(controller.get().pDialog);
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void refreshChecksAgainEveryThirtySeconds() throws Exception {
        record("Holiday", "Yes", "HolidayReason", "First check");
        SplashScreen activity = launch();
        assertEquals("First check", activity.reason.getText().toString());
        record("Holiday", "Yes", "HolidayReason", "Second check");
        // Real sleeps of up to 400 × 100 ms, about 40 s, give a thirty-second refresh and its
        // request room to finish; each pass idles the main looper to deliver the response.
        for (int i = 0; i < 400 && !activity.reason.getText().toString().equals("Second check"); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Second check", activity.reason.getText().toString());
        // The refreshed reason lands in the same dialog object, which is still showing.
        assertTrue(activity.dialog.isShowing());
    }
}
