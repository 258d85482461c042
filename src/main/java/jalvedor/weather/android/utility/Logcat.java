/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package jalvedor.weather.android.utility;

import android.util.Log;

public final class Logcat {

    private static final String TAG = "Weather";

    private Logcat() {}

    public static void d(String message) {
        Log.d(TAG, message);
    }

}
