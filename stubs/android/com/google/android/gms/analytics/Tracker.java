// Stand-in for Google Analytics' Tracker: keeps the hits it is sent; no network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Key under which send() records the current screen name in a hit (when one is set). */
    public static final String SCREEN_NAME = "screenName";

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        // The real Tracker stores the name under "&cd", not SCREEN_NAME.
        this.screenName = screenName;
    }

    /** Keeps a copy of the hit, adding the current screen name under SCREEN_NAME if the hit has none. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null && !hit.containsKey(SCREEN_NAME)) {
            hit.put(SCREEN_NAME, screenName);
        }
        hits.add(Collections.unmodifiableMap(hit));
    }
}
