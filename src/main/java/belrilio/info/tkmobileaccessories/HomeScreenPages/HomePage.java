/*
 * An empty activity with no layout of its own, which the splash screen opens.
 */
package belrilio.info.tkmobileaccessories.HomeScreenPages;

import android.support.v7.app.AppCompatActivity;

public class HomePage extends AppCompatActivity {
}
