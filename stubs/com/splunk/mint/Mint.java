// Stand-in for the Splunk MINT crash-report service, which no registry serves: it writes what it gets to the log.
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

public class Mint {
    private static final String TAG = "Mint";

    public static void initAndStartSession(Application application, String apiKey) {
        Log.i(TAG, "session started for " + application.getPackageName());
    }

    public static void logException(Exception exception) {
        Log.e(TAG, "exception", exception);
    }

    public static void logException(String key, String value, Exception exception) {
        Log.e(TAG, key + ": " + value, exception);
    }
}
