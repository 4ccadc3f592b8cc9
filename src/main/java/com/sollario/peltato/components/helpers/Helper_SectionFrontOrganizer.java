/*
 * Builds the flat list of display rows for a section front from its ordered modules.
 * organiseContents walks the modules and records where each module with a guid starts in
 * mModuleMap. It hands each module, by its module string, to a sort method that appends header,
 * divider, item, row-group and ad objects to the shared list. Featured, special-report and
 * breaking-video rows are held in field lists and spliced in by sortFirstModules after the walk.
 * Sponsor rows are then shifted down, and the index of the first Nativo row is kept in
 * nativoPosition.
 */
package com.sollario.peltato.components.helpers;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdSize;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.WeblinkModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.BlankSpaceModule;
import com.sollario.peltato.utilities.modules.ColourBarModule;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.NativoItemModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Instance fields carry state from the per-module methods into the later passes of
 * organiseContents. Each call resets mModuleMap and currentAdIndex. The featured, special-report
 * and breaking-video holding lists are emptied by sortFirstModules only after their rows have been
 * placed.
 */
public class Helper_SectionFrontOrganizer {

    private final String TAG = Helper_SectionFrontOrganizer.class.getSimpleName();
    /**
     * Application singleton that supplies the colours, fonts, strings, resources and device checks
     * used below. It stays null if the lookup in the constructor throws.
     */
    protected MyApplication mApplication;

    /**
     * Index of the first NativoItemModule in the finished list, or -1 until one is found.
     * sortFeedMeStoriesModule also sets it while building, but the final scan in organiseContents
     * overwrites it with the first Nativo row left after all moves.
     */
    public int nativoPosition = -1;
    /**
     * Set by sortFeedMeStoriesModule to the list size right after its items, so it is the index
     * just past those rows at that moment. It is set only when ads are on and the section has
     * sponsored content.
     */
    int nativoContainerEnd = -1;
    //Featured story module position
    protected int featuredPos = -1;
    //Special report module position
    protected int specialReportPos = -1;
    //BreakingVideoNews module position
    protected int breakingVideoNewsPos = -1;

    /**
     * Ad slot strings chosen by currentAdIndex in the seasonal-list and feed-me-stories handlers.
     * Valid indices are 0 to 2; any other index throws inside that handler's try block, and the
     * handler's remaining rows are lost.
     */
    String[] mAds = new String[]{"as1", "bs2", "bs3"};

