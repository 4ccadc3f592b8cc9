package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Answer of an access check: success, or failed with the ContentException that carries the
 * ACCESS_RESPONSE.
 */
public interface ISecurityCheckListener {

    enum ACCESS_RESPONSE {
        NOT_LOGGED_IN, NO_SUBSCRIPTION, NOT_REGISTERED, LOCKED, UNKNOWN
    }

    void success();

    void failed(ContentException exception);
}
