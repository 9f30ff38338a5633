/*
 * A thread-safe map from long keys to values, held in a HashMap keyed by each key's decimal
 * string, with every public method except iterator() synchronized on the instance. values() and
 * keys() build new lists under that lock, and iteration walks the values copy, so the map may
 * change while a caller iterates.
 */
package com.galvotix.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LongKeyMap<E> implements Iterable<E> {
    private final HashMap<String, E> map = new HashMap<String, E>();

    public synchronized void put(long key, E object) {
        // Each key is stored as its decimal string, e.g. 42L as "42", so each long maps to exactly
        // one string and keys() parses it back.
        map.put("" + key, object);
    }

    public synchronized E remove(long key) {
        return map.remove("" + key);
    }

    public synchronized boolean containsKey(long key) {
        return map.containsKey("" + key);
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized CopyOnWriteArrayList<E> values() {
        // Because this is used in some iterations, the values
        // collection must be thread-safe.
        CopyOnWriteArrayList<E> values = new CopyOnWriteArrayList<E>();
        Iterator<Map.Entry<String, E>> itr = map.entrySet().iterator();
        while (itr.hasNext()) {
            values.add(itr.next().getValue());
        }
        return values;
    }

    public synchronized ArrayList<Long> keys() {
        ArrayList<Long> value = new ArrayList<Long>();
        for (String key : map.keySet()) {
            value.add(Long.valueOf(key));
        }
        return value;
    }

    public synchronized E get(long key) {
        return map.get("" + key);
    }

    /**
     * It iterates a copy taken by values(), so later puts or removes don't show up, and remove()
     * on this iterator throws UnsupportedOperationException.
     */
    @Override
    public Iterator<E> iterator() {
        // Iterates over a snapshot, so the map may change during iteration.
        return this.values().iterator();
    }
}
