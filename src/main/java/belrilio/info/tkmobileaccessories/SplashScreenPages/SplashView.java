/*
 * Callbacks a splash screen view offers its logic: show and dismiss progress, receive one of the
 * outcomes (a full company record, an alert, no records, an error), and queue the Volley request.
 */
package belrilio.info.tkmobileaccessories.SplashScreenPages;

import com.android.volley.toolbox.JsonObjectRequest;

public interface SplashView {
    /**
     * The record's fields arrive as strings in this fixed order; callers and implementers must
     * keep the same order, because a swap of two arguments still compiles.
     */
    void success(String companyid, String imagestyle, String ordertype, String fromtime, String totime, String holiday, String holidayreson,
                 String shop, String SMS, String SendEmailOnOrder, String SMS_URL,
                 String CompanyName, String CompanyAllowCancel, String CompanySMTPMailID, String CompanySMTPPassword,
                 String CompanySMTPPort, String SmtpEnableSsl, String SmtpServer, String companynumber,
                 String CompanyLogo, String CompanyAddress);

    void alertmsg();

    void norecords(String failed_msg);

    void errorresponse();

    void showprogress();

    void dismissprogress();

    void addrequestqueue(JsonObjectRequest jsonObjectRequest, String REQUEST_TAG);
}
