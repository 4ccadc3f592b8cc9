/*
 * Pairs an alert callout with tracking page data; toJson builds a default Gson on each call, which
 * leaves out null fields and writes the keys "callout" and "pagedata".
 */
package com.sollario.peltato.datalayer.model.alerts

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.sollario.peltato.tracking.OmnitureModel

data class AlertFeed(
    @SerializedName("callout")
    var callout: Callout? = Callout(),

    @SerializedName("pagedata")
    var pagedata: OmnitureModel? = null
) {

    companion object{
        fun toJson(feed: AlertFeed): String {
            return GsonBuilder().create().toJson(feed)
        }
    }

}
