package com.sollario.reader_sdk.component.courier;

import android.content.Intent;
import android.os.Bundle;

import com.sollario.reader_sdk.IManager;

/**
 * Hands objects too big or not parcelable for an Intent to another screen: the object stays in
 * memory under a key and the Intent or Bundle carries the key.
 */
public interface ICourierManager extends IManager {
    String EXTRA_COURIER_KEY = "courier_key";

    void passObjectViaIntent(Intent intent, Object object, String key);

    void passObjectViaBundle(Bundle bundle, Object object, String key);

    /** The object passed with this intent (removed from the courier), or null. */
    Object obtainObjectFromIntent(Intent intent);

    Object obtainObjectFromBundle(Bundle bundle);
}
