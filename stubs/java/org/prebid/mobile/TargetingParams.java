// Stand-in for Prebid Mobile (org.prebid:prebid-mobile-sdk), which the registry does not serve: only the
// members this app calls. No bid server stands behind it: demand requests answer NO_BIDS.
package org.prebid.mobile;

import java.util.ArrayList;
import java.util.List;

public final class TargetingParams {
    private static boolean sendSharedId;
    private static String sharedId;
    private static List<ExternalUserId> externalUserIds = new ArrayList<>();
    private static String globalOrtbConfig;
    private static String storeUrl;

    private TargetingParams() {}

    public static void resetSharedId() { sharedId = null; }

    public static void setSendSharedId(boolean send) { sendSharedId = send; }

    public static void setExternalUserIds(List<ExternalUserId> ids) { externalUserIds = ids; }

    public static void setGlobalOrtbConfig(String config) { globalOrtbConfig = config; }

    public static void setStoreUrl(String url) { storeUrl = url; }
}
