/*
 * Declares the Uri builders for the reader's remote resources, plus toServerUrl, which maps a
 * built URL's host to the configured server before it is fetched.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.net.Uri;
import android.os.Bundle;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.Date;

/**
 * Builds the URLs of the e-edition endpoints.
 */
public interface IEndpointManager extends IManager {
    Uri getConfigEndpoint(String fileName);

    Uri getEditionsForPublicationEndpoint(Bundle values);

    Uri getEditionEndpoint(String editionGuid);

    Uri getZonesEndpoint(String editionGuid, Date date);

    Uri getSearchEndpoint(String query, String editionGuid, boolean isArchive);

    /**
     * PSEndpointManager puts lastModified in the lm query parameter. A newer value therefore gives
     * a different URL and, because PSCacheManager keys files by a hash of the URL, a different
     * cache entry.
     */
    Uri getPdfEndpoint(BaseReaderPage page, long lastModified);

    /**
     * versionNum goes into the same lm parameter that lastModified uses.
     */
    Uri getPXMLEndpoint(BaseReaderPage page, long versionNum);

    Uri getImageByPnumEndpoint(String editionGuid, String pageNum, String height, long lastModified);

    Uri getPageJpgEndpoint(String pageId, long lastModified);

    Uri getMediaFileEndpoint(MediaObject mediaObject, long lastModified);

    Uri getEditionZipEndpoint(PageCollection edition);

    Uri getPopupListEndpoint(PageCollection edition);

    Uri getShareLink(String editionGuid, String pageNum);

    /**
     * PSEndpointManager formats the int with String.valueOf and delegates to the String overload,
     * so page 0 gives pnum=0 rather than being left out.
     */
    Uri getShareLink(String editionGuid, int pageNum);

    /** The address a URL is fetched from: placeholder hosts are served by the reader server setting. */
    String toServerUrl(String url);
}
