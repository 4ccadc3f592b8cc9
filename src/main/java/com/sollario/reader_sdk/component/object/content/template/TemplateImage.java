package com.sollario.reader_sdk.component.object.content.template;

/**
 * An image of a template article. Stored as JSON in its page or article row.
 */
public class TemplateImage {
    public String id;
    public String url;
}
