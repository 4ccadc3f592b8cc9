/*
 * A data holder that pairs an ArticleContentType with an optional StubModel, ArticleBodyModel and
 * position. Each constructor sets one more field than the one before, leaving the rest null or 0.
 */
package com.sollario.peltato.utilities.modules;

import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;

public class ArticleItemModule {
    /**
     * Every constructor sets this field; which of the other fields are set depends on the
     * constructor used.
     */
    public PeltatoEnums.ArticleContentType type;
    public StubModel stubModel;
    public ArticleBodyModel articleBodyModel;
    /**
     * Stays 0 unless the four-argument constructor is used.
     */
    public int position;

    public ArticleItemModule(PeltatoEnums.ArticleContentType type) {
        this.type = type;
    }

    public ArticleItemModule(PeltatoEnums.ArticleContentType type, StubModel stubModel) {
        this.type = type;
        this.stubModel = stubModel;
    }

    public ArticleItemModule(PeltatoEnums.ArticleContentType type, StubModel stubModel, ArticleBodyModel articleBodyModel) {
        this.type = type;
        this.stubModel = stubModel;
        this.articleBodyModel = articleBodyModel;
    }

    public ArticleItemModule(PeltatoEnums.ArticleContentType type, StubModel stubModel, ArticleBodyModel articleBodyModel, int position) {
        this.type = type;
        this.stubModel = stubModel;
        this.articleBodyModel = articleBodyModel;
        this.position = position;
    }
}
