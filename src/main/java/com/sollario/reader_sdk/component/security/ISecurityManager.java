/*
 * Contract for the reader's access control: a start-up handshake, asynchronous edition and page
 * checks answered through ISecurityCheckListener, synchronous lock and access queries, and the
 * signed-in user's profile and secure cookie.
 */
package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

import org.json.JSONObject;

public interface ISecurityManager {
    /**
     * In PSSecurityManager, the listener passed here receives the startup verdict from
     * onInitComplete.
     */
    void init(ReaderManager.StartupListener startupListener);
    void onInitComplete(final boolean allowHandshake);
    boolean isInitComplete();

    void allowEditionAccess(String editionGuid, ISecurityCheckListener completeFailedListener);
    void allowPageAccess(String publicationGuid, String editionGuid, String pageGuid, ISecurityCheckListener completeFailedListener);
    /**
     * The two overloads differ only in the subscription index. PSSecurityManager forwards the
     * shorter one with -1.
     */
    void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, int subscriptionIndex, ISecurityCheckListener returnListener);
    void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, ISecurityCheckListener returnListener);

    boolean isEditionLocked(final String editionGuid);
    boolean isPageLocked(BaseReaderPage readerPage);
    boolean isPublicationLocked(final String publicationGuid);

    boolean hasAccess(String accessId, String editionGuid, String publicationGuid);
    boolean hasAccess(String accessId, Boolean isFree, String editionGuid, String publicationGuid);

    boolean hasSubscription();

    boolean isRegistered();
    boolean isLoggedIn();

    UserProfile getUserDetails();
    JSONObject getSecureCookie();
}
