// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics). Nothing is
// sent anywhere: each call of setUserProperty(name, value) is recorded in a process-wide list that
// can be read back with getRecordedEvents().
package com.google.firebase.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /** One recorded call of setUserProperty(name, value). */
    public static final class Event {
        public final String name;
        public final String value;

        Event(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Event> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Records the named user property with its value. */
    public void setUserProperty(String name, String value) {
        synchronized (events) {
            events.add(new Event(name, value));
        }
    }

    /** The events recorded so far, oldest first (a copy). For tests; the app never reads it. */
    public static List<Event> getRecordedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    /** Test-only: forgets the recorded events. The app never calls it. */
    public static void reset() {
        synchronized (events) {
            events.clear();
        }
    }
}
