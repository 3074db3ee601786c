/*
 * Stand-in for the Android support library class android.support.v4.app.Fragment.
 * Only the members this app calls are present: none. Glide 3.7.0's with(...) overloads name this
 * type, so javac needs it to resolve every Glide.with call; the app itself uses android.app.Fragment.
 */
package android.support.v4.app;

public class Fragment {
}
