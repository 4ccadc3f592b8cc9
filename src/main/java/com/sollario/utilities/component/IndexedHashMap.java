package com.sollario.utilities.component;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A map that keeps insertion order and can also be read by position. */
public class IndexedHashMap<K, V> extends LinkedHashMap<K, V> {

    public V getByIndex(int index) {
        return new ArrayList<>(values()).get(index);
    }
}
