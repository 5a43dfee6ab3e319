/*
 * Keeps two in-memory maps keyed by SKU, one of SkuDetails entries and one of Purchase entries.
 * Package-level add calls fill them and public lookups read them. Adding an entry whose SKU is
 * already present replaces the earlier entry.
 */
package com.evdarix.lib.mlkc.utilities.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheIndex {

    Map<String, SkuDetails> tags;
    Map<String, Purchase> items;

    CacheIndex() {
        tags = new HashMap<>();
        items = new HashMap<>();
    }

    public SkuDetails getTag(String tagId) {
        return tags.get(tagId);
    }

    void addItem(Purchase item) {
        items.put(item.getSku(), item);
    }

    void addTag(SkuDetails tag) {
        tags.put(tag.getSku(), tag);
    }

    /**
     * The key is the SKU that addItem stored, whatever the parameter is called.
     */
    public Purchase getItem(String url) {
        return items.get(url);
    }

    public boolean hasItem(String url) {
        return items.containsKey(url);
    }

    /**
     * Scans every stored Purchase and collects the SKU of each one whose item type equals the
     * argument; returns an empty list when nothing matches.
     */
    public List<String> findItemNames(String tagId) {
        List<String> result = new ArrayList<>();
        for (Purchase item : items.values()) {
            if(item.getItemType().equals(tagId)) {
                result.add(item.getSku());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Shows only the tags map; items are left out.
        return tags + "";
    }
}
