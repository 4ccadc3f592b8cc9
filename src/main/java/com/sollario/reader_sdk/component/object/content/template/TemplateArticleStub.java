package com.sollario.reader_sdk.component.object.content.template;

/**
 * The reference a template page keeps to one of its articles.
 */
public class TemplateArticleStub {
    private String mArticleGuid;

    public String getArticleGuid() {
        return mArticleGuid;
    }

    public void setArticleGuid(String articleGuid) {
        mArticleGuid = articleGuid;
    }
}
