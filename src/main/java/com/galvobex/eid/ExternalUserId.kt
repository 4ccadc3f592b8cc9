package com.galvobex.eid

import org.prebid.mobile.ExternalUserId as PrebidExternalUserId

/**
 * Represents an external user identifier for bidding.
 * @property source The source of the user ID.
 * @property uniqueIds List of unique ID details.
 * @property ext Additional extension data (optional).
 */
data class ExternalUserId(
    val source: String,
    val uniqueIds: List<UniqueId>,
    val ext: Map<String, Any?>? = null
) {
    /**
     * Represents a unique ID with its type and additional attributes.
     * @property id The unique identifier.
     * @property atype The type of identifier.
     * @property ext Additional extension data (optional).
     */
    data class UniqueId(
        val id: String,
        val atype: Int,
        val ext: Map<String, Any?>? = null
    )

    /**
     * Being declared in the companion, this extension is only callable where the companion is in
     * scope or the function is imported by name.
     */
    companion object {
        /**
         * Converts the custom ExternalUserId to Prebid SDK's ExternalUserId.
         * @return Prebid's ExternalUserId instance.
         */
        fun ExternalUserId.toPrebidExternalUserId(): PrebidExternalUserId {
            return PrebidExternalUserId(
                source,
                uniqueIds.map { uniqueIdItem ->
                    PrebidExternalUserId.UniqueId(
                        uniqueIdItem.id,
                        uniqueIdItem.atype,
                    ).apply {
                        ext = uniqueIdItem.ext
                    }
                }
            ).apply {
                // The qualified this is needed because a bare ext inside apply names the Prebid
                // object's own ext, which would assign it to itself.
                ext = this@toPrebidExternalUserId.ext
            }
        }
    }
}
