/* Plain stand-in for an analytics tracker, which is not rebuilt: nothing is sent. */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
