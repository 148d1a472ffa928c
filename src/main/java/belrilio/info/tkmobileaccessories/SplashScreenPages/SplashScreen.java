/*
 * Runs the launch screen: it reads the installed version name, asks the presenter to check it
 * against the server, and reacts to the view callbacks the presenter makes. A matching version
 * stores the company settings through Const. It then either blocks entry with a holiday or
 * closed-shop dialog or opens HomePage after three seconds. A mismatch shows a non-cancelable
 * update prompt. While the activity is in the foreground, a Timer repeats the check every 30
 * seconds; it is cancelled on pause, on stop and when leaving for HomePage.
 */
package belrilio.info.tkmobileaccessories.SplashScreenPages;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import belrilio.info.tkmobileaccessories.Constants.AppSingleton;
import belrilio.info.tkmobileaccessories.Constants.CheckNetwork;
import belrilio.info.tkmobileaccessories.Constants.Const;
import belrilio.info.tkmobileaccessories.HomeScreenPages.HomePage;
import belrilio.info.tkmobileaccessories.R;

import com.android.volley.toolbox.JsonObjectRequest;
import com.eminayar.panter.PanterDialog;
import com.eminayar.panter.enums.Animation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity implements SplashView{
   /**
    * Delay in milliseconds (3 × 1000 = 3 s) between a successful check and opening HomePage.
    */
   public static int TIME_OUT = 3*1000;
   SplashPresenterImpl splashPresenter;
    String version;
    TextView reason,exit,alert,msgtwo;
    Typeface typeface;
    Dialog dialog;
    /**
     * Recreated on each onResume because a cancelled Timer cannot take new tasks.
     */
    Timer autoUpdate;
    /**
     * Empty until the first timer tick, which sets it to 1; refresh uses it to skip the check on
     * that first tick.
     */
    String status = "";
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        splashPresenter = new SplashPresenterImpl(this);
        // One dialog is built here and reused for both the holiday and the closed-shop messages;
        // Back cannot cancel it, so its exit view is the way out.
        dialog = new Dialog(this, android.R.style.ThemeOverlay_Material_Dialog_Alert);
        dialog.setContentView(R.layout.splashdialog);
        dialog.setCancelable(false);
        reason = dialog.findViewById(R.id.hoildayreason);
        alert = dialog.findViewById(R.id.alert);
        exit  = dialog.findViewById(R.id.exit);
        msgtwo=dialog.findViewById(R.id.msgtwo);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        // The custom font is applied only on API 21 and above; older devices keep the layout's
        // default font.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            alert.setTypeface(typeface);
            reason.setTypeface(typeface);
            exit.setTypeface(typeface);
            msgtwo.setTypeface(typeface);
        }

        // Starts the server check; its result comes back later through the SplashView callbacks.
        getversion();
        Const.clearcart(SplashScreen.this);
    }

    private void getversion(){
        PackageInfo pInfo = null;
        try {
            // Flag 0 asks for no extra package details; only versionName is needed, and it is
            // compared with the server's CurrentVersion.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            if(CheckNetwork.isInternetAvailable(SplashScreen.this)) {
                splashPresenter.checkversion(version);
            }else {
                CheckNetwork.NoInternetAlert(SplashScreen.this);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If looking up the app's own package ever failed, no check would start and the splash
            // would stay up.
            e.printStackTrace();
        }

    }

    @Override
    public void success(String companyid, String imagestyle, String ordertype, String fromtime, String totime, String holiday, String holidayreson,
                        String shop, String SMS, String SendEmailOnOrder, String SMS_URL,
                        String CompanyName, String CompanyAllowCancel, String CompanySMTPMailID, String CompanySMTPPassword,
                        String CompanySMTPPort, String SmtpEnableSsl ,String SmtpServer, String companynumber,
                        String CompanyLogo, String CompanyAddress) {
        // The visibility text maps to a one-letter code: without images gives N, small gives S and
        // large gives L; any other text matches no branch, so no company settings are stored.
        if (imagestyle.equals("App with Out Images")) {
            Const.putcompanyid(SplashScreen.this, companyid, "N", ordertype, SMS, SendEmailOnOrder, SMS_URL, CompanyName, CompanyAllowCancel, CompanySMTPMailID, CompanySMTPPassword, CompanySMTPPort, SmtpEnableSsl, SmtpServer, companynumber, CompanyLogo, CompanyAddress);
        } else if (imagestyle.equals("App with Small Images")) {
            Const.putcompanyid(SplashScreen.this, companyid, "S", ordertype, SMS, SendEmailOnOrder, SMS_URL, CompanyName, CompanyAllowCancel, CompanySMTPMailID, CompanySMTPPassword, CompanySMTPPort, SmtpEnableSsl, SmtpServer, companynumber, CompanyLogo, CompanyAddress);
        } else if (imagestyle.equals("App with Large Images")) {
            Const.putcompanyid(SplashScreen.this, companyid, "L", ordertype, SMS, SendEmailOnOrder, SMS_URL, CompanyName, CompanyAllowCancel, CompanySMTPMailID, CompanySMTPPassword, CompanySMTPPort, SmtpEnableSsl, SmtpServer, companynumber, CompanyLogo, CompanyAddress);
        }
        // Holiday is tested first, so a holiday message wins even when the shop is also marked
        // Closed.
        if (holiday.equals("Yes")) {
            reason.setText(holidayreson);
            msgtwo.setVisibility(View.GONE);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finishAffinity closes this activity and every activity below it in the task,
                    // leaving the app.
                    finishAffinity();
                }
            });
            dialog.show();
        } else if (shop.equals("Closed")) {
            // time converts the server's 24-hour strings; for example, fromtime 09:30:00 becomes
            // 9:30 am and totime 18:00:00 becomes 6:00 pm.
            reason.setText("Shop Opens at " + time(fromtime));
            msgtwo.setText("Closes at " + time(totime));
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAffinity();
                }
            });
            dialog.show();
        } else {
            // The Handler is bound to this thread's looper, so the navigation runs on the UI
            // thread after TIME_OUT.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timer is stopped before leaving so that no later tick repeats the check
                    // or dismisses dialogs once HomePage is showing.
                    autoUpdate.cancel();
                    autoUpdate.purge();
                    startActivity(new Intent(SplashScreen.this, HomePage.class));
                    finish();
                }
            }, TIME_OUT);
        }
    }

    @Override
    public void alertmsg() {
        // A new dialog is built on each call, and it cannot be cancelled, so the user must choose
        // the store or leave the app.
        PanterDialog panterDialog = new PanterDialog(SplashScreen.this);
        panterDialog = (PanterDialog) panterDialog
                .setHeaderBackground(R.drawable.pattern_bg_blue)
                .setHeaderLogo(R.drawable.googleplay)
                .setTitle("Update")
                .setPositive("Playstore",new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the Play Store listing for this app's own package id through
                        // whatever handles ACTION_VIEW for that link.
                        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                })
                .setNegative("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining the update closes the whole task, so an outdated version
                        // cannot go on to HomePage.
                        finishAffinity();
                    }
                })
                .setMessage("A New Update of the App is Available. Please Update to Continue!")
                .withAnimation(Animation.POP)
                .isCancelable(false);

        panterDialog.show();
    }

    @Override
    public void norecords(String failed_msg) {
        // The server's failed_msg is not displayed; the toast always shows the same fixed text.
        Toast.makeText(SplashScreen.this,"No records Found",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void errorresponse() {
        // Finishing and then relaunching the same intent runs onCreate again, which repeats the
        // whole version check after each network error.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void showprogress() {
        // The dialog is created once and reused, so repeated checks from refresh show the same
        // instance.
        if(pDialog==null) {
            pDialog = new ProgressDialog(SplashScreen.this);
            pDialog.setMessage("Checking for updates...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    @Override
    public void dismissprogress() {
        // The null and visibility checks make a dismiss before any show, or a second dismiss, do
        // nothing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void addrequestqueue(JsonObjectRequest jsonObjectRequest,String REQUEST_TAG) {
        // Hands the request to the app-wide queue under the given tag; the queue sends it and
        // calls the presenter's listeners.
        AppSingleton.getInstance(SplashScreen.this).addToRequestQueue(jsonObjectRequest, REQUEST_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        autoUpdate = new Timer();
        // The first tick fires at once (delay 0), then every 30000 ms, which is 30 s. TimerTask
        // runs on the timer's background thread, so the work is posted to the UI thread because
        // refresh touches dialog views.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                SplashScreen.this.runOnUiThread(new Runnable() {
                    public void run() {
                        refresh();
                    }
                });
            }
        }, 0, 30000);
    }

    public String time(String t){
        // Input is 24-hour HH:mm:ss text and output is 12-hour h:mm a in lower case; for example,
        // 14:05:00 gives 2:05 pm.
        DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
        Date d = null;
        try {
            d = f1.parse(t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat f2 = new SimpleDateFormat("h:mm a");
        return f2.format(d).toLowerCase();
    }

    private void refresh() {
        Log.e("refres", "now");
        // Each tick closes the holiday or closed-shop dialog; if the new check still finds the
        // shop closed, success shows it again with fresh text.
        dialog.dismiss();
        // On the immediate first tick after launch, status is still empty, so the check that
        // onCreate started is not duplicated. Every later tick rechecks, including the one right
        // after a later resume.
        if (status.equals("1")) {
            if(CheckNetwork.isInternetAvailable(SplashScreen.this)) {
                splashPresenter.checkversion(version);
            }else {
                CheckNetwork.NoInternetAlert(SplashScreen.this);
            }

        }
        status = "1";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticks while in the background; purge drops the cancelled task from the timer's
        // queue.
        autoUpdate.cancel();
        autoUpdate.purge();
        Log.e("pause", "pause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the cancel from onPause; calling cancel again on the same Timer has no further
        // effect.
        autoUpdate.cancel();
        autoUpdate.purge();
        Log.e("stop", "stop");
    }

}
