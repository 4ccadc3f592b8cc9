/*
 * Permissive security manager: every access check succeeds and every lock query returns false,
 * while the user is reported as neither registered, logged in nor subscribed. init stores the
 * startup listener and immediately reports a verdict of true, because isInitComplete is constant
 * true. The profile and cookie fields are not assigned in this class, so they stay null unless a
 * subclass sets them.
 */
package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.json.JSONObject;

public class PSSecurityManager extends BaseManager implements ISecurityManager {

    private static final String TAG = "PS_PSSecurityManager";
    /**
     * Kept public and stored so that onInitComplete can deliver a verdict again after init.
     */
    public ReaderManager.StartupListener mStartupListener;
    protected JSONObject mSecureCookie;
    protected UserProfile mUserProfile;

    public PSSecurityManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void init(ReaderManager.StartupListener startupListener) {
        mStartupListener = startupListener;
        onInitComplete(true);
    }

    @Override
    public void onInitComplete(boolean allowHandshake) {
        // After init(null), nothing is reported, because both conditions must hold.
        if(mStartupListener!=null)
            if(isInitComplete())
                mStartupListener.startupVerdict(allowHandshake);
    }

    @Override
    public boolean isInitComplete(){
        return  true;
    }

    @Override
    public void allowEditionAccess(String editionGuid, ISecurityCheckListener completeFailedListener) {
        if(completeFailedListener!=null)
            completeFailedListener.success();
    }

    @Override
    public void allowPageAccess(String publicationGuid, String editionGuid, String pageGuid, ISecurityCheckListener completeFailedListener) {
        if(completeFailedListener!=null)
            completeFailedListener.success();
    }

    @Override
    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, int subscriptionIndex, ISecurityCheckListener returnListener) {
        // The subscription index is not read. The failure reaches the listener as a
        // ContentException built from the reason and TAG.
        if(returnListener!=null) {
            returnListener.failed(new ContentException(reason, TAG));
        }
    }

    @Override
    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, ISecurityCheckListener returnListener) {
        // Passes -1 as the subscription index, which the three-argument version ignores.
        notifyAccessCheckFailure(reason, -1, returnListener);
    }

    @Override
    public boolean isEditionLocked(String editionGuid) {
        return false;
    }

    @Override
    public boolean isPageLocked(BaseReaderPage readerPage) {
        return false;
    }


    @Override
    public boolean isPublicationLocked(String publicationGuid) {
        return false;
    }


    @Override
    public boolean hasAccess(String accessId, String editionGuid, String publicationGuid) {
        // Passes null for isFree. The four-argument version always returns true, so both overloads
        // grant access.
        return hasAccess(accessId, null, editionGuid, publicationGuid);
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean isRegistered() {
        return false;
    }

    @Override
    public UserProfile getUserDetails() {
        return mUserProfile;
    }

    @Override
    public JSONObject getSecureCookie() {
        return mSecureCookie;
    }

    @Override
    public boolean hasAccess(String accessId, Boolean isFree, String editionGuid, String publicationGuid) {
        // Access is granted whatever the id, isFree value, edition or publication.
        return true;
    }

    @Override
    public boolean hasSubscription() {
        return false;
    }
}
