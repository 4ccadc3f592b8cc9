/*
 * Builds each endpoint Uri by adding path pieces to the PLATFORM or CONTENT constant and then
 * adding query parameters with Uri.Builder, which encodes them. Values concatenated into paths are
 * not encoded. toServerUrl is a separate step that turns the host into a path segment under the
 * configured server and leaves other hosts alone. The reader manager is read only for its
 * application context.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.Date;

/**
 * Default e-edition endpoints of the reader platform. Their hosts are placeholders: toServerUrl
 * sends every *.example host to the reader server that the setting R.string.reader_server_base (or
 * the system property reader.server.base) names, keeping path and query.
 */
public class PSEndpointManager extends BaseManager implements IEndpointManager {

    /**
     * PLATFORM serves edition lists, editions, zones, search and share links. CONTENT serves page
     * files, thumbnails, media, zips and article lists.
     */
    protected static final String PLATFORM = "https://mobile.reader-platform.example";
    protected static final String CONTENT = "https://content.reader-platform.example";

    public PSEndpointManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public Uri getConfigEndpoint(String fileName) {
        return Uri.parse(PLATFORM + "/config/" + fileName);
    }

    @Override
    public Uri getEditionsForPublicationEndpoint(Bundle values) {
        // The fixed query parameters come first, and publicationguid is appended after them.
        Uri.Builder builder = Uri.parse(PLATFORM + "/list_editions.aspx?v=12&maxnumber=30&handshake=YOUR_HANDSHAKE&app=YOUR_APP_ID").buildUpon();
        String pubGuid = values != null ? values.getString("pub_guid") : null;
        // A null bundle leaves pubGuid null, so the empty check short-circuits before containsKey
        // runs. Only whether ignorePubGuid is present matters, not its value.
        if (!TextUtils.isEmpty(pubGuid) && !values.containsKey("ignorePubGuid")) {
            builder.appendQueryParameter("publicationguid", pubGuid);
        }
        return builder.build();
    }

    @Override
    public Uri getEditionEndpoint(String editionGuid) {
        return Uri.parse(PLATFORM + "/get_edition.aspx?handshake=YOUR_HANDSHAKE&app=YOUR_APP_ID").buildUpon()
                .appendQueryParameter("editionguid", editionGuid).build();
    }

    @Override
    public Uri getZonesEndpoint(String editionGuid, Date date) {
        return Uri.parse(PLATFORM + "/zones_android.aspx").buildUpon()
                .appendQueryParameter("edition", editionGuid).build();
    }

    @Override
    public Uri getSearchEndpoint(String query, String editionGuid, boolean isArchive) {
        Uri.Builder builder = Uri.parse(PLATFORM + "/search.aspx").buildUpon().appendQueryParameter("q", query);
        // An archive search sends only q. A search in the current edition also sends editionguid
        // when one is known.
        if (!isArchive && !TextUtils.isEmpty(editionGuid)) {
            builder.appendQueryParameter("editionguid", editionGuid);
        }
        return builder.build();
    }

    @Override
    public Uri getPdfEndpoint(BaseReaderPage page, long lastModified) {
        // For example, edition g, page 3 and lastModified 100 give
        // CONTENT/editions/g/pages/3.pdf?lm=100.
        return Uri.parse(CONTENT + "/editions/" + page.getEditionGuid() + "/pages/" + page.getPageNum() + ".pdf").buildUpon()
                .appendQueryParameter("lm", String.valueOf(lastModified)).build();
    }

    @Override
    public Uri getPXMLEndpoint(BaseReaderPage page, long versionNum) {
        return Uri.parse(CONTENT + "/editions/" + page.getEditionGuid() + "/pages/" + page.getPageNum() + ".pxml").buildUpon()
                .appendQueryParameter("lm", String.valueOf(versionNum)).build();
    }

    @Override
    public Uri getImageByPnumEndpoint(String editionGuid, String pageNum, String height, long lastModified) {
        // Thumbnails are PNGs under thumbs. height is passed as text in h, ahead of lm.
        return Uri.parse(CONTENT + "/editions/" + editionGuid + "/thumbs/" + pageNum + ".png").buildUpon()
                .appendQueryParameter("h", height).appendQueryParameter("lm", String.valueOf(lastModified)).build();
    }

    @Override
    public Uri getPageJpgEndpoint(String pageId, long lastModified) {
        return Uri.parse(CONTENT + "/pages/" + pageId + ".jpg").buildUpon()
                .appendQueryParameter("lm", String.valueOf(lastModified)).build();
    }

    @Override
    public Uri getMediaFileEndpoint(MediaObject mediaObject, long lastModified) {
        return Uri.parse(CONTENT + "/editions/" + mediaObject.getEditionGuid() + "/media/" + mediaObject.getFile()).buildUpon()
                .appendQueryParameter("lm", String.valueOf(lastModified)).build();
    }

    @Override
    public Uri getEditionZipEndpoint(PageCollection edition) {
        // An edition's own zip URL wins when it is non-empty and is returned as given. If its host
        // does not end in .example, toServerUrl leaves it unchanged.
        if (!TextUtils.isEmpty(edition.getZipUrl())) {
            return Uri.parse(edition.getZipUrl());
        }
        return Uri.parse(CONTENT + "/editions/" + edition.getId() + "/edition.zip");
    }

    @Override
    public Uri getPopupListEndpoint(PageCollection edition) {
        return Uri.parse(CONTENT + "/articles/" + edition.getId() + "/articles.json");
    }

    @Override
    public Uri getShareLink(String editionGuid, String pageNum) {
        Uri.Builder builder = Uri.parse(PLATFORM + "/launch.aspx").buildUpon().appendQueryParameter("eid", editionGuid);
        // A null or empty page number leaves out pnum, so the link carries only eid.
        if (!TextUtils.isEmpty(pageNum)) {
            builder.appendQueryParameter("pnum", pageNum);
        }
        return builder.build();
    }

    @Override
    public Uri getShareLink(String editionGuid, int pageNum) {
        return getShareLink(editionGuid, String.valueOf(pageNum));
    }

    @Override
    public String toServerUrl(String url) {
        // A null URL passes through as null.
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Only hosts ending in .example are rewritten. A URL with no host, such as a relative
        // path, or with any other host comes back unchanged.
        if (host == null || !host.endsWith(".example")) {
            return url;
        }
        // The system property takes precedence. The string resource is read only when the property
        // is empty and an application context is available.
        String base = System.getProperty("reader.server.base");
        if (TextUtils.isEmpty(base) && mReaderManager != null && mReaderManager.getApplicationContext() != null) {
            base = mReaderManager.getApplicationContext().getString(R.string.reader_server_base);
        }
        // The encoded forms are used so that escapes in the path and query are copied as they
        // arrived, not decoded.
        String rest = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            rest += "?" + uri.getEncodedQuery();
        }
        return base + "/" + host + rest;
    }
}