    /**
     * Failure to get the application is only printed. mApplication is then null, and every later
     * read of a colour, font, string or device setting through it throws inside the calling
     * method.
     */
    public Helper_SectionFrontOrganizer() {
        try {
            mApplication = MyApplication.getInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends to adapterList and never clears it, so rows already in it stay in front and shift
     * every index recorded here. Nothing happens when sectionFrontModel or its content is null or
     * empty, and nativoPosition then keeps its old value. Any exception that reaches the outer
     * catch stops the pass at that point. The list is left part-built, without the sponsor moves
     * or the held featured, special-report and breaking-video rows.
     */
    public void organiseContents(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, AlertModel currentAlert, boolean isTablet) {
        try {
            if (sectionFrontModel != null && sectionFrontModel.content != null) {
                int sectionFrontCount;
                int i;
                sectionFrontCount = sectionFrontModel.content.size();
                ModuleModel tmpModule;
                if (sectionFrontCount > 0) {
                    // A new map on each call, so guid positions from an earlier organisation do
                    // not linger.
                    mModuleMap = new SparseArray<>();
                    // Restarts ad rotation at the first mAds entry for this section front.
                    // Handlers receive the value by copy.
                    currentAdIndex = 0;
                    // Used only as a flag: any sponsor-module sets it to 1, which turns on the
                    // sponsor move pass after the walk.
                    int sponsoredContentSize = 0;
                    // Modules are handled in content order, and the loop index i is passed on as
                    // each row's module position.
                    for (i = 0; i < sectionFrontCount; i++) {
                        tmpModule = sectionFrontModel.content.get(i);
                        // Null entries in content are skipped entirely: they get no map entry, no
                        // rows and no Nativo check.
                        if (tmpModule != null) {
                            if (!TextUtils.isEmpty(tmpModule.guid)) {
                                // The key is the list size before this module appends anything,
                                // which is the index of its first row at this time. With 12 rows
                                // already present, a module with guid g maps 12 to g. Later
                                // insertions and moves do not update the map.
                                mModuleMap.put(adapterList.size(), tmpModule.guid);
                            }
                            // A null module string makes this switch throw, which ends the whole
                            // pass through the outer catch. An unknown string matches no case and
                            // adds no rows, but the module still gets its map entry and the Nativo
                            // check below.
                            switch (tmpModule.module) {
                                case "top-stories":
                                    // The top-stories handler is the only one given the current
                                    // alert and isTablet; null is passed for its last StubModel
                                    // argument.
                                    sortTopStoriesModule(adapterList, displayFormat, sectionModel, sectionFrontModel, currentAlert, tmpModule, i, currentAdIndex, isTablet, null);
                                    break;
                                case "top-stories-continued":
                                    sortTopStoriesContinuedModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "big-box":
                                case "big-box-tv":
                                    sortBigBoxModule(adapterList, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "more-stories":
                                case "more-top-stories-module":
                                    sortMoreStoriesModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "mosaic-module":
                                    sortMosaicsModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "video-module":
                                    sortVideosModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "cards-module":
                                    sortCardsModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "opinion-module":
                                    sortOpinionModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "feedme-module":
                                    sortFeedMeModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "special-report":
                                    sortSpecialReportsVerticalModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "investigation":
                                case "investigations":
                                    sortInvestigationsModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "vertical-video":
                                    sortVerticalVideosModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "widget-container":
                                    // The ad index is passed to the widget-container handler,
                                    // which uses only the first item's content.
                                    sortNewsletterModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i, currentAdIndex);
                                    break;
                                case "puzzle-promo":
                                case "alexa-promo":
                                case "tips-promo":
                                case "custom-promo":
                                    sortPromoModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i, currentAdIndex);
                                    break;
                                case "feedme-title":
                                    // A feed-me title module adds only a subtitle header with the
                                    // more link disabled and a black bar; its items are not shown.
                                    setSubtitleHeader(adapterList, i, tmpModule, true);
                                    adapterList.add(new ColourBarModule(Color.BLACK));
                                    break;
                                case "popular-topics":
                                    // Popular topics and eat-in modules each become one row that
                                    // carries the whole module, with no header or divider added
                                    // here.
                                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.PopularTopics, i, tmpModule));
                                    break;
                                case "eat-in-destination":
                                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.EatIn, i, tmpModule));
                                    break;
                                case "seasonal-list":
                                    sortSeasonalListsModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i, currentAdIndex);
                                    break;
                                case "feed-me-stories":
                                    // Ads are included here because a real ad index is passed;
                                    // compare the -999 on the next case.
                                    sortFeedMeStoriesModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i, currentAdIndex, isTablet);
                                    break;
                                case "more-feed-me-stories":
                                    // Passing -999 as the ad index turns off both the banner ad
                                    // and the Nativo row in sortFeedMeStoriesModule for this
                                    // continuation module.
                                    sortFeedMeStoriesModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i, -999, isTablet);
                                    break;
                                case "reviews":
                                    sortReviewsModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "feedme-video-module":
                                    sortFeedMeVideosModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "breaking-video-module":
                                    sortBreakingNewsVideosModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "instagram":
                                    sortInstagramModule(adapterList, tmpModule, i);
                                    break;
                                case "cover-image":
                                    sortFeedMeMagazineModule(adapterList, tmpModule, i);
                                    break;
                                case "sponsor-module":
                                    sortSponsorTitle(adapterList, sectionModel, sectionFrontModel, tmpModule, i);
                                    // Marks that at least one sponsor row exists, so the move pass
                                    // below is needed.
                                    sponsoredContentSize = 1;
                                    break;
                                case "basic-module":
                                    sortBasicModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "featured-content":
                                    sortFeaturedModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "peltato-tv":
                                    sortPeltatoTVModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "todays-paper":
                                    sortTodaysPaperModule(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "vertical-video-list":
                                    // Extra-large tablets get the tablet vertical-video layout,
                                    // which pads the card row with one or two empty cards. Other
                                    // devices use the phone layout, which pads only on seven-inch
                                    // portrait screens.
                                    if (DeviceUtils.isXLargeTablet(mApplication)) {
                                        sortVerticalVideoModuleSectionFrontTablet(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    } else {
                                        sortVerticalVideoModuleSectionFront(adapterList, displayFormat, sectionModel, sectionFrontModel, tmpModule, i);
                                    }
                                    break;
                                case "ad":
                                    sortCubeAdvert(adapterList, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "webview-module":
                                    sortStdWebViewModuleSectionFront(adapterList, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "headlines-list":
                                    sortHeadlineListModuleSectionFront(adapterList, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "stories":
                                    sortStoriesModuleSectionFront(adapterList, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                                case "hero-module":
                                    sortHeroModuleSectionFront(adapterList, sectionModel, sectionFrontModel, tmpModule, i);
                                    break;
                            }

                            //Featured, breaking video and special report modules get their nativo ads once they are placed later
                            if (!Objects.equals(tmpModule.module, "featured-content")
                                    && !Objects.equals(tmpModule.module, "breaking-video-module")
                                    && !Objects.equals(tmpModule.module, "special-report")) {

                                // For every other module with sponsoredContent true, a Nativo row
                                // is appended right after its rows, because the insert index
                                // equals the current size. The three held kinds get theirs in
                                // sortFirstModules, after their rows are spliced in.
                                setupNativoAdsForModule(adapterList,
                                        tmpModule.sponsoredContent,
                                        adapterList.size());
                            }
                        }
                    }

                    // Each Sponsor row is moved past the two rows that follow it, or past three on
                    // the "feed me tv" front. Removing it first shifts those rows up, so inserting
                    // at rowIndex + 2 lands it after them. A sponsor at 5 followed by A and B ends at 7,
                    // giving A, B, sponsor. If fewer rows follow than the offset, the row goes to
                    // the end of the list.
                    if (sponsoredContentSize != 0) {
                        // The loop reads from this snapshot while it edits adapterList. Each
                        // sponsor row is therefore visited once, in its original order, even after
                        // it has been moved further down the live list.
                        ArrayList<Object> list = new ArrayList<>(adapterList);
                        // The bound is the size before any move; the moves only relocate rows, so
                        // the snapshot and the live list keep the same length.
                        int size = adapterList.size();
                        for (int rowIndex = 0; rowIndex < size; rowIndex++) {
                            Object core = list.get(rowIndex);
                            if (core instanceof SectionFrontItemModuleNew) {
                                SectionFrontItemModuleNew sectionFrontItemModuleNew = (SectionFrontItemModuleNew) core;
                                if (sectionFrontItemModuleNew.type.equals(PeltatoEnums.SectionFrontType.Sponsor)) {
                                    int targetIndex = rowIndex + 2;
                                    // The title match is case-insensitive. A null front title
                                    // throws here and ends the pass through the outer catch.
                                    if (sectionFrontModel.title.equalsIgnoreCase("feed me tv")) {
                                        targetIndex = rowIndex + 3;
                                    }
                                    // Removal by object takes the first matching element out of
                                    // the live list, using that class's equals.
                                    adapterList.remove(sectionFrontItemModuleNew);
                                    // The min keeps the insert index within bounds when the
                                    // sponsor sits near the end. In a 10-row list, a sponsor at 9
                                    // with target 11 goes back in at index 9, the end.
                                    adapterList.add(Math.min(targetIndex, adapterList.size()), sectionFrontItemModuleNew);
                                }
                            }
                        }
                    }

                    //Move featured modules to featured position if available (saved from above)
                    sortFirstModules(adapterList);

                    //Find Nativo module index
                    int index = 0;
                    // Scans the finished list, after sponsor moves and held-row placement, for the
                    // first Nativo row. If none is found, nativoPosition keeps any value set
                    // earlier, including one from sortFeedMeStoriesModule.
                    for (Object obj : adapterList) {
                        if (obj instanceof NativoItemModule) {
                            nativoPosition = index;
                            break;
                        }
                        index++;
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions from the switch, from handlers without their own try, and from the move
            // and scan passes all end here. Work already appended to adapterList is kept.
            ex.printStackTrace();
        }
    }

    /**
     * Maps a row index to a module guid. It is rebuilt by each organiseContents call and filled
     * before each module's rows are added.
     */
    public SparseArray<String> mModuleMap;

    /**
     * Appends a header carrying the alert, a bar, then one row per story, with related-article
     * rows and grey dividers between stories. Items [article, video, article] give ArticleTop,
     * VideoArticle, Article. A first item that is a video gets VideoArticle, not ArticleTop,
     * because the video test runs first. A null contentType throws and is caught here, so the rest
     * of this module is dropped while its earlier rows stay.
     */
    protected void sortTopStoriesModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, AlertModel currentAlert, ModuleModel tmpModule, int pos, int currentAdIndex, boolean isTablet, StubModel featuredContentNavigationSubstitute) {
        try {
            // The section title goes into the header only when the section has at least one tab;
            // otherwise an empty string is passed.
            String sectionTitle = (sectionModel != null && sectionModel.tabs != null && sectionModel.tabs.size() > 0) ? sectionModel.title : "";
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule, currentAlert, sectionTitle, -1, Color.BLACK));
            adapterList.add(new ColourBarModule());
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                PeltatoEnums.SectionFrontType layoutType;
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    itemCore = tmpModule.items.get(i);
                    layoutType = PeltatoEnums.SectionFrontType.Article;

                    // Video, video-article and live-video items all share the VideoArticle layout,
                    // whatever their place in the list.
                    if (itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || itemCore.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO)) {
                        layoutType = PeltatoEnums.SectionFrontType.VideoArticle;
                    } else if (i == 0) {
                        layoutType = PeltatoEnums.SectionFrontType.ArticleTop;
                    }

                    adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, itemCore));

                    //Check for related articles
                    checkForRelatedArticles(adapterList, pos, tmpModule, itemCore);
                    //Add grey divider (vertical)
                    if (i != size - 1)
                        adapterList.add(new GreyBarModule(false));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Continues top stories on phones only: for any other display format, only the leading divider
     * can be added. The item loop is outside a try, so a bad item throws out to organiseContents
     * and ends the whole pass.
     */
    protected void sortTopStoriesContinuedModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        if (tmpModule.items != null && tmpModule.items.size() > 0) {
            StubModel itemCore;
            PeltatoEnums.SectionFrontType layoutType;
            boolean addDivider;
            //No leading divider directly after today's paper
            try {
                // A leading divider is skipped only when the row just before is a TodaysPaper
                // item. An empty list or any other last row gets the divider.
                if (adapterList.size() > 0 && adapterList.get(adapterList.size() - 1) instanceof SectionFrontItemModuleNew && ((SectionFrontItemModuleNew) adapterList.get(adapterList.size() - 1)).type == PeltatoEnums.SectionFrontType.TodaysPaper) {
                    addDivider = false;
                } else {
                    addDivider = true;
                }
            } catch (Exception ex) {
                // If the check itself throws, the divider is added anyway.
                ex.printStackTrace();
                addDivider = true;
            }
            if (addDivider) {
                adapterList.add(new GreyBarModule(false));
            }
            int size = tmpModule.items.size();
            switch (displayFormat) {
                case Phone:
                    for (int i = 0; i < size; i++) {
                        itemCore = tmpModule.items.get(i);
                        layoutType = PeltatoEnums.SectionFrontType.Article;
                        // Unlike top stories, the first item here gets no ArticleTop layout;
                        // non-video items are always Article.
                        if (itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || itemCore.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO)) {
                            layoutType = PeltatoEnums.SectionFrontType.VideoArticle;
                        }
                        adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, itemCore));

                        //Check for related articles
                        checkForRelatedArticles(adapterList, pos, tmpModule, itemCore);
                        //Add grey divider (vertical)
                        if (i != size - 1)
                            adapterList.add(new GreyBarModule(false));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows only the first item in the Bigbox layout, with the Lato regular font. A leading colour
     * bar, related-article rows and a trailing grey divider are added too. Any further items are
     * ignored. No rows are added when items is null or empty.
     */
    protected void sortBigBoxModule(ArrayList<Object> adapterList, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                adapterList.add(new ColourBarModule());
                StubModel itemCore = tmpModule.items.get(0);
                adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Bigbox, pos, itemCore, ResourcesCompat.getFont(mApplication.getApplicationContext(), R.font.lato_regular)));

                //Check for related articles
                checkForRelatedArticles(adapterList, pos, tmpModule, itemCore);
                //Add grey divider (vertical)
                adapterList.add(new GreyBarModule(false));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The header and bar are added only when the module has a title, so an untitled module starts
     * straight with its stories. Non-video items after the first use ArticleSimple, and no
     * related-article rows are added here.
     */
    protected void sortMoreStoriesModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        if (tmpModule != null) {
            try {
                if (!TextUtils.isEmpty(tmpModule.title)) {
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule));
                    adapterList.add(new ColourBarModule());
                }
                //Add content boxes to adapter list
                if (tmpModule.items != null && tmpModule.items.size() > 0) {
                    StubModel itemCore;
                    PeltatoEnums.SectionFrontType layoutType;
                    int size = tmpModule.items.size();
                    for (int i = 0; i < size; i++) {
                        itemCore = tmpModule.items.get(i);
                        layoutType = PeltatoEnums.SectionFrontType.ArticleSimple;
                        if (itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || itemCore.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO)) {
                            layoutType = PeltatoEnums.SectionFrontType.VideoArticle;
                        } else if (i == 0) {
                            layoutType = PeltatoEnums.SectionFrontType.ArticleTop;
                        }
                        adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, itemCore));

                        //Add grey divider (vertical)
                        if (i != size - 1)
                            adapterList.add(new GreyBarModule(false));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Header and bar, then the first item as MosaicTop and the rest as Mosaic, with no dividers
     * between them.
     */
    protected void sortMosaicsModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule));
            adapterList.add(new ColourBarModule());
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                PeltatoEnums.SectionFrontType layoutType;
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    itemCore = tmpModule.items.get(i);
                    layoutType = PeltatoEnums.SectionFrontType.Mosaic;
                    if (i == 0) {
                        layoutType = PeltatoEnums.SectionFrontType.MosaicTop;
                    }
                    adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, itemCore));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The header and its bar use the breaking-news red accent, with black passed as the header's
     * first colour. Every item uses the Video layout, with no dividers or related rows.
     */
    protected void sortVideosModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            int black = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black),
                    red = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.red_breaking_news);
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule, black, -1, -1, red));
            adapterList.add(new ColourBarModule(red));
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                PeltatoEnums.SectionFrontType layoutType;
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    itemCore = tmpModule.items.get(i);
                    layoutType = PeltatoEnums.SectionFrontType.Video;
                    adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, itemCore));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header and bar, then the first item as CardsTop and the rest as Cards, with no dividers
     * between them.
     */
    protected void sortCardsModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule));
            adapterList.add(new ColourBarModule());
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                PeltatoEnums.SectionFrontType layoutType;
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    itemCore = tmpModule.items.get(i);
                    layoutType = PeltatoEnums.SectionFrontType.Cards;
                    if (i == 0) {
                        layoutType = PeltatoEnums.SectionFrontType.CardsTop;
                    }
                    adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, itemCore));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The header and bar are tinted with the opinion green. Every story row carries the Playfair
     * Display bold font. The first item gets no top layout, and grey dividers go between stories
     * but not after the last.
     */
    protected void sortOpinionModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            int green = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.green_opinion);
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule, green));
            adapterList.add(new ColourBarModule(green));
            Typeface tf = ResourcesCompat.getFont(mApplication.getApplicationContext(), R.font.playfairdisplay_bold);
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel temp;
                PeltatoEnums.SectionFrontType layoutType;
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    layoutType = PeltatoEnums.SectionFrontType.Article;
                    temp = tmpModule.items.get(i);
                    if (temp.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || temp.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || temp.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO)) {
                        layoutType = PeltatoEnums.SectionFrontType.VideoArticle;
                    }
                    adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, temp, tf));
                    //Add grey divider (vertical)
                    if (i != size - 1)
                        adapterList.add(new GreyBarModule(false));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a subtitle header with the more link disabled and a black bar, then one ArticleFeedMe
     * row per item. Video and video-article items use ArticleFeedMeVideo; live video is not
     * treated as video here.
     */
    protected void sortFeedMeModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            setSubtitleHeader(adapterList, pos, tmpModule, true);
            adapterList.add(new ColourBarModule(Color.BLACK));
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                PeltatoEnums.SectionFrontType layoutType;
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    itemCore = tmpModule.items.get(i);
                    layoutType = PeltatoEnums.SectionFrontType.ArticleFeedMe;
                    if (itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE)) {
                        layoutType = PeltatoEnums.SectionFrontType.ArticleFeedMeVideo;
                    }
                    adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, itemCore));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds special-report rows until sortFirstModules splices them in at specialReportPos and
     * then clears this list.
     */
    protected ArrayList<Object> specialReportModules = new ArrayList<>();
    /**
     * The sponsored flag of the last special report sorted, used to decide whether a Nativo row
     * follows the placed rows.
     */
    protected boolean sponsoredContentSpecialReportModules = false;

    /**
     * Everything goes into specialReportModules, not adapterList. The rows are a header, the first
     * item twice (image row, then details row), and, on phones, the remaining items with related
     * rows and dividers. With three items on a phone, the held rows are header, image, details,
     * item 1, a divider and item 2, plus any related rows. specialReportPos is set to 0 only when
     * there are items, so these rows land at the top of the list.
     */
    protected void sortSpecialReportsVerticalModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            specialReportModules.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule));
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel featured = tmpModule.items.get(0);
                PeltatoEnums.SectionFrontType featuredType, articleType;
                // The first item's kind picks both its image layout and its details layout
                // together, so the two rows always match as article or video.
                if (!featured.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) && !featured.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE)) {
                    featuredType = PeltatoEnums.SectionFrontType.SpecialReportArticleVerticalImage;
                    articleType = PeltatoEnums.SectionFrontType.SpecialReportArticleDetails;
                } else {
                    featuredType = PeltatoEnums.SectionFrontType.SpecialReportVideoVerticalImage;
                    articleType = PeltatoEnums.SectionFrontType.SpecialReportVideoDetails;
                }
                SectionFrontItemModuleNew tmpItem = new SectionFrontItemModuleNew(featuredType, pos, featured, tmpModule);
                specialReportModules.add(tmpItem);
                tmpItem = new SectionFrontItemModuleNew(articleType, pos, featured, tmpModule);
                specialReportModules.add(tmpItem);

                //Add more articles
                StubModel temp;
                PeltatoEnums.SectionFrontType layoutType;
                int size = tmpModule.items.size();
                switch (displayFormat) {
                    case Phone:
                        for (int i = 1; i < size; i++) {
                            temp = tmpModule.items.get(i);
                            layoutType = PeltatoEnums.SectionFrontType.Article;
                            if (temp.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || temp.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE)) {
                                layoutType = PeltatoEnums.SectionFrontType.VideoArticle;
                            }
                            tmpItem = new SectionFrontItemModuleNew(layoutType, pos, temp);
                            specialReportModules.add(tmpItem);
                            //Check for related articles
                            checkForRelatedArticles(specialReportModules, pos, tmpModule, temp);
                            //Add grey divider (vertical)
                            if (i != size - 1) {
                                specialReportModules.add(new GreyBarModule(false));
                            }
                        }
                        // The sponsored flag is recorded only in the phone branch; other formats
                        // leave the previous value.
                        sponsoredContentSpecialReportModules = tmpModule.sponsoredContent;
                        break;
                }
                // Position 0 is a list index used by sortFirstModules; it also makes a later
                // featured module take position 1.
                specialReportPos = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends straight to adapterList: a header, a colour bar on phones only, and one
     * SpecialReport row per item, with no dividers or related rows.
     */
    protected void sortSpecialReportsModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule));
            if (displayFormat == PeltatoEnums.DisplayFormat.Phone) {
                adapterList.add(new ColourBarModule());
            }
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel temp;
                //Add more articles
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    temp = tmpModule.items.get(i);
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.SpecialReport, pos, temp));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header, a colour bar on phones only, then one Investigation row per item, with no dividers.
     */
    protected void sortInvestigationsModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule));
            if (displayFormat == PeltatoEnums.DisplayFormat.Phone) {
                adapterList.add(new ColourBarModule());
            }
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel temp;
                //Add more articles
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    temp = tmpModule.items.get(i);
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Investigation, pos, temp));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The header uses the black-grey colour and a yellow video accent. Each item is a
     * VerticalVideo row followed by a full-width grey divider, including after the last item.
     */
    protected void sortVerticalVideosModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            int black = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black_grey),
                    yellow = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.yellow_video);
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule, black, -1, -1, yellow));
            adapterList.add(new ColourBarModule(yellow));
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel temp;
                //Add more articles
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    temp = tmpModule.items.get(i);
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VerticalVideo, pos, temp));
                    //Add grey divider (vertical)
                    adapterList.add(new GreyBarModule(true));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one Sponsor row per item, coloured by the front's title. Feed me tv gives a black
     * background with white text, feed me gives the core grey background with black text, and any
     * other title gives white with black. organiseContents later moves each of these rows past the
     * rows that follow it.
     */
    protected void sortSponsorTitle(ArrayList<Object> adapterList, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            StubModel temp;
            int textColor = Color.BLACK, backgroundColor = Color.WHITE;
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                PeltatoEnums.SectionFrontType layoutType;
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    layoutType = PeltatoEnums.SectionFrontType.Sponsor;
                    temp = tmpModule.items.get(i);
                    // The title is compared on every item even though it cannot change within the
                    // loop; a null title throws and drops the module.
                    if (sectionFrontModel.title.equalsIgnoreCase("feed me tv")) {
                        backgroundColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black);
                        textColor = Color.WHITE;
                    } else if (sectionFrontModel.title.equalsIgnoreCase("feed me")) {
                        backgroundColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.grey_peltato_corebg);
                    }
                    adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, temp, backgroundColor, textColor));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like the continued top stories but with a header and bar. Item rows are added only for the
     * Phone display format, so other formats get the header and bar alone.
     */
    protected void sortBasicModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule));
            adapterList.add(new ColourBarModule());
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                PeltatoEnums.SectionFrontType layoutType;
                int size = tmpModule.items.size();
                switch (displayFormat) {
                    case Phone:
                        for (int i = 0; i < size; i++) {
                            itemCore = tmpModule.items.get(i);
                            layoutType = PeltatoEnums.SectionFrontType.Article;
                            if (itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || itemCore.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || itemCore.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO)) {
                                layoutType = PeltatoEnums.SectionFrontType.VideoArticle;
                            } else if (i == 0) {
                                layoutType = PeltatoEnums.SectionFrontType.ArticleTop;
                            }
                            adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, itemCore));
                            //Check for related articles
                            checkForRelatedArticles(adapterList, pos, tmpModule, itemCore);
                            //Add grey divider (vertical)
                            if (i != size - 1)
                                adapterList.add(new GreyBarModule(false));
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds featured rows until sortFirstModules inserts them at featuredPos and then clears this
     * list.
     */
    protected ArrayList<Object> featuredModules = new ArrayList<>();
    /**
     * The sponsored flag of the last featured module sorted, used to decide whether a Nativo row
     * follows the placed featured rows.
     */
    protected boolean sponsoredContent = false;

    /**
     * The HeaderBarFeatured row goes straight into adapterList, but the items go to
     * featuredModules. On phones each item is a FeaturedArticleTop row with its related rows and a
     * grey divider. featuredPos comes from a module index, not a row index. A featured module at
     * content index 3 with no earlier special report gives featuredPos 4, and its rows are later
     * inserted at row index 4; after a special report it is 1.
     */
    protected void sortFeaturedModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarFeatured, pos, tmpModule));
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                SectionFrontItemModuleNew tmpItem;
                PeltatoEnums.SectionFrontType featuredType;
                int size = tmpModule.items.size();
                switch (displayFormat) {
                    case Phone:
                        for (int i = 0; i < size; i++) {
                            itemCore = tmpModule.items.get(i);
                            //Add featured image
                            featuredType = PeltatoEnums.SectionFrontType.FeaturedArticleTop;
                            tmpItem = new SectionFrontItemModuleNew(featuredType, pos, itemCore);
                            featuredModules.add(tmpItem);
                            //Check for related articles
                            checkForRelatedArticlesFeatured(featuredModules, pos, tmpModule, itemCore);
                            featuredModules.add(new GreyBarModule(true));
                        }
                        sponsoredContent = tmpModule.sponsoredContent;
                        break;
                }
                if (specialReportPos > -1) {
                    featuredPos = specialReportPos + 1;
                } else {
                    featuredPos = pos + 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A divider opens the block unless the list already ends with a grey bar, so two bars never
     * sit together. Then come a header and bar, and all items as VerticalVideoCard cells in one
     * horizontal row object. A null sectionModel throws here without a local catch and ends the
     * pass in organiseContents.
     */
    protected void sortVerticalVideoModuleSectionFront(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        int backgroundColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black_grey);
        if (adapterList.size() > 0) {
            if (!(adapterList.get(adapterList.size() - 1) instanceof GreyBarModule)) {
                adapterList.add(new GreyBarModule(true));
            }
        }
        adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule));
        adapterList.add(new ColourBarModule());
        if (tmpModule.items != null && tmpModule.items.size() > 0) {
            int tempIndex = 0;
            ArrayList<Object> tmpVideosList = new ArrayList<>();
            PeltatoEnums.SectionFrontType layoutType;
            layoutType = PeltatoEnums.SectionFrontType.VerticalVideoCard;

            for (StubModel item : tmpModule.items) {
                if (item instanceof VideoModel) {
                    VideoModel video = (VideoModel) item;
                    VideoModel tmpVideo = (VideoModel) tmpModule.items.get(tempIndex);
                    video.playlist = tmpVideo.playlist;
                }
                // Each card carries the section's title as well as its item.
                tmpVideosList.add(new SectionFrontItemModuleNew(layoutType, pos, item, sectionModel.title));
                tempIndex ++;
            }

            // True whenever items is non-empty, since one card was added per item.
            if(tmpVideosList.size() > 0){
                // On seven-inch devices in portrait, one empty card is appended after the videos
                // as the last cell of the row.
                if (DeviceUtils.isSevenInch(mApplication.getApplicationContext())) {
                    SectionFrontItemModuleNew item = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VerticalVideoCardEmptyView, pos, null, sectionModel.title);
                    if (mApplication.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        tmpVideosList.add(item);
                    }
                }

                //Wrap row object into our own model similar to List.
                SectionFrontRowModule row = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VerticalVideoModuleRow, tmpVideosList, backgroundColor);
                row.title = tmpModule.title;

                adapterList.add(row);
                adapterList.add(new GreyBarModule(true));
            }
        }
    }

    /**
     * The extra-large tablet form of the vertical video row. It always pads the card list with
     * empty cards: one in portrait and two, the same object twice, in any other orientation. With
     * three videos in landscape, the row holds five cells.
     */
    protected void sortVerticalVideoModuleSectionFrontTablet(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        int backgroundColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black_grey);
        if (adapterList.size() > 0) {
            if (!(adapterList.get(adapterList.size() - 1) instanceof GreyBarModule)) {
                adapterList.add(new GreyBarModule(true));
            }
        }
        adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, pos, tmpModule));
        adapterList.add(new ColourBarModule());
        if (tmpModule.items != null && tmpModule.items.size() > 0) {
            ArrayList<Object> tmpVideosList = new ArrayList<>();
            PeltatoEnums.SectionFrontType layoutType;
            layoutType = PeltatoEnums.SectionFrontType.VerticalVideoCard;

            int tempIndex = 0;
            for (StubModel item : tmpModule.items) {
                if (item instanceof VideoModel) {
                    VideoModel video = (VideoModel) item;
                    VideoModel tmpVideo = (VideoModel) tmpModule.items.get(tempIndex);
                    video.playlist = tmpVideo.playlist;
                }
                tmpVideosList.add(new SectionFrontItemModuleNew(layoutType, pos, item, sectionModel.title));
                tempIndex ++;
            }

            if (tmpVideosList.size() > 0) {
                SectionFrontItemModuleNew item = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VerticalVideoCardEmptyView, pos, null, sectionModel.title);
                if (mApplication.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tmpVideosList.add(item);
                } else {
                    tmpVideosList.add(item);
                    tmpVideosList.add(item);
                }
            }
            if (tmpVideosList.size() > 0) {
                //Wrap row object into our own model similar to List.
                SectionFrontRowModule row = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VerticalVideoModuleRow, tmpVideosList, backgroundColor);
                row.title = tmpModule.title;
                adapterList.add(row);
                adapterList.add(new GreyBarModule(true));
            }
        }
    }

    /**
     * Adds a single Newsletter row built from the first item's content. There is no module
     * position, header or divider, and nothing is added for an empty module.
     */
    protected void sortNewsletterModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos, int currentAdIndex) {
        try {
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore = tmpModule.items.get(0);
                adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Newsletter, itemCore.content));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows only the first item as a promo, framed by a colour bar before and blank space after.
     * An untitled item first takes the module title. The built-in title and description strings
     * are applied only when both are empty. With contentType TIPS, an empty item title and module
     * title "Tips", the item shows "Tips" and keeps its own description. Any content type other
     * than Alexa, tips or custom promo falls through to the puzzle layout.
     */
    protected void sortPromoModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos, int currentAdIndex) {
        try {
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore = tmpModule.items.get(0);
                // This writes into the shared item model, so the fallback title stays on the item
                // for anything else that reads it.
                if (TextUtils.isEmpty(itemCore.title))
                    itemCore.title = tmpModule.title;
                adapterList.add(new ColourBarModule());
                if (itemCore.contentType.equals(ParserConsts.PeltatoContentType.ALEXA)) {
                    if (TextUtils.isEmpty(itemCore.title)) {
                        itemCore.title = mApplication.getString(R.string.sectionfront_alexa_title);
                        itemCore.description = mApplication.getString(R.string.sectionfront_alexa_description);
                    }
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Alexa, pos, itemCore, tmpModule));
                } else if (itemCore.contentType.equals(ParserConsts.PeltatoContentType.TIPS)) {
                    if (TextUtils.isEmpty(itemCore.title)) {
                        itemCore.title = mApplication.getString(R.string.sectionfront_tips_title);
                        itemCore.description = mApplication.getString(R.string.sectionfront_tips_description);
                    }
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Tips, pos, itemCore, tmpModule));
                } else if (itemCore.contentType.equals(ParserConsts.PeltatoContentType.CUSTOMPROMO)) {
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.CustomPromo, pos, itemCore, tmpModule));
                } else {
                    if (TextUtils.isEmpty(itemCore.title)) {
                        itemCore.title = mApplication.getString(R.string.sectionfront_puzzle_title);
                        itemCore.description = mApplication.getString(R.string.sectionfront_puzzle_description);
                    }
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Puzzle, pos, itemCore, tmpModule));
                }

                adapterList.add(new BlankSpaceModule(true));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a subtitle header, then pairs items into two-cell SeasonalList rows. An odd last item
     * is padded with an empty cell: five items give rows [0,1], [2,3] and [4, empty]. A banner ad
     * and blank space follow the rows. A header is added even for an empty module, but the ad only
     * when there are items.
     */
    protected void sortSeasonalListsModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos, int currentAdIndex) {
        try {
            setSubtitleHeader(adapterList, pos, tmpModule, false, "", -1, Color.BLACK);

            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                int size = tmpModule.items.size();
                StubModel tempCore;
                ArrayList<Object> tmpBullets = null;
                // True while a row holds one cell and waits for its second; the first item of each
                // pair creates the list.
                boolean ds = false;
                for (int i = 0; i < size; i++) {
                    tempCore = tmpModule.items.get(i);
                    SectionRowModel row = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Seasonal, pos, tempCore));
                    if (ds) {
                        tmpBullets.add(row);
                        //Wrap row object into our own model similar to List.
                        SectionFrontRowModule viewAllRowItem = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.SeasonalList, tmpBullets);
                        adapterList.add(viewAllRowItem);
                        //Next item starts a new row
                        ds = false;
                    } else {
                        tmpBullets = new ArrayList<>();
                        tmpBullets.add(row);
                        // The last item of an odd count has no partner, so its row is closed at
                        // once with an empty SectionRowModel.
                        if (i + 1 >= size) {
                            tmpBullets.add(new SectionRowModel());
                            //Wrap row object into our own model similar to List.
                            SectionFrontRowModule viewAllRowItem = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.SeasonalList, tmpBullets);
                            adapterList.add(viewAllRowItem);
                        }
                        ds = true;
                    }
                }

                // Uses the ad slot at the index passed in, which organiseContents resets to 0, at
                // banner size.
                adapterList.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[currentAdIndex], sectionFrontModel.title, AdSize.BANNER, 1));
                adapterList.add(new BlankSpaceModule(true));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a subtitle header with the more link enabled, then one ArticleFeedMe row per item.
     * When ads are on, a medium-rectangle ad and blank space follow the third item. A Nativo row
     * follows the fifth item if the section has sponsored content. With the list at 10 rows and
     * six items, the header is 10 and items take 11 to 13. The ad is at 14, the blank at 15 and
     * items at 16 and 17. The Nativo is at 18, the last item at 19, and nativoContainerEnd becomes
     * 20.
     */
    protected void sortFeedMeStoriesModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos, int currentAdIndex, boolean isTablet) {
        try {
            setSubtitleHeader(adapterList, pos, tmpModule, false);

            // -999 is the value organiseContents passes for more-feed-me-stories; any other value
            // includes ads.
            boolean includeAds = currentAdIndex != -999;

            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    itemCore = tmpModule.items.get(i);
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleFeedMe, pos, itemCore));

                    if (includeAds) {
                        //Add ads
                        if (i == 2) {
                            adapterList.add(new BannerCubeAdvertVH.RecyclerAdvert(mAds[currentAdIndex], sectionFrontModel.title, AdSize.MEDIUM_RECTANGLE, 2));
                            adapterList.add(new BlankSpaceModule(true));
                            // Only the local copy of the index moves; with one ad per call at
                            // most, the next slot is not read here.
                            currentAdIndex++;
                        } else if (i == 4 && sectionModel.hasSponsoredContent) {
                            // Records the Nativo row's index before adding it, so it points at
                            // that row; organiseContents may replace it after later moves.
                            nativoPosition = adapterList.size();
                            adapterList.add(new NativoItemModule(PeltatoEnums.NativoType.FeedMe));
                        }
                    }
                }
                // Set after the loop, so it counts all items and ad rows, and only when a Nativo
                // row could have been added.
                if (includeAds && sectionModel.hasSponsoredContent) {
                    nativoContainerEnd = adapterList.size();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a subtitle header, then one Reviews row per item. A closing ReviewsButton row built
     * from the module is added only when there is at least one item.
     */
    protected void sortReviewsModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            setSubtitleHeader(adapterList, pos, tmpModule, false);

            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                int size = tmpModule.items.size();
                for (int i = 0; i < size; i++) {
                    itemCore = tmpModule.items.get(i);
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Reviews, pos, itemCore));
                }
                adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ReviewsButton, pos, tmpModule));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two red bars, then a subtitle header with the module's more label and black as its first
     * colour. The first item becomes a FeedMeVideoTop row in the list, and the others are wrapped
     * together in one FeedMeVideos row. Four items give a top row plus a row of three; one item
     * gives the top row alone.
     */
    protected void sortFeedMeVideosModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            int black = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black),
                    red = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.red_feedme);
            adapterList.add(new ColourBarModule(red));
            adapterList.add(new ColourBarModule(red));
            setSubtitleHeader(adapterList, pos, tmpModule, false, tmpModule.morelabel, black, -1);
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                int size = tmpModule.items.size();
                ArrayList<Object> tmpItems = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    itemCore = tmpModule.items.get(i);
                    SectionRowModel row = new SectionRowModel();
                    if (i != 0) {
                        row.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Video, pos, itemCore);
                        tmpItems.add(row);
                    } else {
                        adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.FeedMeVideoTop, pos, itemCore));
                    }
                }
                if (tmpItems.size() > 0) {
                    //Wrap row object into our own model similar to List.
                    SectionFrontRowModule row = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.FeedMeVideos, tmpItems);
                    adapterList.add(row);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds breaking-video rows until sortFirstModules places them at breakingVideoNewsPos (0) and
     * then clears this list.
     */
    protected ArrayList<Object> breakingVideoNewsModules = new ArrayList<>();
    /**
     * The sponsored flag of the last breaking-video module sorted, used to decide whether a Nativo
     * row follows the placed rows.
     */
    protected boolean sponsoredContentBreakingVideoNewsModules = false;

    /**
     * Splits the items by class. Weblink items become topics for the header, the first video or
     * video-article item becomes the top row, and later videos go into one horizontal row. Items
     * of other classes are dropped. Everything goes into breakingVideoNewsModules, not
     * adapterList. Header, top and related rows are added only when a top video exists, and only
     * then is breakingVideoNewsPos set to 0.
     */
    protected void sortBreakingNewsVideosModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            String moreLabel = tmpModule.morelabel;
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                StubModel itemCore;
                int size = tmpModule.items.size();
                ArrayList<Object> tmpItems = new ArrayList<>();
                SectionFrontItemModuleNew topitem = null;
                ArrayList<StubModel> toptopics = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    itemCore = tmpModule.items.get(i);
                    SectionRowModel row = new SectionRowModel();
                    if(itemCore instanceof WeblinkModel){
                        toptopics.add(itemCore);
                    }else if (itemCore instanceof VideoModel || itemCore instanceof VideoArticleModel) {
                        if (topitem == null) {
                            // The module's background and title colours are passed to the top row,
                            // the header, the related rows and the following video cells.
                            topitem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.BreakingNewsVideoTop, pos, itemCore, tmpModule.backgroundColor, tmpModule.titleColor);
                        } else {
                            row.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Video, pos, itemCore, tmpModule.backgroundColor, tmpModule.titleColor);
                            tmpItems.add(row);
                        }
                    }
                }
                if (topitem != null) {

                    // Builds the header from a ModuleModel made from tmpModule. Its items are
                    // swapped for the weblink topics, or cleared when there are none, and its
                    // module string becomes breaking-video-module-top.
                    ModuleModel topheaderModule = new ModuleModel(tmpModule);
                    if(toptopics.size() > 0){
                        topheaderModule.items = toptopics;
                    }else if(topheaderModule.items != null) {
                        topheaderModule.items.clear();
                    }
                    topheaderModule.module = "breaking-video-module-top";
                    breakingVideoNewsModules.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.BreakingNewsVideoHeader, pos, topheaderModule, tmpModule.backgroundColor, tmpModule.titleColor));
                    breakingVideoNewsModules.add(topitem);

                    // Related-article rows for the top video use the same module colours, through
                    // the coloured form of checkForRelatedArticles.
                    checkForRelatedArticles(breakingVideoNewsModules, pos, tmpModule, topitem.stubModel, tmpModule.backgroundColor, tmpModule.titleColor);
                    breakingVideoNewsPos = 0;
                }
                if (tmpItems.size() > 0) {
                    //Wrap row object into our own model similar to List.
                    SectionFrontRowModule row = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.BreakingNewsVideos, tmpItems, tmpModule.backgroundColor);
                    breakingVideoNewsModules.add(row);
                }
                // Recorded for any non-empty module, even when no top video was found.
                sponsoredContentBreakingVideoNewsModules = tmpModule.sponsoredContent;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one Instagram row holding the first item. For an empty or null item list the row is
     * still added, with a null item.
     */
    protected void sortInstagramModule(ArrayList<Object> adapterList, ModuleModel tmpModule, int pos) {
        try {
            StubModel itemCore = null;
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                itemCore = tmpModule.items.get(0);
            }
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Instagram, pos, itemCore));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two red bars and one FeedMeMagazine row for the first item. As with Instagram, the row is
     * added even with no items, carrying null.
     */
    protected void sortFeedMeMagazineModule(ArrayList<Object> adapterList, ModuleModel tmpModule, int pos) {
        try {
            int red = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.red_feedme);
            adapterList.add(new ColourBarModule(red));
            adapterList.add(new ColourBarModule(red));
            StubModel itemCore = null;
            //Add content boxes to adapter list
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                itemCore = tmpModule.items.get(0);
            }
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.FeedMeMagazine, pos, itemCore));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reset to 0 at the start of each organiseContents call and passed to handlers by value, so
     * their increments stay local.
     */
    public int currentAdIndex = 0;
    /**
     * Inserts a Nativo row at pos only when the flag is true, and passes the same flag to the row.
     * pos must be between 0 and the list size: at the size it appends, beyond it the list throws.
     */
    public void setupNativoAdsForModule(ArrayList<Object> adapterList, boolean isCustomModule, int pos) {
        if (isCustomModule) {
            adapterList.add(pos, new NativoItemModule(PeltatoEnums.NativoType.Regular, isCustomModule));
        }
    }

    protected void sortNDTVModule(ArrayList<Object> adapterList, int pos, int offset) {
    }

    /**
     * Shows only the first item as a PeltatoTV row. If that item is a VideoModel, its parent
     * content type is set to the NEWSDAYTV constant and it gets the module's logo before the row
     * is built. Items of other types are added unchanged.
     */
    public void sortPeltatoTVModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            StubModel itemCore;
            if (tmpModule.items != null && tmpModule.items.size() > 0) {
                itemCore = tmpModule.items.get(0);
                if(itemCore instanceof VideoModel){
                    VideoModel tmpVideo = ((VideoModel)itemCore);
                    tmpVideo.parentContentType = ParserConsts.PeltatoContentType.NEWSDAYTV;
                    wrapPeltatoTVModuleContent(tmpModule,tmpVideo);
                }
                adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.PeltatoTV, pos, itemCore));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the module's logo image onto the video so the row can show it as its header logo.
     */
    public void wrapPeltatoTVModuleContent(ModuleModel moduleModel,VideoModel video){
        video.peltatoTVHeaderLogo = moduleModel.logoImage;
    }

    protected void sortPaperModule(ArrayList<Object> adapterList, int pos, int offset) {
    }

    /**
     * Adds one TodaysPaper row carrying only the module title. sortTopStoriesContinuedModule looks
     * for this type to skip its leading divider.
     */
    public void sortTodaysPaperModule(ArrayList<Object> adapterList, PeltatoEnums.DisplayFormat displayFormat, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        try {
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, pos, tmpModule.title));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a medium-rectangle ad only when the module has a non-empty pos string. That string goes
     * in the same argument slot the other handlers fill from mAds.
     */
    public void sortCubeAdvert(ArrayList<Object> adapterList, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        if(!TextUtils.isEmpty(tmpModule.pos)) {
            adapterList.add(new BannerCubeAdvertVH.RecyclerAdvert(tmpModule.pos, sectionFrontModel.title, AdSize.MEDIUM_RECTANGLE, 1));
        }
    }

    /**
     * One StandardWebView row that carries the whole module, with no header or divider.
     */
    protected void sortStdWebViewModuleSectionFront(ArrayList<Object> adapterList, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.StandardWebView, pos, tmpModule));
    }

    /**
     * Blank space, a related-style header, one HeadlineList row per item with its index and the
     * module colours, then blank space. Nothing is added for a null or empty list. The loop runs
     * over a copy of the item list.
     */
    protected void sortHeadlineListModuleSectionFront(ArrayList<Object> adapterList, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        if (tmpModule.items != null && tmpModule.items.size() > 0) {
            adapterList.add(new BlankSpaceModule(true));
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarRelated, pos, tmpModule));
            ArrayList<StubModel> tmpItems = new ArrayList<>(tmpModule.items);
            for (int i = 0; i < tmpItems.size(); i++) {
                adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeadlineList, pos, tmpItems.get(i), tmpModule.backgroundColor, tmpModule.titleColor, i));
            }
            adapterList.add(new BlankSpaceModule(true));
        }
    }

    /**
     * A grey divider, then each item as a Stories row followed by another divider. For an empty
     * but non-null item list only the first divider is added.
     */
    protected void sortStoriesModuleSectionFront(ArrayList<Object> adapterList, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        if (tmpModule.items != null) {
            adapterList.add(new GreyBarModule(false));
            ArrayList<StubModel> tmpItems = new ArrayList<>(tmpModule.items);
            for (int i = 0; i < tmpItems.size(); i++) {
                adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Stories, pos, tmpItems.get(i), tmpModule.backgroundColor, tmpModule.titleColor, i));
                adapterList.add(new GreyBarModule(false));
            }
        }
    }

    /**
     * The header has a red core accent and is built without the module position that the item rows
     * get. Items follow the top-stories layout rule: video kinds are VideoArticle, the first other
     * item is ArticleTop and the rest are Article. No dividers are added.
     */
    protected void sortHeroModuleSectionFront(ArrayList<Object> adapterList, SectionModel sectionModel, SectionFrontModel sectionFrontModel, ModuleModel tmpModule, int pos) {
        if (tmpModule.items != null) {
            int red = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.red_peltato_core);
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, tmpModule, -1, Color.BLACK, red));
            ArrayList<StubModel> tmpItems = new ArrayList<>(tmpModule.items);
            StubModel temp;
            PeltatoEnums.SectionFrontType layoutType;

            for (int i = 0; i < tmpItems.size(); i++) {
                temp = tmpItems.get(i);
                layoutType = PeltatoEnums.SectionFrontType.Article;
                if (temp.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || temp.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || temp.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO)) {
                    layoutType = PeltatoEnums.SectionFrontType.VideoArticle;
                } else if (i == 0) {
                    layoutType = PeltatoEnums.SectionFrontType.ArticleTop;
                }
                adapterList.add(new SectionFrontItemModuleNew(layoutType, pos, tmpItems.get(i), tmpModule.backgroundColor, tmpModule.titleColor, i));
            }
        }
    }

    /**
     * Passes an empty more label, -999 for both colours and no stub model.
     */
    protected void setSubtitleHeader(ArrayList<Object> adapterList, int pos, ModuleModel tmpModule, boolean disableMore) {
        setSubtitleHeader(adapterList, pos, tmpModule, disableMore, "", -999, -999, null);
    }

    /**
     * Lets callers set the more label and colours while passing no stub model.
     */
    protected void setSubtitleHeader(ArrayList<Object> adapterList, int pos, ModuleModel tmpModule, boolean disableMore, String moreLabel, int overrideBackColor, int overrideTextColor) {
        setSubtitleHeader(adapterList, pos, tmpModule, disableMore, moreLabel, overrideBackColor, overrideTextColor, null);
    }

    /**
     * Keeps the default label and -999 colours but passes the given stub model.
     */
    protected void setSubtitleHeader(ArrayList<Object> adapterList, int pos, ModuleModel tmpModule, boolean disableMore, StubModel stubModel) {
        setSubtitleHeader(adapterList, pos, tmpModule, disableMore, "", -999, -999, stubModel);
    }

    /**
     * All overloads end here. The HeaderBarSubTitle row is built from a ModuleModel made from
     * tmpModule, not from tmpModule itself. The text colour is passed in two argument slots, with
     * -999 in another.
     */
    protected void setSubtitleHeader(ArrayList<Object> adapterList, int pos, ModuleModel tmpModule, boolean disableMore, String moreLabel, int overrideBackColor, int overrideTextColor, StubModel stubModel) {
        try {
            ModuleModel header = new ModuleModel(tmpModule);
            adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarSubTitle, pos, header, null, moreLabel, overrideBackColor, overrideTextColor, overrideTextColor, -999, disableMore, stubModel));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds nothing unless the item has related media. Otherwise it adds a related header, then one
     * ArticleRelated row per related entry, each holding the parent item and the entry's index.
     * Three related entries give the header plus rows 0, 1 and 2, all with the given colours.
     */
    protected void checkForRelatedArticles(ArrayList<Object> adapterList, int pos, ModuleModel tmpModule, StubModel itemCore, int backgroundColor, int textColor) {
        try {
            if (itemCore.relatedMedia != null && itemCore.relatedMedia.size() > 0) {
                //Append header bar related
                adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarRelated, pos, backgroundColor, textColor, -999));
                int size = itemCore.relatedMedia.size();
                for (int i = 0; i < size; i++) {
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleRelated, pos, itemCore, backgroundColor, textColor, i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uncoloured form: passes -999 for both colours, as the other helpers do when no colour is
     * given.
     */
    protected void checkForRelatedArticles(ArrayList<Object> adapterList, int pos, ModuleModel tmpModule, StubModel itemCore) {
        checkForRelatedArticles(adapterList, pos, tmpModule, itemCore, -999, -999);
    }

    /**
     * A featured item with exactly one related entry on a device that is not an extra-large tablet
     * gets a single ArticleRelatedFeatured row for index 0. Any other count, or an extra-large
     * tablet, gets one ArticleRelated row per entry. The header row here carries no colours.
     */
    protected void checkForRelatedArticlesFeatured(ArrayList<Object> adapterList, int pos, ModuleModel tmpModule, StubModel itemCore) {
        try {
            if (itemCore.relatedMedia != null && itemCore.relatedMedia.size() > 0) {
                //Append header bar related
                adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarRelated, pos));
                int size = itemCore.relatedMedia.size();
                if (size == 1 && !DeviceUtils.isXLargeTablet(mApplication.getBaseContext())) {
                    adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleRelatedFeatured, pos, itemCore, 0));
                } else {
                    for (int i = 0; i < size; i++) {
                        adapterList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleRelated, pos, itemCore, i));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Places the held rows in a fixed order: featured at featuredPos, then special reports at
     * specialReportPos, then breaking video at breakingVideoNewsPos. Each block's Nativo row is
     * inserted right after that block. Later inserts at 0 push earlier ones down: rows [r0, r1]
     * with featuredPos 1 become [B, S, r0, F, r1]. Each block is skipped while its position is -1
     * or its list is empty.
     */
    protected void sortFirstModules(ArrayList<Object> adapterList) {
        try {
            // The held list is cleared only inside this branch, so rows held without a position
            // are kept for the next call.
            if (featuredModules != null && featuredModules.size() > 0 && featuredPos > -1) {
                //Place featured
                adapterList.removeAll(featuredModules);
                // A featuredPos past the end of the list throws here. The catch then skips the
                // featured Nativo row, the list clear and both later placements.
                adapterList.addAll(featuredPos, featuredModules);

                //Setup nativo for featured (check sponsoredContent)
                setupNativoAdsForModule(adapterList,
                        sponsoredContent,
                        featuredPos + featuredModules.size());

                //Setup papers for featured
                sortPaperModule(adapterList, featuredPos + featuredModules.size() + 1, featuredPos);

                //Setup ndtv for featured
                sortNDTVModule(adapterList, featuredPos + featuredModules.size() + 1, featuredPos);

                //Flush references
                featuredModules.clear();
            }

            // Special reports are placed after the featured rows. Inserting at 0 moves the
            // featured block and its Nativo row down by the size of this block.
            if (specialReportModules != null && specialReportModules.size() > 0 && specialReportPos > -1) {
                //Place special reports
                adapterList.removeAll(specialReportModules);
                // Placed as one block in the held order: header, image, details, then the
                // remaining items.
                adapterList.addAll(specialReportPos, specialReportModules);

                //Setup nativo for special reports (check sponsoredContent)
                setupNativoAdsForModule(adapterList,
                        sponsoredContentSpecialReportModules,
                        specialReportPos + specialReportModules.size());

                //Setup paper for special reports (regardless if sponsoredContent)
                sortPaperModule(adapterList, specialReportPos + specialReportModules.size() + 1, specialReportPos);

                //Setup ndtv for special reports (regardless if sponsoredContent)
                sortNDTVModule(adapterList, specialReportPos + specialReportModules.size() + 1, specialReportPos);

                //Flush references
                specialReportModules.clear();

            }

            // Breaking video goes last, so with position 0 its rows end up above the
            // special-report and featured blocks.
            if (breakingVideoNewsModules != null && breakingVideoNewsModules.size() > 0 && breakingVideoNewsPos > -1) {
                //Place breaking video news
                adapterList.removeAll(breakingVideoNewsModules);
                // The header comes first, then the top video, its related rows and the row of
                // further videos, in the order they were held.
                adapterList.addAll(breakingVideoNewsPos, breakingVideoNewsModules);

                //Setup nativo for breaking video (check sponsoredContent)
                setupNativoAdsForModule(adapterList,
                        sponsoredContentBreakingVideoNewsModules,
                        breakingVideoNewsPos + breakingVideoNewsModules.size());

                //Setup paper for breaking video (regardless if sponsoredContent)
                sortPaperModule(adapterList, breakingVideoNewsPos + breakingVideoNewsModules.size() + 1, breakingVideoNewsPos);

                //Setup ndtv for breaking video (regardless if sponsoredContent)
                sortNDTVModule(adapterList, breakingVideoNewsPos + breakingVideoNewsModules.size() + 1, breakingVideoNewsPos);

                //Flush references
                breakingVideoNewsModules.clear();
            }
        } catch (Exception ex) {
            // Only the rest of this placement step is skipped; organiseContents still goes on to
            // scan for the Nativo row.
            ex.printStackTrace();
        }
    }
}
