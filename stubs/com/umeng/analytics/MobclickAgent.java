/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
 * serves. It sends nothing: each event is logged and kept in memory, in the order received.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, new HashMap<String, String>());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        String event = eventId + (attributes == null || attributes.isEmpty() ? "" : " " + attributes);
        sEvents.add(event);
        Log.i(TAG, "event " + event);
    }

    /**
     * The events received so far, as "id" or "id {key=value, ...}".
     */
    public static List<String> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
