package com.evdarix.lib.mlkc.util.collection;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds its listeners weakly: a listener that nothing else holds any more (for example one a view
 * has replaced by a new one) is collected and no longer iterated. Iteration runs over a snapshot
 * of the listeners still held, in the order they were added.
 */
public class ListenerList<E> extends AbstractCollection<E> {

    private final List<WeakReference<E>> references = new ArrayList<>();

    @Override
    public synchronized boolean add(E listener) {
        return references.add(new WeakReference<>(listener));
    }

    /**
     * Drops the entries whose listener has been collected.
     */
    public synchronized void refresh() {
        Iterator<WeakReference<E>> iterator = references.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove();
            }
        }
    }

    @Override
    public synchronized Iterator<E> iterator() {
        List<E> listeners = new ArrayList<>();
        for (WeakReference<E> reference : references) {
            E listener = reference.get();
            if (listener != null) {
                listeners.add(listener);
            }
        }
        return listeners.iterator();
    }

    @Override
    public synchronized int size() {
        int count = 0;
        for (WeakReference<E> reference : references) {
            if (reference.get() != null) {
                count++;
            }
        }
        return count;
    }
}
