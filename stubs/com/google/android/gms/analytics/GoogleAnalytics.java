/* Plain stand-in for the analytics service, which is not rebuilt: nothing is sent. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    /**
     * This stub makes a new object on each call, where the real getInstance returns one shared
     * instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String propertyId) {
        return new Tracker();
    }
}
