// Stand-in for Google Analytics' Tracker (play-services-analytics, whose implementation is not
// served). Only what manager/AnalyticsManager calls: setScreenName and send. A sent hit is the
// hit's parameters plus the tracker's own (tracking id, current screen), handed to GoogleAnalytics,
// which keeps it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        if (trackingId != null) {
            params.put("&tid", trackingId);
        }
    }

    /** Screen name sent with every later hit of this tracker. */
    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hitParams) {
        Map<String, String> hit = new HashMap<>(params);
        hit.putAll(hitParams);
        analytics.dispatch(hit);
    }
}
