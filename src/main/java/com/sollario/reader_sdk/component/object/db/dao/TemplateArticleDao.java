/*
 * Loads TemplateArticle rows by guid and returns them in the order of the requested guid list,
 * falling back to every article, unordered, when no guids are given; it also deletes articles by
 * guid.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Dao
public abstract class TemplateArticleDao implements BaseDao<TemplateArticle> {

    private final static String TAG = "PS_TemplateArticleDao";

    @Transaction
    public List<TemplateArticle> getArticles(List<String> articlesGuid)
    {
        List<TemplateArticle> articles;
        if(articlesGuid == null || articlesGuid.isEmpty()) {
            articles = getAllArticlesUnordered();
            if(articles == null) {
                articles = new ArrayList<>();
            }
            return articles;
        }
        articles  = getArticlesUnordered(articlesGuid);
        // Sorts by each article's position in the request. For the request [b, a, c] and rows
        // returned as a, b, c, the keys are 1, 0, 2, giving b, a, c; a repeated guid ranks by its
        // first position.
        Collections.sort(articles, Comparator.comparing(o -> articlesGuid.indexOf(o.getArticleGuid())));
        return articles;
    }

    @Query("DELETE FROM TemplateArticle WHERE articleGuid IN (:articleGuid)")
    public abstract void deleteByGuid(List<String> articleGuid);

    @Query("SELECT * FROM TemplateArticle")
    public abstract List<TemplateArticle> getAllArticlesUnordered();

    @Query("SELECT * FROM TemplateArticle WHERE articleGuid IN (:articleGuids)")
    public abstract List<TemplateArticle> getArticlesUnordered(List<String>  articleGuids);
}
