package com.sollario.reader_sdk.component.object.content.template;

/**
 * A video of a template article. Stored as JSON in its page or article row.
 */
public class TemplateVideo {
    public String id;
    public String url;
}
