package com.sollario.reader_sdk.util;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the page groups used for double-page spread display.
 */
public class DpsManipUtils {


    /**
     * Section spreads come first, then one group for each article page. Non-TemplatePage entries
     * are dropped. Any failure, including a null list, returns null.
     */
    public static List<PageGroup> buildDoublePages( List<BaseReaderPage> pagesArray) {

        try {
            ArrayList<TemplatePage> sectionPages = new ArrayList<>();
            ArrayList<TemplatePage> articlePages = new ArrayList<>();


            for (BaseReaderPage baseReaderPage : pagesArray) {
                if (baseReaderPage instanceof TemplatePage) {
                    TemplatePage page = (TemplatePage) baseReaderPage;

                    // The "article" level is matched case-insensitively; every other level,
                    // including null, counts as a section page.
                    if ("article".equalsIgnoreCase(page.getLevel())) {
                        articlePages.add(page);
                    } else {
                        sectionPages.add(page);
                    }
                }
            }

            sectionPages.trimToSize();
            articlePages.trimToSize();

            int sectionPageCount = sectionPages.size();


            ArrayList<PageGroup> pages = new ArrayList<>();

            if (sectionPageCount > 0) {
                pages.addAll(buildDoublePageGroups(sectionPages));
            }

            for (TemplatePage article : articlePages) {
                PageGroup pgData = new PageGroup(article);
                pages.add(pgData);
            }

            pages.trimToSize();


            return pages;
        } catch (Throwable e) {
            e.printStackTrace();
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, "DpsManipUtils", e);
            ReaderManager.reportError(contentException);
            return null;
        }
    }

    /**
     * Groups the section pages into double page spreads.
     *
     * @param pagesArray The section pages to group.
     * @return The page groups.
     */
    private static List<PageGroup> buildDoublePageGroups(List<TemplatePage> pagesArray) {
        List<PageGroup> doublePageArray = new ArrayList<>();
        int pageCount = pagesArray.size();

        if (pageCount == 0) return doublePageArray;

        PageGroup doublePage = null;
        TemplatePage firstPage = pagesArray.get(0);
        TemplatePage currentPage = firstPage;
        // A page-zero PDF first page waits on the left for a partner. Any other first page stands
        // alone on the right.
        if (currentPage.isPage0() && isPdfPage(currentPage)) {
            doublePage = new PageGroup();
            doublePage.setLeft(currentPage);
        } else {
            doublePage = new PageGroup();
            doublePage.setRight(currentPage);
            doublePageArray.add(doublePage);
            doublePage = null;
        }

        for (int i = 1; i < pageCount; i++) {
            currentPage = pagesArray.get(i);
            if (isPdfPage(currentPage)) {
                if (doublePage == null) {
                    doublePage = new PageGroup();

                }

                //A non-advert second page goes on the right when the first page is page 'zero'
                if (!isAdvertPage(currentPage) && i == 1 && firstPage.isPage0()) {
                    doublePage.setRight(currentPage);
                    doublePageArray.add(doublePage);
                } else {
                    doublePage.setLeft(currentPage);

                    //Check to see if we're at the end and if not look at the next page which is
                    //to be shown on the right.  If it's a PDF page then pair it.
                    if (i < pageCount - 1) {
                        currentPage = pagesArray.get(i + 1);

                        if (isPdfPage(currentPage)) {
                            doublePage.setRight(currentPage);
                            doublePageArray.add(doublePage);

                            // Skips the page just paired on the right.
                            i++;
                        } else {
                            doublePageArray.add(doublePage);
                        }
                    } else//We were at the end so go ahead and add to the array
                    {
                        doublePageArray.add(doublePage);
                    }
                }

                doublePage = null;
            } else {
                //A group still waiting for its right page is added on its own
                if (doublePage != null) {
                    doublePageArray.add(doublePage);
                    doublePage = null;
                }
                // A non-PDF page always gets a group of its own.
                doublePage = new PageGroup(currentPage);
                doublePageArray.add(doublePage);
            }

            doublePage = null;
        }

        //Add a group that is still waiting for its right page
        if (doublePage != null) {
            // Reached only when there is a single section page that is a page-zero PDF, because
            // each loop pass clears doublePage.
            doublePageArray.add(doublePage);
        }

        return doublePageArray;
    }

    protected static boolean isAdvertPage(TemplatePage templatePage) {
        String templateName = templatePage.getOriginalTemplateName();
        // Names match case-insensitively; a null template name is never an advert.
        return templateName != null && ("advert_pdf".equalsIgnoreCase(templateName) || "advert_html".equalsIgnoreCase(templateName));
    }

    public static boolean isPdfPage(TemplatePage templatePage) {
        String templateName = templatePage.getOriginalTemplateName();
        // A null template name is never a PDF page.
        return templateName != null && ("replica_pdf_page".equalsIgnoreCase(templateName) || "page_pdf".equalsIgnoreCase(templateName));
    }
}
