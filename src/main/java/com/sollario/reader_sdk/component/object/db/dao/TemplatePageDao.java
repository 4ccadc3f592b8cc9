/*
 * Reads and deletes TemplatePage rows and attaches their full TemplateArticle records, on top of
 * the shared page logic in BaseReaderPageDao. Page reads collect the guids of each page's article
 * stubs and pass them to TemplateArticleDao, so pages come back with full articles in stub order.
 * Deletes remove those articles before the pages. The article DAO comes from setArticleDao, which
 * must be called before any read or delete touches articles.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class TemplatePageDao extends BaseReaderPageDao<TemplatePage>  {

    /**
     * Null until setArticleDao runs. In the read methods the resulting exception is caught and
     * printed, so pages return without full articles, while deletePages throws it on.
     */
    private TemplateArticleDao mArticleDao;
    private static final String TAG = "PS_TemplatePageDao";

    @Override
    protected String getTableName() {
        return "TemplatePage";
    }

    @Override
    @Transaction
    public List<TemplatePage> getPages(String editionGuid, String pageType) {
        return getPages(editionGuid, pageType, false);
    }

    @Override
    @Transaction
    public TemplatePage getPage(String id) {
        // Passes a null edition and the fixed label "template" to the three-argument getPage.
        return getPage(null, "template", id);
    }

    @Override
    @Transaction
    public List<TemplatePage> getPages2(String pageId, boolean isBookmarked) {
        // pageId lands in the pageType slot, which the three-argument getPages never reads. With
        // isBookmarked false, the edition lookup becomes editionGuid = NULL, which matches no rows
        // in SQL.
        return getPages(null, pageId, isBookmarked);
    }

    @Override
    @Transaction
    public TemplatePage getPage(String editionId, String label, String pageId) {
        TemplatePage item =  super.getPage(editionId, label, pageId);
        if(item != null) {
            try {
                List<TemplateArticleStub> articles = item.getArticles();
                if (articles != null && articles.size() > 0) {
                    ArrayList<String> articleGuids = new ArrayList<>();
                    for (TemplateArticleStub article : articles) {
                        articleGuids.add(article.getArticleGuid());
                    }
                    articleGuids.trimToSize();
                    // A failure while loading articles is caught below, so the page is still
                    // returned, only without full articles.
                    item.setFullArticles(getArticleDao().getArticles(articleGuids));
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return item;
    }

    @Override
    @Transaction
    public List<TemplatePage> getPages(String editionId, String pageType,boolean isBookmarkRequest) {
        List<TemplatePage> items;
        if(!isBookmarkRequest) {
            items = getTemplatePagesByEditionGuid(editionId);
        } else {
            // A null or empty edition id selects bookmarks across all editions.
            if (!TextUtils.isEmpty(editionId)) {
                items = getBookmarksForEdition(editionId);
            } else {
                items = getAllBookmarks();
            }
        }

        try{
            // The catch sits outside the loop, so one failing page stops article loading for
            // itself and for every later page, while earlier pages keep theirs.
            for (TemplatePage item: items) {
                List<TemplateArticleStub> articles = item.getArticles();
                if (articles != null && articles.size() > 0) {
                    ArrayList<String> articleGuids = new ArrayList<>();
                    for (TemplateArticleStub article : articles) {
                        articleGuids.add(article.getArticleGuid());
                    }
                    articleGuids.trimToSize();
                    item.setFullArticles(getArticleDao().getArticles(articleGuids));
                }
            }}catch (Exception ex){
            ex.printStackTrace();
        }
        return items;
    }

    @Override
    @Transaction
    public List<TemplatePage> getFirstPages(List<String> editionGuids, String label) {
        ArrayList<TemplatePage> templatePages = new ArrayList<>();
        try {
            // A null list, or a failure part-way through, is caught, and the pages found so far
            // are returned. Editions without a non-advert page are skipped.
            for(String editionGuid: editionGuids){
                TemplatePage item =  getFirstNonAdvertPage(editionGuid);
                if(item != null) {
                    templatePages.add(item);
                }
            }
            templatePages.trimToSize();
        } catch (Throwable e){
            e.printStackTrace();
        }
        return templatePages;
    }

    /**
     * Articles are deleted first because their guids are read from the page rows, and
     * super.deletePages removes those rows. A failure is thrown on to the caller, so the
     * transaction rolls back any deletes that already ran.
     */
    @Override
    @Transaction
    public void deletePages(String editionId, String label, String id, int downloadRequestId) {
        try {
            /* Delete articles */
            List<TemplatePage> items = getPages(editionId, label);
            for (TemplatePage item: items) {
                List<TemplateArticleStub> articles = item.getArticles();
                if (articles != null && articles.size() > 0) {
                    ArrayList<String> articleGuids = new ArrayList<>();
                    for (TemplateArticleStub article : articles) {
                        articleGuids.add(article.getArticleGuid());
                    }
                    articleGuids.trimToSize();
                    getArticleDao().deleteByGuid(articleGuids);
                }
            }

            /* Delete Pages */
            super.deletePages(editionId, label, id,downloadRequestId);

        } catch (Throwable e){
            e.printStackTrace();
            throw e;
        }
    }

   /**
    * Must be called with the TemplateArticleDao before pages are read or deleted.
    */
   public void setArticleDao(TemplateArticleDao articleDao){
        mArticleDao = articleDao;
   }

   public TemplateArticleDao getArticleDao(){
        return mArticleDao;
   }

    @Query("SELECT * FROM TemplatePage WHERE editionGuid= :editionGuid")
    public abstract List<TemplatePage> getTemplatePagesByEditionGuid(String editionGuid);

    /**
     * bookmark is compared with the text 'true', so only that exact stored value counts as
     * bookmarked.
     */
    @Query("SELECT * FROM TemplatePage WHERE bookmark = 'true'")
    public abstract List<TemplatePage> getAllBookmarks();

    @Query("SELECT * FROM TemplatePage WHERE editionGuid= :editionGuid AND bookmark = 'true'")
    public abstract List<TemplatePage> getBookmarksForEdition(String editionGuid);

    /**
     * Ordering by pageNum ascending with LIMIT 1 picks the lowest-numbered page whose isAdvert is
     * not 'true'. A NULL isAdvert fails the != test, so such pages are skipped too.
     */
    @Query("SELECT * FROM TemplatePage WHERE isAdvert != 'true' AND editionGuid = :editionGuid  ORDER BY pageNum ASC LIMIT 1")
    public abstract TemplatePage getFirstNonAdvertPage(String editionGuid);
}
