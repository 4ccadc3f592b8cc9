package com.sollario.reader_sdk.component.object.content.template;

/**
 * A puzzle on a template page. Stored as JSON in its page or article row.
 */
public class TemplatePuzzle {
    public String id;
    public String url;
}
