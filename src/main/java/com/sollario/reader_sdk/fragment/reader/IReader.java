/*
 * Declares what callers can ask of a reader screen for any PageCollection type T: loading and
 * replacing the collection with optional ContentOptions, moving between pages, reading labels,
 * switching spread and fit modes, swipe and visibility, and a popup FragmentManager. Many calls
 * come in pairs, a getter with its setter, or an overload that adds one argument.
 * setDualPageSpread, setFitToWidth and loadContent take a sendAction flag, and addDefaultParams
 * fills in an Action it is handed.
 */
package com.sollario.reader_sdk.fragment.reader;

import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.reader.ReaderPager;

/**
 * A reader screen showing a page collection (an edition) page by page: its collection, page
 * groups and current page, page jumps, spread and fit modes, and the actions' default params.
 */
public interface IReader<T extends PageCollection> {
    void resetContents();
    T getPageCollection();
    void setPageCollection(T pageCollection);
    void updateCollection(T pageCollection);
    void updateCollection(T pageCollection, ContentOptions contentOptions);
    void updateCollectionState(T pageCollection);
    /**
     * Returns an int; getPostLoadPageJumpNum and the two setters read and set the stored jump, and
     * one setter also takes a page type.
     */
    int doPostLoadPageJump();
    int getPageCount();
    void setBlockReaderLoad(boolean shouldBlock);
    boolean isReaderLoadBlocked();
    boolean shouldBeDualPageSpread();
    /**
     * Forced dual and forced single are separate flags with separate setters, next to
     * isDualPageSpread and shouldBeDualPageSpread.
     */
    boolean isForcedDualPageSpread();
    void setForcedDualPageSpread(boolean forcedDualPageSpread);
    boolean isForceSinglePageSpread();
    void setForcedSinglePageSpread(boolean forcedSinglePageSpread);
    boolean isDualPageSpread();
    void setDualPageSpread(boolean dualPageSpread, boolean sendAction);
    boolean isFitToWidth();
    void setFitToWidth(boolean fitToWidth, boolean sendAction);
    BasePagerAdapter getPagesAdapter();
    BaseReaderPage getCurrentPage();
    String getCurrentPageId();
    /**
     * Page numbers (pNum, pageNum) and page indexes (pageIndex) have separate methods: goToPage
     * and getCurrentPageNum take or give a number, while goToIndex, getReaderPage and the label
     * methods use an index.
     */
    int getCurrentPageIndex();
    int getCurrentPageNum();
    PageGroups getPageGroups();
    String getPageNumberLabel();
    String getPageNumberLabel(int pageIndex);
    String getPageNumberString(int pageIndex);
    int getPostLoadPageJumpNum();
    void setPostLoadPageJumpNum(int pageNum);
    void setPostLoadPageJumpNum(int pageNum, String pageType);
    int getPreviouslyViewedPageIndex();
    BaseReaderPage getReaderPage(int pageIndex);
    ReaderPager getViewPager();
    void goToDirection(int dir);
    void goToEndPage();
    void goToNextPage();
    void goToPage(int pNum);
    void goToIndex(int pageIndex);
    void goToPrevPage();
    void goToStartPage();
    FragmentManager getPopupFragmentManager();
    void setPopupFragmentManager(FragmentManager fragmentManager);
    void loadContent(boolean sendAction);
    void addDefaultParams(Action action);
    void enablePageSwipe(boolean allowSwipeAccess);
    boolean canGoBack();
    void goBack();
    int getVisibility();
    void setVisibility(int visibility);
    /**
     * Two overloads take the background colour as a String or as an int.
     */
    void setBackgroundColorValue(String bgColor);
    void setBackgroundColorValue(int color);
    String getPageType();
    void setPageType(String type);
    ContentOptions getContentOptions();
    void setContentOptions(ContentOptions contentOptions);
}
