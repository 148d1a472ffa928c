/*
 * Declares the single call that starts the app-version check.
 */
package belrilio.info.tkmobileaccessories.SplashScreenPages;

public interface SplashPresenter {
    void checkversion(String version);

}
