/*
 * Asks the order server for the current app version and company settings, then tells the
 * SplashView which outcome occurred. checkversion builds a Volley GET request and shows progress
 * through the view. It then hands the request back to the view for queueing, so the view supplies
 * the queue that does the network work. Both response paths first dismiss the progress. After that
 * they call exactly one of success, alertmsg, norecords or errorresponse, except when parsing
 * throws, where only a log entry is written.
 */
package belrilio.info.tkmobileaccessories.SplashScreenPages;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashPresenterImpl implements SplashPresenter {
    /**
     * View that receives every progress and result callback; set once by the constructor.
     */
    SplashView splashView;

    public SplashPresenterImpl(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void checkversion(String version) {
        // Tag passed along with the request to addrequestqueue.
        String REQUEST_TAG = "ANDROID_VERSION";
        String url = "https://orders.example/APIGetAndriodVersion?CompanyCode=YOUR_COMPANY_CODE";
        Log.e("url", url);
        // Progress is shown before the request is built, and both listeners below dismiss it, so
        // every outcome path balances this call.
        splashView.showprogress();
        // A null JSON body makes Volley send this as a GET; the listeners run later on the main
        // thread once the queue delivers a result.
        final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(url, null,
                      new Response.Listener<JSONObject>() {
                          @Override
                          public void onResponse(JSONObject response) {
                              splashView.dismissprogress();
                              try {
                                  // Every field starts as an empty string, so if the Message array
                                  // is empty the loop never runs and updateversion stays empty; a
                                  // non-empty app version then mismatches and the update prompt is
                                  // shown.
                                  String updateversion = "";
                                  String CompanyID = "", APP_Visible_Type = "", APP_Order_Type = "", FromTime = "", ToTime = "", Holiday = "", HolidayReason = "", Shop = "", CompanyAllowCancel = "", SMS = "", SendEmailOnOrder = "", SMS_URL = "", CompanyName = "", CompanyMobile = "", CompanySMTPMailID = "", CompanySMTPPassword = "", CompanySMTPPort = "", SmtpEnableSsl = "",SmtpServer = "",CompanyLogo="",CompanyAddress="";
                                  // getInt throws JSONException when response_code is missing or
                                  // not numeric, which jumps to the catch below.
                                  int Response_Code = response.getInt("response_code");
                                  Log.e("REsponse", String.valueOf(Response_Code));
                                  if (Response_Code == 200) {
                                      JSONArray productsArray = response.getJSONArray("Message");
                                      // Each element overwrites all fields, so with several
                                      // elements only the last one's values reach the view; for
                                      // example, rows with versions 1.0 then 1.1 leave
                                      // updateversion as 1.1.
                                      for (int i = 0; i < productsArray.length(); i++) {
                                          JSONObject productObject = productsArray.getJSONObject(i);

                                          // getString throws if any of these keys is absent, which
                                          // aborts the whole loop before any view callback.
                                          updateversion = productObject.getString("CurrentVersion");
                                          CompanyID = productObject.getString("CompanyID");
                                          APP_Visible_Type = productObject.getString("APP_Visible_Type");
                                          APP_Order_Type = productObject.getString("APP_Order_Type");
                                          FromTime = productObject.getString("FromTime");
                                          ToTime = productObject.getString("ToTime");
                                          Holiday = productObject.getString("Holiday");
                                          HolidayReason = productObject.getString("HolidayReason");
                                          Shop = productObject.getString("Shop");
                                          SMS = productObject.getString("SMS");
                                          SendEmailOnOrder = productObject.getString("SendEmailOnOrder");
                                          SMS_URL = productObject.getString("SMS_URL");
                                          CompanyName = productObject.getString("CompanyName");
                                          CompanyAllowCancel = productObject.getString("CompanyAllowCancel");
                                          CompanySMTPMailID = productObject.getString("CompanySMTPMailID");
                                          CompanySMTPPassword = productObject.getString("CompanySMTPPassword");
                                          CompanySMTPPort = productObject.getString("CompanySMTPPort");
                                          SmtpEnableSsl = productObject.getString("SmtpEnableSsl");
                                          SmtpServer= productObject.getString("SmtpServer");
                                          CompanyMobile= productObject.getString("CompanyMobile");
                                          CompanyLogo=productObject.getString("CompanyLogo");
                                          CompanyAddress=productObject.getString("CompanyAddress");

                                          Log.e("updatevers", updateversion);
                                      }

                                      // This is an exact string match against the installed
                                      // versionName, so 1.2 and 1.2.0 count as different and lead
                                      // to the update prompt.
                                      if (version.equals(updateversion)) {
                                          // Arguments are positional and must keep this order to
                                          // match the SplashView.success parameters; the activity
                                          // reads the second as the image style and the sixth and
                                          // eighth as the holiday and shop state.
                                          splashView.success(CompanyID, APP_Visible_Type, APP_Order_Type,
                                                  FromTime, ToTime, Holiday, HolidayReason,
                                                  Shop, SMS, SendEmailOnOrder, SMS_URL,
                                                  CompanyName, CompanyAllowCancel, CompanySMTPMailID,
                                                  CompanySMTPPassword, CompanySMTPPort, SmtpEnableSsl, SmtpServer,CompanyMobile,CompanyLogo,CompanyAddress);
                                      }

                                      // This is the complement of the check above, so exactly one
                                      // of success or alertmsg runs for a 200 response.
                                      if (!version.equals(updateversion)) {
                                          splashView.alertmsg();
                                      }
                                  }else {
                                      // For any other code, Message is read as a single string,
                                      // not an array, and handed to the view.
                                      splashView.norecords(response.getString("Message"));
                                  }


                              } catch (JSONException j) {
                                  // Parsing failures are only logged. The progress is already gone
                                  // and no view method is called, so the screen waits for the
                                  // activity's periodic recheck.
                                  Log.e("exc", j.getMessage());
                              }

                          }
                      }, new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                      //Getting Volley error response.
                      splashView.dismissprogress();
                      // Timeouts, connection failures and non-2xx HTTP statuses all arrive here,
                      // and the view decides how to recover.
                      splashView.errorresponse();
                  }
              });
        // Adding request to request queue
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The timeout set above is 300000 ms, five minutes per attempt, with Volley's default
        // retry count and backoff multiplier; the view owns the queue, so this class keeps no
        // reference to it.
        splashView.addrequestqueue(jsonObjectReq, REQUEST_TAG);
    }
}
