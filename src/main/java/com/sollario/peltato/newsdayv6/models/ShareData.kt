/*
 * Bundles a headline, share link, OmnitureModel and etag, each defaulting to null, so callers can
 * pass only the values they have.
 */
package com.sollario.peltato.newsdayv6.models

import com.sollario.peltato.tracking.OmnitureModel

data class ShareData(val headline: String? = null,
                     val shareLink: String? = null,
                     val omnitureModel: OmnitureModel? = null,
                     val etag: String? = null)
