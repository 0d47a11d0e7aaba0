// Stand-in for androidx.appcompat's AppCompatActivity: the served AAR needs its own resources, themes and a
// dozen more AARs (fragment, activity, core, lifecycle, savedstate); the plug-in host uses only Activity's part.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
