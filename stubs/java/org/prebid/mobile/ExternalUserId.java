// Stand-in for Prebid Mobile (org.prebid:prebid-mobile-sdk), which the registry does not serve: only the
// members this app calls. No bid server stands behind it: demand requests answer NO_BIDS.
package org.prebid.mobile;

import java.util.List;
import java.util.Map;

public class ExternalUserId {
    private final String source;
    private final List<UniqueId> uniqueIds;
    private Map<String, Object> ext;

    public ExternalUserId(String source, List<UniqueId> uniqueIds) {
        this.source = source;
        this.uniqueIds = uniqueIds;
    }

    public Map<String, Object> getExt() { return ext; }

    public void setExt(Map<String, Object> ext) { this.ext = ext; }

    public static class UniqueId {
        private final String id;
        private final int atype;
        private Map<String, Object> ext;

        public UniqueId(String id, int atype) {
            this.id = id;
            this.atype = atype;
        }

        public Map<String, Object> getExt() { return ext; }

        public void setExt(Map<String, Object> ext) { this.ext = ext; }
    }
}
