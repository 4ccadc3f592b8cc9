/*
 * Process-wide in-memory key/value store: the one static instance holds a thread-safe map, and a
 * value stays until it is removed or overwritten.
 */
package com.sollario.reader_sdk.component.content;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the reader's screens hand each other in memory, by key.
 */
public class PSDataHolder {

    private static final PSDataHolder sInstance = new PSDataHolder();
    private final Map<String, Object> mData = new ConcurrentHashMap<>();

    public static PSDataHolder getInstance() {
        return sInstance;
    }

    public Object getData(String key) {
        return mData.get(key);
    }

    public void saveData(String key, Object value) {
        // ConcurrentHashMap rejects null values, so saving null deletes the key instead; a null
        // key still throws NullPointerException.
        if (value == null) {
            mData.remove(key);
        } else {
            mData.put(key, value);
        }
    }

    public void removeData(String key) {
        mData.remove(key);
    }
}
