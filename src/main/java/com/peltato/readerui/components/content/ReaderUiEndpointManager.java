/*
 * Supplies the URLs that the SDK and the edition manager request: zones, edition lists, share
 * links, popup article data, the UI config and page XML. Most are built by filling placeholders in
 * fixed URL strings, while getPXMLEndpoint extends the superclass's URL instead.
 */
package com.peltato.readerui.components.content;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.Date;

public class ReaderUiEndpointManager extends PSEndpointManager
{

    public ReaderUiEndpointManager(final IReaderManager readerInterface)
    {
        super(readerInterface);
    }

    @Override
    public Uri getZonesEndpoint(final String editionGuid, final Date date)
    {
        // The date argument is not used; only the edition GUID goes into the query.
        return Uri.parse("https://mobile.reader-platform.example/publisher/zones_android.aspx?edition=" + editionGuid);
    }

    @Override
    public Uri getEditionsForPublicationEndpoint(final Bundle values)
    {
        // {ZIP} becomes the zipcode value, or an empty string when that key is absent; {PUBGUID}
        // is filled below.
        String url = "https://mobile.reader-platform.example/list_editions.aspx?v=12&maxnumber=30&handshake=YOUR_HANDSHAKE&app=YOUR_APP_ID{PUBGUID}&zip={ZIP}".replace("{ZIP}", values.getString("zipcode", ""));

        String pubGuid = "";
        // The publication parameter is added only when ignorePubGuid is absent and pub_guid is
        // present and non-empty. Example: pub_guid "abc" with zipcode "12345" gives
        // …&app=YOUR_APP_ID&publicationguid=abc&zip=12345, while an empty pub_guid gives
        // …&app=YOUR_APP_ID&zip=12345.
        if(!values.containsKey("ignorePubGuid") && values.containsKey("pub_guid"))
        {
            pubGuid =  values.getString("pub_guid");
            pubGuid = TextUtils.isEmpty(pubGuid) ? "" : "&publicationguid=" + pubGuid;
        }

        url = url.replace("{PUBGUID}", pubGuid);

        return Uri.parse(url);
    }

    @Override
    public Uri getShareLink(String editionGuid, String pageNum)
    {
        // This overload ignores pageNum, so the link carries only eid; the int overload below also
        // adds pnum.
        return Uri.parse(Uri.decode("http://paper.publisher.example")).buildUpon()
                                                                .appendPath("launch.aspx")
                                                                .appendQueryParameter("eid", editionGuid)
                                                                .build();
    }

    @Override
    public Uri getShareLink(String editionGuid, int pageNum)
    {
        return Uri.parse(Uri.decode("http://paper.publisher.example")).buildUpon()
                                                                .appendPath("launch.aspx")
                                                                .appendQueryParameter("eid", editionGuid)
                                                                .appendQueryParameter("pnum", String.valueOf(pageNum))
                                                                .build();
    }

    @Override
    public Uri getPopupListEndpoint(final PageCollection edition)
    {
        // {EDGUID} is filled with edition.getId(); getPopupMediaObjectEndpoint takes the same id
        // as a string and points at pages.json instead.
        final String url = "http://misc.reader-platform.example/YOUR_ACCOUNT_GUID/articles/{EDGUID}/articles.json".replace("{EDGUID}", edition.getId());
        return Uri.parse(url);
    }

    public Uri getPopupMediaObjectEndpoint(final String editionGuid)
    {
        final String url = "http://misc.reader-platform.example/YOUR_ACCOUNT_GUID/articles/{EDGUID}/pages.json".replace("{EDGUID}", editionGuid);
        return Uri.parse(url);
    }

    public Uri getReaderUiConfig()
    {
        String url = "https://www.publisher.example/api/paper_config.json";
        return Uri.parse(url);
    }

    @Override
    public Uri getPXMLEndpoint(final BaseReaderPage page, final long versionNum)
    {
        Uri baseUri = super.getPXMLEndpoint(page, versionNum);
        // Keeps every part of the superclass's URL and appends usesNewImage=true and version=2.0.
        return baseUri.buildUpon().appendQueryParameter("usesNewImage", "true").appendQueryParameter("version", "2.0").build();
    }
}
