/*
 * Names two private SharedPreferences files and writes to them. The cart file is wiped as a whole.
 * The company file receives sixteen string settings in one batched edit, under fixed key names
 * that readers must match exactly.
 */
package belrilio.info.tkmobileaccessories.Constants;

import android.content.Context;

public class Const {
    public static final String CART = "cart";
    public static final String COMPANY = "company";

    public static void clearcart(Context context) {
        // clear().apply() removes every cart key in memory at once and writes to disk in the
        // background, so a read right after already sees an empty cart.
        context.getSharedPreferences(CART, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Keys are stored under the exact, mixed-case strings below, so a reader asking for
     * "companyName" instead of "CompanyName" gets its default. A null argument removes that key
     * rather than storing null. The sixteen same-typed parameters are positional, so swapping two
     * still compiles.
     */
    public static void putcompanyid(Context context, String companyid, String imagestyle, String ordertype, String SMS,
                                    String SendEmailOnOrder, String SMS_URL, String CompanyName, String CompanyAllowCancel,
                                    String CompanySMTPMailID, String CompanySMTPPassword, String CompanySMTPPort,
                                    String SmtpEnableSsl, String SmtpServer, String companynumber, String CompanyLogo,
                                    String CompanyAddress) {
        // One editor and one apply make all sixteen settings land together; apply reports no disk
        // failure back to the caller.
        context.getSharedPreferences(COMPANY, Context.MODE_PRIVATE).edit()
                .putString("companyid", companyid)
                .putString("imagestyle", imagestyle)
                .putString("ordertype", ordertype)
                .putString("SMS", SMS)
                .putString("SendEmailOnOrder", SendEmailOnOrder)
                .putString("SMS_URL", SMS_URL)
                .putString("CompanyName", CompanyName)
                .putString("CompanyAllowCancel", CompanyAllowCancel)
                .putString("CompanySMTPMailID", CompanySMTPMailID)
                .putString("CompanySMTPPassword", CompanySMTPPassword)
                .putString("CompanySMTPPort", CompanySMTPPort)
                .putString("SmtpEnableSsl", SmtpEnableSsl)
                .putString("SmtpServer", SmtpServer)
                .putString("companynumber", companynumber)
                .putString("CompanyLogo", CompanyLogo)
                .putString("CompanyAddress", CompanyAddress)
                .apply();
    }
}
