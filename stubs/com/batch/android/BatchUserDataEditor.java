/*
 * Stand-in for the Batch Android SDK's user-data editor (com.batch.android.BatchUserDataEditor).
 * It collects changes; save() applies them, in order, to the profile kept by the Batch.User
 * stand-in. Setters return the editor so calls can be chained.
 */
package com.batch.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BatchUserDataEditor {

    boolean identifierSet;
    String identifier;
    /** A null value removes the attribute. */
    final Map<String, Object> attributes = new LinkedHashMap<>();
    /** {"add" or "remove", collection, tag} */
    final List<String[]> tagChanges = new ArrayList<>();

    BatchUserDataEditor() {
    }

    /** A null identifier clears it. */
    public BatchUserDataEditor setIdentifier(String identifier) {
        this.identifierSet = true;
        this.identifier = identifier;
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, long value) {
        attributes.put(key, value);
        return this;
    }

    public BatchUserDataEditor removeAttribute(String key) {
        attributes.put(key, null);
        return this;
    }

    public BatchUserDataEditor addTag(String collection, String tag) {
        tagChanges.add(new String[]{"add", collection, tag});
        return this;
    }

    public BatchUserDataEditor removeTag(String collection, String tag) {
        tagChanges.add(new String[]{"remove", collection, tag});
        return this;
    }

    public void save() {
        Batch.User.apply(this);
    }
}
