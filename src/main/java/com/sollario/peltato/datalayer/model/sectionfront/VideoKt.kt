/*
 * Builds the tracking model for a video event by merging the video's own pageData with the
 * enclosing article's page data, field by field. A non-null video field wins, and a null one falls
 * back to the article's value. If the video has no pageData, the article's model is returned as
 * is.
 */
@file:JvmName("VideoKt")

package com.sollario.peltato.datalayer.model.sectionfront

import com.sollario.peltato.tracking.OmnitureModel

/**
 * Returns null only when both pageData and articlePageData are null; with a null articlePageData,
 * the copy keeps the video's own nulls.
 */
fun Video.getOmnitureModel(articlePageData: OmnitureModel?): OmnitureModel? {
    val pageDataForEvent = this.pageData
    return if (pageDataForEvent != null) {
        // Example: a video pageName of null with an article pageName of "Home" gives "Home", while
        // a video title of "Clip" stays "Clip"; fields not listed keep the video's values.
        return pageDataForEvent.copy(
            pageName = pageDataForEvent.pageName ?: (articlePageData?.pageName),
            server = pageDataForEvent.server ?: (articlePageData?.server),
            hier = pageDataForEvent.hier ?: (articlePageData?.hier),
            contenttype = pageDataForEvent.contenttype ?: (articlePageData?.contenttype),
            title = pageDataForEvent.title ?: (articlePageData?.title),
            contentid = pageDataForEvent.contentid ?: (articlePageData?.contentid),
            categories = pageDataForEvent.categories ?: (articlePageData?.categories),
            source = pageDataForEvent.source ?: (articlePageData?.source),
            section = pageDataForEvent.section ?: (articlePageData?.section),
            pageurl = pageDataForEvent.pageurl ?: (articlePageData?.pageurl),
            contentlevel1 = pageDataForEvent.contentlevel1 ?: (articlePageData?.contentlevel1),
            contentlevel2 = pageDataForEvent.contentlevel2 ?: (articlePageData?.contentlevel2),
            contentlevel3 = pageDataForEvent.contentlevel3 ?: (articlePageData?.contentlevel3),
            contentlevel4 = pageDataForEvent.contentlevel4 ?: (articlePageData?.contentlevel4),
            setblocked = pageDataForEvent.setblocked ?: (articlePageData?.setblocked),
            author = pageDataForEvent.author ?: (articlePageData?.author),
            oat = pageDataForEvent.oat ?: (articlePageData?.oat),
            pub_date_tmsp = pageDataForEvent.pub_date_tmsp ?: (articlePageData?.pub_date_tmsp),
            duration_in_secs = pageDataForEvent.duration_in_secs ?: (articlePageData?.duration_in_secs),
            pubdate = pageDataForEvent.pubdate ?: (articlePageData?.pubdate),
            contentOrigin  = pageDataForEvent.contentOrigin ?: (articlePageData?.contentOrigin)
        )
    } else {
        articlePageData
    }
}
