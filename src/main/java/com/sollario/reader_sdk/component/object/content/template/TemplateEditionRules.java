package com.sollario.reader_sdk.component.object.content.template;

/**
 * Layout rules of a template edition. Stored as JSON in its page or article row.
 */
public class TemplateEditionRules {
    public String id;
    public String url;
}
