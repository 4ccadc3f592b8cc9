/*
 * Keeps each passed object in an in-memory map and writes only its key into the Intent or Bundle
 * under EXTRA_COURIER_KEY. The receiver's obtain call reads that key back and removes the entry,
 * so each object can be obtained once.
 */
package com.sollario.reader_sdk.component.courier;

import android.content.Intent;
import android.os.Bundle;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PSCourierManager extends BaseManager implements ICourierManager {

    /**
     * Entries are keyed by the caller's key, so passing a second object under a key that is still
     * waiting replaces the first. An entry whose key is never obtained stays in the map.
     */
    private final Map<String, Object> mParcels = new ConcurrentHashMap<>();

    public PSCourierManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void passObjectViaIntent(Intent intent, Object object, String key) {
        mParcels.put(key, object);
        intent.putExtra(EXTRA_COURIER_KEY, key);
    }

    @Override
    public void passObjectViaBundle(Bundle bundle, Object object, String key) {
        mParcels.put(key, object);
        bundle.putString(EXTRA_COURIER_KEY, key);
    }

    @Override
    public Object obtainObjectFromIntent(Intent intent) {
        return intent == null ? null : obtainObjectFromBundle(intent.getExtras());
    }

    @Override
    public Object obtainObjectFromBundle(Bundle bundle) {
        String key = bundle != null ? bundle.getString(EXTRA_COURIER_KEY) : null;
        // A missing bundle, a missing extra and an already obtained key all yield null.
        return key == null ? null : mParcels.remove(key);
    }
}
