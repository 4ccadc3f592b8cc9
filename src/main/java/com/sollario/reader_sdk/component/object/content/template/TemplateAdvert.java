package com.sollario.reader_sdk.component.object.content.template;

/**
 * An advert slot of a template page. Stored as JSON in its page or article row.
 */
public class TemplateAdvert {
    public String id;
    public String url;
}
