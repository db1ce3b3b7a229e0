// Stand-in for the AppsFlyer SDK. The served af-android-sdk 6.12.2 fetches its settings from
// AppsFlyer's CDN as soon as it is set up, even when stopped first, and it needs Xiaomi's
// GetApps referrer library, which no registry here serves, before it runs under Robolectric; the
// app must send nothing off this machine. This stand-in keeps the calls the app makes and writes
// each event it would send to the log.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The listener of conversion data is not used by the app and may be null.
     */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    /**
     * Like the SDK, events before init are dropped.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (devKey == null) {
            Log.w(TAG, "Not initialised, event dropped: " + eventName);
            return;
        }
        Log.d(TAG, "Event " + eventName + " " + eventValues);
    }
}
