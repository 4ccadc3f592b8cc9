package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.component.object.content.BaseContent;

/**
 * The reader SDK's config (config.json): the publication (uniqueId), the reader, article and page
 * browser views, the menu and adverts.
 */
public class PSConfig extends BaseContent {
    public String uniqueId;
    public PSConfigGenericReader reader;
    public PSConfigGenericReader articles;
    public PSConfigGenericView pageBrowser;
    public PSConfigMenu menu;
    public PSAdvert advert;

    public String getUniqueId() {
        return uniqueId;
    }

    public PSConfigGenericView getPageBrowser() {
        return pageBrowser;
    }

    public PSConfigGenericReader getReader() {
        return reader;
    }
}
