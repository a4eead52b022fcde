// Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms:play-services-analytics),
// because its implementation artifact is not served at any version. Only what
// manager/AnalyticsManager calls: getInstance and newTracker(xml resource). There is no collection
// server: the hits that trackers send are kept here, in order, as their parameter maps.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    /**
     * A tracker configured by a tracker XML resource: a resources file whose named values
     * (for example {@code <string name="ga_trackingId">}) are the tracker's settings.
     */
    public Tracker newTracker(int configResId) {
        Map<String, String> settings = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    settings.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad tracker configuration resource " + configResId, e);
        } finally {
            parser.close();
        }
        return new Tracker(this, settings.get("ga_trackingId"));
    }

    /** The hits sent so far by this application's trackers, oldest first. */
    public List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }

    void dispatch(Map<String, String> hit) {
        sentHits.add(hit);
    }
}
