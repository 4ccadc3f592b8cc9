package com.sollario.reader_sdk.component.object.content;

import com.sollario.reader_sdk.component.security.ISecurityCheckListener;

/**
 * A failure while getting, parsing or storing reader content. The tag names where it happened;
 * the internal exception, when there is one, is its cause.
 */
public class ContentException extends Exception {

    public enum Reason {
        EXCEPTION, UNKNOWN, CONNECTION_ERROR, VOLLEY_ERROR, CANT_RECOVER, ACCESS_DENIED,
        INVALID_PUBLICATION, INVALID_EDITION, INVALID_PAGES, INVALID_ARTICLES
    }

    private final Reason mError;
    private final String mTag;
    private Throwable mInternalException;
    private ISecurityCheckListener.ACCESS_RESPONSE mAccessResponse;
    private String mUserMsg;

    public ContentException(Reason reason, String tag) {
        super(reason + " (" + tag + ")");
        mError = reason;
        mTag = tag;
    }

    public ContentException(Reason reason, String tag, Throwable internalException) {
        this(reason, tag);
        setInternalException(internalException);
    }

    /** With a message for the user. */
    public ContentException(Reason reason, String userMsg, String tag) {
        this(reason, tag);
        mUserMsg = userMsg;
    }

    public ContentException(ISecurityCheckListener.ACCESS_RESPONSE accessResponse, String tag) {
        this(Reason.ACCESS_DENIED, tag);
        mAccessResponse = accessResponse;
    }

    public Reason getError() {
        return mError;
    }

    public String getTag() {
        return mTag;
    }

    public ISecurityCheckListener.ACCESS_RESPONSE getAccessResponse() {
        return mAccessResponse;
    }

    public Throwable getInternalException() {
        return mInternalException;
    }

    public void setInternalException(Throwable internalException) {
        mInternalException = internalException;
        if (internalException != null && getCause() == null && internalException != this) {
            initCause(internalException);
        }
    }

    /** A message fit for the user: the one set, else the reason. */
    public String getUserMsg() {
        return mUserMsg != null ? mUserMsg : String.valueOf(mError);
    }

    public void setUserMsg(String userMsg) {
        mUserMsg = userMsg;
    }
}
