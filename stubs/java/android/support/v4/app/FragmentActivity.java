/*
 * Stand-in for the Android support library class android.support.v4.app.FragmentActivity.
 * Only the members this app calls are present: none. Glide 3.7.0's with(...) overloads name this
 * type, so javac needs it to resolve every Glide.with call; no activity of this app extends it.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
