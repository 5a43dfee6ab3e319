/*
 * Stand-in for the Batch Android SDK's entry class (com.batch.android.Batch, 1.x API), whose
 * service cannot be reached here. Only the user-data part the app calls: Batch.User.editor() and
 * Batch.User.trackEvent(...). Nothing leaves the process: the saved profile (identifier,
 * attributes, tags) and the tracked events are kept here, so tests can read what the app sent.
 */
package com.batch.android;

import com.batch.android.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Batch {

    private Batch() {
    }

    public static final class User {

        private User() {
        }

        /** One tracked event: its name, label and data (null when none). */
        public static final class Event {
            public final String name;
            public final String label;
            public final String data;

            Event(String name, String label, String data) {
                this.name = name;
                this.label = label;
                this.data = data;
            }

            @Override
            public String toString() {
                return name + "(" + label + ", " + data + ")";
            }
        }

        private static String identifier;
        private static final Map<String, Object> attributes = new HashMap<>();
        private static final Map<String, Set<String>> tags = new HashMap<>();
        private static final List<Event> events = new ArrayList<>();

        /** A new editor; its changes apply to the profile when it is saved. */
        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static synchronized void trackEvent(String event, String label, JSONObject data) {
            events.add(new Event(event, label, data != null ? data.toString() : null));
        }

        /** The events tracked so far, oldest first. */
        public static synchronized List<Event> getEvents() {
            return new ArrayList<>(events);
        }

        public static synchronized String getIdentifier() {
            return identifier;
        }

        public static synchronized Map<String, Object> getAttributes() {
            return new HashMap<>(attributes);
        }

        /** The tags of one collection (empty when it has none). */
        public static synchronized Set<String> getTags(String collection) {
            Set<String> set = tags.get(collection);
            return set != null ? new LinkedHashSet<>(set) : Collections.<String>emptySet();
        }

        /** Forgets the profile and the events (between tests). */
        public static synchronized void reset() {
            identifier = null;
            attributes.clear();
            tags.clear();
            events.clear();
        }

        static synchronized void apply(BatchUserDataEditor editor) {
            if (editor.identifierSet) {
                identifier = editor.identifier;
            }
            for (Map.Entry<String, Object> change : editor.attributes.entrySet()) {
                if (change.getValue() == null) {
                    attributes.remove(change.getKey());
                } else {
                    attributes.put(change.getKey(), change.getValue());
                }
            }
            for (String[] change : editor.tagChanges) {
                Set<String> set = tags.get(change[1]);
                if (set == null) {
                    set = new LinkedHashSet<>();
                    tags.put(change[1], set);
                }
                if ("add".equals(change[0])) {
                    set.add(change[2]);
                } else {
                    set.remove(change[2]);
                }
            }
        }
    }
}
