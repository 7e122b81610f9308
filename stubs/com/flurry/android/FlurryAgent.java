/*
 * Stand-in for Flurry's old FlurryAgent calls (init(Context, String), setLog*), which the served
 * Flurry no longer has; its service is closed. It keeps the session and the events it is given.
 */
package com.flurry.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    public static String apiKey;
    public static boolean sessionActive;
    public static boolean logEnabled;
    public static boolean logEvents;
    public static int logLevel;
    /** Each logged event: its name and its parameters. */
    public static final List<Map.Entry<String, Map<String, String>>> events = Collections.synchronizedList(new ArrayList<>());

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void onStartSession(Context context) {
        sessionActive = apiKey != null;
    }

    public static void onEndSession(Context context) {
        sessionActive = false;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, Collections.<String, String>emptyMap());
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, new HashMap<>(parameters)));
    }
}
