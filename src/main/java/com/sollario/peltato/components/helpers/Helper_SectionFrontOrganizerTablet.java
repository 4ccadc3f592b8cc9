/*
 * Turns a section front's ordered module list into the flat display list of headers, rows, colour
 * bars, spacers and nativo placeholders used on tablets. organiseContents walks
 * sectionFrontModel.content once. Most modules are appended at once by a sort method, while the
 * top-stories companions, big box, eat-in, popular topics and instagram are only remembered, and
 * election-related modules are recorded with their content index. Afterwards it inserts the
 * top-stories block at the head, folds the election modules into one row, inserts the eat-in row,
 * then offers leftover todays-paper and peltato-tv entries to the headers they follow. Placement
 * lookups mark entries in customModelModulesArrayList as positioned, so none is taken twice.
 */
package com.sollario.peltato.components.helpers;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdSize;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.models.AlertModel;
import com.sollario.peltato.models.CustomModelModules;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.WeblinkModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.BlankSpaceModule;
import com.sollario.peltato.utilities.modules.ColourBarModule;
import com.sollario.peltato.utilities.modules.GreyBarDarkModule;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.NativoItemModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Tablet layout organizer. It turns a section front's module list into one flat display list of
 * header items, row modules, colour bars and spacers. Most modules are appended as they are met.
 * Top stories, big box, todays-paper, peltato-tv and the election-related modules are only
 * recorded during the pass and inserted afterwards at computed indexes.
 */
public class Helper_SectionFrontOrganizerTablet extends Helper_SectionFrontOrganizer {

    private static final String TAG = Helper_SectionFrontOrganizerTablet.class.getSimpleName();
    /**
     * Recorded todays-paper and peltato-tv entries waiting for placement. Each entry is marked
     * positioned once a pass places it, so later passes skip it.
     */
    private ArrayList<CustomModelModules> customModelModulesArrayList = new ArrayList<>();
    /**
     * Webview rows recorded by sortStdWebViewModuleSectionFront, each together with the module
     * that preceded it. The list is cleared after buildElectionsModule runs.
     */
    private ArrayList<CustomModelModules> webviewsModuleArrayList = new ArrayList<>();
    /**
     * Prebuilt headline-list rows from sortHeadlineListModuleSectionFront. Each row is a
     * HeaderBarRelated item followed by one HeadlineList item per story. The list is cleared once
     * the election row is built.
     */
    private ArrayList<CustomModelModules> headlineListModuleArrayList = new ArrayList<>();
    /**
     * Prebuilt stories rows. buildElectionsModule reads the related content of each row's first
     * cell to form the combined stories cell, and organiseContents clears the list right after
     * that.
     */
    private ArrayList<CustomModelModules> storiesModuleArrayList = new ArrayList<>();
    /**
     * Prebuilt hero rows holding only the lead item, filled by sortHeroModuleSectionFront and
     * cleared after the election row is built.
     */
    private ArrayList<CustomModelModules> heroModuleArrayList = new ArrayList<>();
    /**
     * Election-related modules (hero, headlines-list, stories, todays-paper, webview, peltato-tv)
     * in content order. buildElectionsModule folds them into one combined row.
     */
    private ArrayList<CustomModelModules> electionsModuleRelatedArrayList = new ArrayList<>();
    /**
     * The module seen on the previous loop step, with its content index below. Both are updated at
     * the end of every iteration for a non-null module and are handed to the headline-list and
     * webview builders as the module that came before them. Because they are fields, they keep
     * their values between calls to organiseContents.
     */
    private ModuleModel lastModule = null;
    private int lastModulePosition = -1;

     /**
      * Number of entries the top-stories block put at the head of the list, its trailing spacer
      * included. getModulePosition adds it when the target module is top-stories, so a row meant
      * to follow top stories lands after the whole block rather than right after its header.
      */
     private  int topStoriesListSize = 0;

    /**
     * Fills tempContentsList in one pass over the content, followed by the deferred steps.
     * displayFormat picks the portrait or landscape shape inside each builder, and alertModel
     * reaches only the top-stories header. enableForNativo removes grey bars in the top-stories
     * block and decides whether feed-me-stories pairs item 3 with a nativo cell or gives item 4
     * the nativo role.
     */
    @Override
    public void organiseContents(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, AlertModel alertModel, boolean enableForNativo) {
        // Any exception stops the remaining steps and is only printed; whatever was already added
        // stays in the list. Builders without their own try, such as buildElectionsModule and
        // sortVerticalVideoModuleSectionFront, end here as well.
        try {
            // Null or empty content leaves the list and all recorded state untouched.
            if (sectionFrontModel != null && sectionFrontModel.content != null && sectionFrontModel.content.size() > 0) {
                // Maps the list index where a module's first entry goes to that module's guid.
                // Keys are taken before the module's rows are appended, so later inserts at lower
                // indexes leave them behind; sortTopStoriesComboModules rebuilds the map shifted
                // by its block size.
                mModuleMap = new SparseArray<>();
                // Only these two lists are reset at the start. The webview, headline, stories and
                // hero lists are cleared after the election row is built instead.
                customModelModulesArrayList.clear();
                electionsModuleRelatedArrayList.clear();
                int size = sectionFrontModel.content.size();
                // Deferred modules. A second module of the same kind overwrites the first, so only
                // the last one is laid out.
                ModuleModel topStoriesModule = null, bigBoxModule = null, topStoriesContinuedModule = null, moreTopStoriesModule = null, todaysPaperModule = null, eatInModule = null, popularTopicsModule = null;
                StubModel sponsorItem = null;
                StubModel topStoriesSponsorItem = null;
                // -1 marks an absent continuation, more-top-stories or todays-paper module, and
                // isBeforeTopStoriesModuleByPosition relies on it to drop a bound. Top stories,
                // big box, eat-in and popular topics default to 0 instead, so a missing one looks
                // like content index 0.
                int topStoriesPosition = 0, topStoriesContinuedPosition = -1, bigBoxPosition = 0, moreTopStoriesPosition = -1, todayPaperPosition = -1, eatInPosition = 0, popularTopicsPosition = 0;
                // Set once feedme-title has handed a sponsor item to its header, so that a later
                // feedme-video-module gets none.
                boolean addressSponsoredItemInFeedMeModule = false;
                // List index of a cover-image met in a section whose title contains feed me. It is
                // kept in step with the eat-in insert.
                int lastFeedMeStoriesPosition = -1;

                /*Instagram-Magazine*/
                ModuleModel instagramModule = null;
                // Content index of the instagram module, passed on to its cell.
                int instagramModuleIndex = 0;
                // List size at the moment the instagram module was met; sortInstagramCoverImage
                // inserts the combined row there. It stays -1 when no instagram module came before
                // the cover image, and the row is then appended.
                int instagramListIndex = -1;

                // Content order decides list order for every module appended during this loop, and
                // content index i is what each builder records as the module position.
                for (int i = 0; i < size; i++) {
                    ModuleModel tempModule = sectionFrontModel.content.get(i);
                    if (tempModule != null) {
                        // Example: with five entries already in the list, a basic-module with a
                        // guid is mapped as 5 to its guid before its header goes in at index 5.
                        // Modules with no guid get no entry.
                        if (!TextUtils.isEmpty(tempModule.guid)) {
                            mModuleMap.put(tempContentsList.size(), tempModule.guid);
                        }
                        // A null module name throws from this switch, and the outer catch ends the
                        // whole pass. Names not listed fall to default and add nothing, though
                        // they still update lastModule and may get a nativo placeholder below.
                        switch (tempModule.module) {
                            // Only recorded. The sponsor item held at this moment, taken from an
                            // earlier sponsor-module, is kept for the top-stories header.
                            case "top-stories": {
                                topStoriesModule = tempModule;
                                topStoriesSponsorItem = sponsorItem;
                                topStoriesPosition = i;
                            }
                            break;
                            // Hero, headline-list, stories, todays-paper, webview and non-empty
                            // peltato-tv modules are all added to electionsModuleRelatedArrayList
                            // in content order, and buildElectionsModule later walks that list.
                            // Each also gets its own prebuilt row or placement record.
                            case "hero-module": {
                                int heroModulePosition = i;
                                electionsModuleRelatedArrayList.add(new CustomModelModules(heroModulePosition, tempModule));
                                // Stores a prebuilt hero row in heroModuleArrayList; nothing goes
                                // into the display list yet.
                                sortHeroModuleSectionFront(tempContentsList, section, sectionFrontModel, tempModule, heroModulePosition);
                            }
                            break;
                            // Recorded for the election row even without items, although such a
                            // headline list adds no cell there.
                            case "headlines-list": {
                                int headlineListModulePosition = i;
                                electionsModuleRelatedArrayList.add(new CustomModelModules(headlineListModulePosition, tempModule));
                                // Receives lastModule, the module just before this one, which the
                                // stored row keeps.
                                sortHeadlineListModuleSectionFront(tempContentsList, section, sectionFrontModel, tempModule, lastModule, lastModulePosition, headlineListModulePosition);
                            }
                            break;
                            case "stories": {
                                int storiesModulePosition = i;
                                electionsModuleRelatedArrayList.add(new CustomModelModules(storiesModulePosition, tempModule));
                                // Stores a prebuilt stories row. buildElectionsModule merges the
                                // items of all such rows into one cell.
                                sortStoriesModuleSectionFront(tempContentsList, section, sectionFrontModel, tempModule, storiesModulePosition);
                            }
                            break;
                            // Only recorded. A continuation is laid out only inside the
                            // top-stories block, so without a top-stories module it never appears.
                            case "top-stories-continued":
                                topStoriesContinuedModule = tempModule;
                                topStoriesContinuedPosition = i;
                                break;
                            // Both big-box kinds share one slot. The big box shows only within the
                            // top-stories block, beside the lead unless peltato-tv takes that
                            // slot, so without top stories it never appears.
                            case "big-box":
                            case "big-box-tv":
                                bigBoxModule = tempModule;
                                bigBoxPosition = i;
                                break;
                            // Appended immediately, like every other case here that calls a sort
                            // method with the list.
                            case "more-stories":
                                sortMoreStoriesModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            // Recorded three ways: in the election list, as an unpositioned entry
                            // in customModelModulesArrayList through sortTodaysPaperModule, and as
                            // todaysPaperModule for the top-stories block.
                            case "todays-paper": {
                                int todaysPaperModulePosition = i;
                                electionsModuleRelatedArrayList.add(new CustomModelModules(todaysPaperModulePosition, tempModule));
                                sortTodaysPaperModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, todaysPaperModulePosition);
                                todaysPaperModule = tempModule;
                                todayPaperPosition = todaysPaperModulePosition;
                            }
                            break;
                            // Only recorded. Its items are laid out after the continuation's items
                            // inside the top-stories block, and without top stories it never
                            // appears.
                            case "more-top-stories-module": {
                                moreTopStoriesModule = tempModule;
                                moreTopStoriesPosition = i;
                            }
                            break;
                            case "mosaic-module":
                                sortMosaicsModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            case "video-module":
                                sortVideosModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            case "cards-module":
                                sortCardsModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            case "opinion-module":
                                sortOpinionModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            // Header with an emptied title and a black bar, then the story rows.
                            case "feedme-module":
                                sortFeedMeModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            // -999 turns adverts off inside sortFeedMeStoriesModule, so no ad or
                            // nativo cell is placed and nativoContainerEnd is left alone.
                            // feed-me-stories below passes mAds entry 0 instead.
                            case "more-feed-me-stories":
                                sortFeedMeStoriesModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i, -999, enableForNativo);
                                break;
                            case "feed-me-stories":
                                sortFeedMeStoriesModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i, 0, enableForNativo);
                                break;
                            // Collected into the inherited specialReportModules list instead of
                            // the display list.
                            case "special-report":
                                sortSpecialReportsVerticalModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            // Both spellings share one builder.
                            case "investigations":
                            case "investigation":
                                sortInvestigationsModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            case "vertical-video":
                                sortVerticalVideosModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            // Newsletter cell plus a medium-rectangle ad from mAds entry 0.
                            case "widget-container":
                                sortNewsletterModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i, 0);
                                break;
                            // All four promo kinds share one builder. It picks the cell from the
                            // first item's content type and puts the ad from mAds entry 0 beside
                            // it.
                            case "puzzle-promo":
                            case "alexa-promo":
                            case "tips-promo":
                            case "custom-promo":
                                sortPromoModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i, 0);
                                break;
                            // Scans the whole content list, not only what came before, and takes
                            // the first item of the first sponsor-module. A sponsor module with no
                            // items throws here, and the outer catch ends the pass.
                            case "feedme-title": {
                                //get Sponsored Item
                                for (int j = 0; j < sectionFrontModel.content.size(); j++) {
                                    Object tempObj = sectionFrontModel.content.get(j);
                                    if (tempObj instanceof ModuleModel) {
                                        ModuleModel mModule = (ModuleModel) tempObj;
                                        if (mModule.module.equalsIgnoreCase("sponsor-module")) {
                                            sponsorItem = mModule.items.get(0);
                                            break;
                                        }
                                    }
                                }
                                // The header gets the sponsor item if one was found. Afterwards
                                // the item is cleared and the flag set, so a later
                                // feedme-video-module gets no sponsor from it.
                                setSubtitleHeader(tempContentsList, i, tempModule, true, sponsorItem);
                                if (sponsorItem != null) {
                                    sponsorItem = null;
                                    addressSponsoredItemInFeedMeModule = true;
                                }

                                //Magazine Instagram: black-reverse color bar
                                tempContentsList.add(new ColourBarModule(Color.BLACK));
                            }
                            break;
                            // Popular topics and eat-in are laid out only when both are present;
                            // either one alone is dropped.
                            case "popular-topics":
                                popularTopicsModule = tempModule;
                                popularTopicsPosition = i;
                                break;
                            case "eat-in-destination":
                                eatInModule = tempModule;
                                eatInPosition = i;
                                break;
                            case "seasonal-list":
                                sortSeasonalListsModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i, 0);
                                break;
                            case "reviews":
                                sortReviewsModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            // Once feedme-title has shown a sponsor, this module always gets null.
                            // Otherwise it receives any sponsor from an earlier sponsor-module,
                            // which is then cleared so that only one video module shows it.
                            case "feedme-video-module": {
                                if (addressSponsoredItemInFeedMeModule) {
                                    sponsorItem = null;
                                }
                                sortFeedMeVideosModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i, sponsorItem);
                                //sponsor item is only shown once
                                sponsorItem = null;
                            }
                            break;
                            // Holds the first item for the next top-stories or feed-me video
                            // module; the module itself adds nothing. An empty items list throws
                            // and ends the pass.
                            case "sponsor-module":
                                sponsorItem = tempModule.items.get(0);
                                break;
                            case "basic-module":
                                sortBasicModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            case "featured-content":
                                sortFeaturedModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            case "vertical-video-list":
                                sortVerticalVideoModuleSectionFront(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            // Recorded with lastModule, the module just before it.
                            case "webview-module": {
                                int webViewModulePosition = i;
                                electionsModuleRelatedArrayList.add(new CustomModelModules(webViewModulePosition, tempModule));
                                sortStdWebViewModuleSectionFront(tempContentsList, section, sectionFrontModel, tempModule, webViewModulePosition, lastModule);
                            }
                            break;
                            // Only recorded. The instagram cell is built when a cover-image
                            // arrives, so an instagram module with no later cover-image shows
                            // nothing.
                            case "instagram": {  //Magazine Instagram
                                instagramListIndex = tempContentsList.size();
                                instagramModule = tempModule;
                                instagramModuleIndex = i;
                            }
                            break;
                            // section.title must be non-null here. In a feed me section only the
                            // list index is kept. Elsewhere the cover image is paired with the
                            // remembered instagram module, or with an ad from mAds entry 0 when
                            // there is none, and i is passed as both the magazine and feed-me
                            // position.
                            case "cover-image": {
                                //Magazine Instagram
                                if (section.title.toLowerCase().contains("feed me"))
                                    lastFeedMeStoriesPosition = tempContentsList.size();
                                else
                                    sortInstagramCoverImage(tempContentsList, displayFormat, sectionFrontModel, instagramModule, instagramModuleIndex, instagramListIndex, tempModule, i, i, 0);
                            }
                            break;
                            case "breaking-video-module":
                                sortBreakingNewsVideosModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, i);
                                break;
                            case "peltato-tv": {
                                // A peltato-tv module with no items is skipped entirely, so it
                                // never joins the election row or the placement list.
                                if (tempModule.items != null && !tempModule.items.isEmpty()) {
                                    int peltaToTvModulePosition = i;
                                    electionsModuleRelatedArrayList.add(new CustomModelModules(peltaToTvModulePosition, tempModule));
                                    sortPeltatoTVModule(tempContentsList, displayFormat, section, sectionFrontModel, tempModule, peltaToTvModulePosition);
                                }
                            }
                            break;
                            default:
                                break;
                        }
                        // Updated for every non-null module, whatever its case, so that a
                        // following headline-list or webview sees it as its predecessor.
                        lastModule = tempModule;
                        lastModulePosition = i;
                        // Sponsored modules get a nativo placeholder at the current list end,
                        // after their own rows. The listed modules are skipped because their rows
                        // are built or placed elsewhere. Deferred modules that are not listed,
                        // such as big-box, eat-in or instagram, still get the placeholder here
                        // even though their rows come later or not at all.
                        if (!Objects.equals(tempModule.module, "featured-content") && !Objects.equals(tempModule.module, "breaking-video-module") && !Objects.equals(tempModule.module, "special-report") && !Objects.equals(tempModule.module, "top-stories") && !Objects.equals(tempModule.module, "top-stories-continued")
                                && !Objects.equals(tempModule.module, "more-top-stories-module") && !Objects.equals(tempModule.module, "stories") && !Objects.equals(tempModule.module, "headlines-list") && !Objects.equals(tempModule.module, "todays-paper") &&
                                !Objects.equals(tempModule.module, "peltato-tv") && !Objects.equals(tempModule.module, "webview-module") && !Objects.equals(tempModule.module, "hero-module")) {
                            // Adds two entries, the nativo row and a spacer, and adds nothing when
                            // sponsoredContent is false.
                            setupNativoAdsForModule(tempContentsList, tempModule.sponsoredContent, tempContentsList.size(), PeltatoEnums.SectionFrontRowType.ArticleNativo);
                        }
                    }
                }

                // Sorts the placement entries by CustomModelModules' own ordering. Every later
                // lookup takes the first unpositioned match, so this order decides which entry
                // wins when several qualify.
                Collections.sort(customModelModulesArrayList);

                //if top stories is available
                if (topStoriesModule != null) {
                    // With neither a peltato-tv entry nor a big box, the left slot stays null and
                    // the lead story gets a solo row.
                    ModuleModel beforeTopStoriesModule = null;
                    int beforeTopStoryPosition = 0;
                    // A PeltatoTV module between top stories and its continuation takes the left
                    // slot beside the lead story, and it is marked positioned here. Without one,
                    // the big box takes that slot.
                    SectionFrontItemModuleNew u = isBeforeTopStoriesModuleByPosition(PeltatoEnums.SectionFrontType.PeltatoTV, topStoriesPosition, topStoriesContinuedPosition, moreTopStoriesPosition);
                    // The claimed peltato-tv entry's module and content index replace the big box
                    // in the left slot. The entry stays marked, so no later step places it again.
                    if (u != null) {
                        beforeTopStoriesModule = u.moduleModel;
                        beforeTopStoryPosition = u.modulePosition;
                    }
                    // The big box is the fallback for the left slot. Its position, 0 when there is
                    // no big box, also feeds the minimum that becomes the block header's module
                    // position.
                    if (beforeTopStoriesModule == null) {
                        beforeTopStoriesModule = bigBoxModule;
                        beforeTopStoryPosition = bigBoxPosition;
                    }

                    // Builds the block at the head of the list. When peltato-tv took the left
                    // slot, it also inserts the big box inside that block.
                    sortTopStoriesComplex(tempContentsList, displayFormat, section, sectionFrontModel, topStoriesModule, topStoriesPosition
                            , beforeTopStoriesModule, beforeTopStoryPosition, bigBoxModule, bigBoxPosition
                            , topStoriesContinuedModule, topStoriesContinuedPosition, todaysPaperModule, todayPaperPosition
                            , moreTopStoriesModule, moreTopStoriesPosition, alertModel, 0, enableForNativo, topStoriesSponsorItem);
                }

                // Always called; with no election-related modules it adds nothing.
                // topStoriesPosition stays 0 without top stories, which turns off the
                // at-or-after-top-stories test for todays-paper and peltato-tv inside.
                buildElectionsModule(tempContentsList, displayFormat, topStoriesPosition, sectionFrontModel.content);

                // Cleared here rather than at the start, after buildElectionsModule has read
                // storiesModuleArrayList.
                webviewsModuleArrayList.clear();
                heroModuleArrayList.clear();
                headlineListModuleArrayList.clear();
                storiesModuleArrayList.clear();

                //check popular topic / eat in
                if (eatInModule != null && popularTopicsModule != null) {
                    // Inserts one EatInPopular row at list index 2, below whatever the head block
                    // put first, regardless of where the two modules sat in content.
                    sortPopularTopicsEatIn(tempContentsList, displayFormat, eatInModule, eatInPosition, popularTopicsModule, popularTopicsPosition);
                    // sortPopularTopicsEatIn inserts one row at index 2, shifting every later
                    // index by one. Recorded indexes are bumped to match, each gated on its own
                    // value being at or past the insert point.
                    if (lastFeedMeStoriesPosition > 2) lastFeedMeStoriesPosition++;
                    // Example: the insert at index 2 turns a nativoPosition of 2 into 3, while a
                    // lastFeedMeStoriesPosition of 2 and a nativoContainerEnd of 2 both stay 2,
                    // since those two move only when above 2.
                    if (nativoPosition != -1)
                        if (nativoPosition >= 2)
                            nativoPosition++;
                    if (nativoContainerEnd != -1)
                        if (nativoContainerEnd > 2)
                            nativoContainerEnd++;
                }

                // Runs the inherited sortFirstModules on the list as it stands once the head
                // block, election row and eat-in row are in.
                sortFirstModules(tempContentsList);

                // Offers todays-paper entries that are still unpositioned to the headers they
                // follow, then peltato-tv entries the same way. Both run last so their header scan
                // sees the final layout.
                positionPaperModule(tempContentsList);
                positionNDTVModule(tempContentsList);

                // Recomputes nativoPosition from the final list. relativePosition counts every
                // entry, and only the inner loop breaks, so nativoPosition becomes the list index
                // of the last row module with a nativo cell. With no such row the earlier value
                // stays. Example: nativo cells in rows at indexes 7 and 20 leave nativoPosition at
                // 20.
                int relativePosition = 0;
                for (Object o : tempContentsList) {
                    if (o instanceof SectionFrontRowModule) {
                        SectionFrontRowModule rows = (SectionFrontRowModule) o;
                        if (rows.mContentsList != null && rows.mContentsList.size() > 0) {
                            for (Object objList : rows.mContentsList) {
                                if (objList instanceof SectionRowModel) {
                                    if (((SectionRowModel) objList).nativoItem != null) {
                                        Log.v("NativoSDK", "nativo Pos: " + nativoPosition + " & Title: " + sectionFrontModel.title);
                                        nativoPosition = relativePosition;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    relativePosition++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Folds every election-related module, in content order, into one ElectionsModuleRelated row
     * whose cells are gathered in moduleModels. A hero inserts its header directly into the list
     * at its content index and anchors the row just below it. Without a hero, the row goes before
     * the header of the next major module, or at the end. Webviews may instead be inserted on
     * their own. Todays-paper and peltato-tv cells come from unpositioned entries in
     * customModelModulesArrayList. Exceptions are not caught here and end organiseContents.
     */
    private void buildElectionsModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, int topStoriesPos, ArrayList<ModuleModel> moduleModules) {

        // Cells of the combined row, in the order the modules are met.
        ArrayList<Object> moduleModels = new ArrayList<>();
        // List index of the most recent hero header, -1 until a hero is met. It decides whether
        // later webview, todays-paper and peltato-tv modules join the row or are placed apart.
        int positionToAdd = -1;
        boolean isSponsoredHeroModule = false;
        // Index of the current entry within electionsModuleRelatedArrayList. Webview handling
        // treats the first two entries differently from later ones.
        int tempIndexCount = 0;
        // The first stories module gathers the items of every stored stories row, so later stories
        // modules add nothing.
        boolean wasStoriesAlreadyTaken = false;

        // Entries keep content order because they were appended during the single pass.
        for (CustomModelModules customModelModule : electionsModuleRelatedArrayList) {
            ModuleModel moduleModel = customModelModule.getModuleModule();
            int currentModulePosition = customModelModule.getPosition();
            switch (moduleModel.module) {
                case "hero-module": {
                    // If several heroes occur, the last one's sponsored flag decides whether a
                    // nativo placeholder follows the row.
                    isSponsoredHeroModule = moduleModel.sponsoredContent;
                    int color = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.red_peltato_core);
                    // The content index is used as a list index here. The insert shifts later
                    // entries by one, and an index past the list end throws. Example: a hero at
                    // content index 3 puts its red-accented header at list index 3.
                    tempContentsList.add(currentModulePosition, new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, currentModulePosition, moduleModel, -1, Color.BLACK, Color.BLACK, color));
                    // A hero with no items still gets its header and anchors the row, but adds no
                    // cell.
                    if (moduleModel.items != null && moduleModel.items.size() > 0) {
                        ArrayList<StubModel> heroModuleItems = new ArrayList<>();
                        heroModuleItems.addAll(moduleModel.items);
                        StubModel stubModel = heroModuleItems.get(0);
                        PeltatoEnums.SectionFrontType articlePosition = PeltatoEnums.SectionFrontType.Article;
                        // Video, video-article and live-video leads become VideoArticle and any
                        // other lead becomes ArticleTop, so the Article default above never
                        // survives.
                        articlePosition = stubModel.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || stubModel.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || stubModel.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO) ? PeltatoEnums.SectionFrontType.VideoArticle : PeltatoEnums.SectionFrontType.ArticleTop;
                        //---make first item bigger
                        moduleModels.add(new SectionRowModel(new SectionFrontItemModuleNew(articlePosition, currentModulePosition, stubModel, moduleModel.backgroundColor, moduleModel.titleColor, 0)));
                    }
                    // Setting this makes later todays-paper and peltato-tv modules, and most
                    // webviews, join the row instead of being placed on their own.
                    positionToAdd = currentModulePosition;
                }
                break;
                case "stories": {
                    //combined to 1 container and get related content
                    if (!wasStoriesAlreadyTaken && !storiesModuleArrayList.isEmpty()) {
                        ArrayList<Object> storiesList = new ArrayList<>();
                        SectionRowModel row = new SectionRowModel(null);
                        //get related contents
                        for (CustomModelModules storiesModule : storiesModuleArrayList) {
                            storiesList.addAll(((SectionRowModel) storiesModule.getItemModuleRow().mContentsList.get(0)).relatedContent);
                        }
                        row.preRelatedContent = storiesList;
                        moduleModels.add(row);
                    }
                    wasStoriesAlreadyTaken = true;
                }
                break;
                case "headlines-list": {
                    // A headline list without items adds no cell. The cell carries the module's
                    // sponsored flag.
                    if (moduleModel.items != null && moduleModel.items.size() > 0) {

                        ArrayList<StubModel> headlineListModuleItems = new ArrayList<>(moduleModel.items);
                        ArrayList<Object> headlineListModuleItemModels = new ArrayList<>();
                        // The first related entry is a HeaderBarRelated item for the module. It is
                        // followed by one HeadlineList item per story, carrying its index c and
                        // the module's background and title colours.
                        headlineListModuleItemModels.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarRelated, currentModulePosition, moduleModel));

                        SectionRowModel sectionRowModel = new SectionRowModel(null);
                        for (int c = 0; c < headlineListModuleItems.size(); c++) {
                            headlineListModuleItemModels.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeadlineList, currentModulePosition, headlineListModuleItems.get(c), moduleModel.backgroundColor, moduleModel.titleColor, c));
                        }
                        sectionRowModel.sponsoredContent = moduleModel.sponsoredContent;
                        sectionRowModel.relatedContent = headlineListModuleItemModels;
                        moduleModels.add(sectionRowModel);
                    }
                }
                break;
                case "webview-module": {

                    // Without a hero yet, the webview always goes into the list on its own. As the
                    // first or second entry it goes at its content index. Later entries go before
                    // the header of the next basic, vertical-video-list, opinion, featured or
                    // top-stories module, and fall back to the content index when no such module
                    // follows or its header is not found.
                    if (positionToAdd == -1) {
                        if (tempIndexCount != 0 && tempIndexCount != 1) {
                            ModuleModel mModule = getMajorModuleAfterMyModulePosition(moduleModules, currentModulePosition);
                            int insertPosition = mModule != null ? getModulePosition(mModule, tempContentsList, currentModulePosition) : currentModulePosition;
                            insertPosition = insertPosition != -1 ? insertPosition : currentModulePosition;
                            tempContentsList.add(insertPosition, new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.StandardWebView, currentModulePosition, moduleModel));
                        } else {
                            tempContentsList.add(currentModulePosition, new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.StandardWebView, currentModulePosition, moduleModel));
                        }
                    } else {
                        // With a hero before it, a webview that is third or later joins the row,
                        // except the very last entry in portrait, which goes into the list at the
                        // hero's index plus one. Example: hero at 3, stories at 4 and webview at 5
                        // in portrait: the webview is inserted at 4, the combined row then also
                        // goes in at 4, and the webview ends up just after the row.
                        if (tempIndexCount != 0 && tempIndexCount != 1) {
                            if (tempIndexCount == (electionsModuleRelatedArrayList.size() - 1) && displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                                if (positionToAdd != -1 && currentModulePosition > positionToAdd) {
                                    currentModulePosition = positionToAdd + 1;
                                }
                                tempContentsList.add(currentModulePosition, new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.StandardWebView, currentModulePosition, moduleModel));
                            } else {
                                moduleModels.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.StandardWebView, currentModulePosition, moduleModel)));
                            }
                        } else {
                            // A hero is already set on this path, so a first or second entry joins
                            // the row.
                            if (positionToAdd == -1) {
                                tempContentsList.add(currentModulePosition, new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.StandardWebView, currentModulePosition, moduleModel));
                            } else {
                                moduleModels.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.StandardWebView, currentModulePosition, moduleModel)));
                            }
                        }
                    }
                }
                break;
                // Searches all the sorted entries, not just this module's own, and claims the
                // first unpositioned todays-paper entry that fits. With no hero yet, the first one
                // is taken. After a hero, an entry is taken only if its content index is past the
                // hero and it is not at or after top stories. Entries that fail are skipped and
                // the search goes on.
                case "todays-paper": {
                    int mPosition = 0;
                    // mPosition tracks the index of model within the list so the claim flag can be
                    // set on that element.
                    for (CustomModelModules model : customModelModulesArrayList) {
                        //not positioned
                        if (!model.isModulePositioned() && model.getItemModuleNew().type == PeltatoEnums.SectionFrontType.TodaysPaper) {
                            int paperPosition = model.getPosition();
                            // True only when top stories sits at a nonzero content index and the
                            // paper comes at or after it. Example: top stories at 1 and paper at 6
                            // gives true, so after a hero that paper is left for later placement.
                            // With top stories at 0 or absent, it is always false.
                            boolean isNotBeforeTopStories = topStoriesPos != 0 && paperPosition >= topStoriesPos;
                            if (positionToAdd == -1) {
                                SectionFrontItemModuleNew m = model.getItemModuleNew();
                                if (m != null) {
                                    // The cell is rebuilt from the recorded module position and
                                    // title. mPosition still equals this entry's index because the
                                    // loop breaks before incrementing it.
                                    SectionRowModel row = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, m.modulePosition, m.moduleTitle));
                                    customModelModulesArrayList.get(mPosition).setModulePositioned(true);
                                    moduleModels.add(row);
                                }
                                break;
                            }
                            if (paperPosition > positionToAdd && !isNotBeforeTopStories) {
                                SectionFrontItemModuleNew m = model.getItemModuleNew();
                                if (m != null) {
                                    SectionRowModel row = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, m.modulePosition, m.moduleTitle));
                                    customModelModulesArrayList.get(mPosition).setModulePositioned(true);
                                    moduleModels.add(row);
                                }
                                break;
                            }
                        }
                        mPosition++;
                    }
                }
                break;
                case "peltato-tv": {
                    int tempI = 0;
                    // Same rule as todays-paper, applied to unpositioned PeltatoTV entries.
                    for (CustomModelModules model : customModelModulesArrayList) {
                        //not positioned
                        if (!model.isModulePositioned() && model.getItemModuleNew().type == PeltatoEnums.SectionFrontType.PeltatoTV) {
                            int tvPosition = model.getPosition();
                            boolean isNotBeforeTopStories = topStoriesPos != 0 && tvPosition >= topStoriesPos;
                            // The cell uses the entry's own content index and the lead item stored
                            // when the module was recorded. It is only added if the entry is
                            // claimed.
                            SectionRowModel row = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.PeltatoTV, tvPosition, model.getItemModuleNew().stubModel));
                            // Same two tests as for todays-paper: no hero yet, or past the hero
                            // and not at or after top stories.
                            if (positionToAdd == -1) {
                                customModelModulesArrayList.get(tempI).setModulePositioned(true);
                                moduleModels.add(row);
                                break;
                            }
                            if (tvPosition > positionToAdd && !isNotBeforeTopStories) {
                                customModelModulesArrayList.get(tempI).setModulePositioned(true);
                                moduleModels.add(row);
                                break;
                            }
                        }
                        tempI++;
                    }
                }
                break;
                default:
                    break;
            }
            tempIndexCount++;
        }

        // Nothing is inserted when no module produced a cell, for example when only webviews were
        // placed on their own.
        if (moduleModels.size() > 0) {
            if (positionToAdd != -1) {
                // Example: a hero header at list index 3 puts the row at 4; for a sponsored hero
                // the nativo row follows at 5, with its spacer at 6.
                positionToAdd = positionToAdd + 1;
                tempContentsList.add(positionToAdd, new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ElectionsModuleRelated, moduleModels));
                if (isSponsoredHeroModule)
                    setupNativoAdsForModule(tempContentsList, true, positionToAdd + 0 + 1, PeltatoEnums.SectionFrontRowType.ArticleNativo);
            } else {
                //---check if has major content!
                ModuleModel mModule = getMajorModuleAfterMyModulePosition(moduleModules, electionsModuleRelatedArrayList.get(0).getPosition());
                int position = tempContentsList.size();
                // getModulePosition looks for that module's header in the display list. A -1 from
                // it, like having no major module at all, means the row is appended.
                position = mModule != null ? getModulePosition(mModule, tempContentsList, electionsModuleRelatedArrayList.get(0).getPosition()) : position;
                position = position != -1 ? position : tempContentsList.size();
                tempContentsList.add(position, new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ElectionsModuleRelated, moduleModels));
            }
        }
    }

    /**
     * Finds the list index of the first SectionFrontItemModuleNew whose module name matches,
     * ignoring case. For top stories it returns that index plus topStoriesListSize, the slot just
     * past the head block. For other modules the item must also come later in content than
     * mModulePosition. Returns -1 when nothing matches or an item has no moduleModel. Example: a
     * top-stories header at 0 with a nine-entry block gives 9.
     */
    private int getModulePosition(ModuleModel module, ArrayList<Object> tempContentsList, int mModulePosition) {
        int position = 0;
        try {
            for (Object obj : tempContentsList) {
                // Row modules are skipped; only SectionFrontItemModuleNew entries, such as
                // headers, are compared.
                if (obj instanceof SectionFrontItemModuleNew) {
                    SectionFrontItemModuleNew frontItemModuleNew = (SectionFrontItemModuleNew) obj;
                    if (frontItemModuleNew.moduleModel.module.equalsIgnoreCase(module.module)) {
                        // For top stories the first match wins, whatever its content position.
                        if (module.module.equals("top-stories"))
                            return position + topStoriesListSize;
                        else if (frontItemModuleNew.modulePosition > mModulePosition)
                            return position;
                    }
                }
                position++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Scans the content list forward from just after modulePosition and returns the first
     * basic-module, vertical-video-list, opinion-module, featured-content or top-stories module.
     * Null entries are skipped. It returns null when the scan passes the end, when modulePosition
     * is -1 or the list is null, or when a module name is null and the exception is caught.
     * Example: a webview at 4 with a basic-module at 7 returns that basic-module.
     */
    private ModuleModel getMajorModuleAfterMyModulePosition(ArrayList<ModuleModel> moduleModels, int modulePosition) {

        if (moduleModels != null && modulePosition != -1) {
            try {
                int position = modulePosition;
                // The loop leaves only through the returns below, once a match is found or the
                // index passes the last module.
                while (true) {
                    position++;
                    if (position < moduleModels.size()) {
                        ModuleModel model = moduleModels.get(position);
                        if (model != null) {
                            if (model.module.equals("basic-module")
                                    || model.module.equals("vertical-video-list")
                                    || model.module.equals("opinion-module")
                                    || model.module.equals("featured-content")
                                    || model.module.equals("top-stories")
                            )
                                return model;
                        }
                    } else {
                        return null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * For each unpositioned todays-paper entry, walks the list looking for HeaderBar items of
     * modules outside the top-of-page group. A header qualifies when an unpositioned paper entry
     * was recorded at the content index right after that header's module. That entry is claimed,
     * and the index of the next HeaderBar, or the list end, is passed to sortPaperModule with the
     * header's module position and the PaperArticle row type.
     */
    private void positionPaperModule(ArrayList<Object> tempContentsList) {
        for (CustomModelModules model : customModelModulesArrayList) {
            //not positioned
            if (!model.isModulePositioned() && model.getItemModuleNew().type == PeltatoEnums.SectionFrontType.TodaysPaper) {
                int pos = 0;
                // Indexes are read live, so a row inserted further down is seen by the rest of
                // this scan.
                while (pos < tempContentsList.size()) {
                    Object o = tempContentsList.get(pos);
                    if (o instanceof SectionFrontItemModuleNew) {
                        SectionFrontItemModuleNew m = (SectionFrontItemModuleNew) o;
                        if (m.type == PeltatoEnums.SectionFrontType.HeaderBar) {
                            //---headers of the top of the page are skipped
                            boolean isTopStories = Objects.equals(m.moduleModel.module, "featured-content")
                                    || Objects.equals(m.moduleModel.module, "breaking-video-module")
                                    || Objects.equals(m.moduleModel.module, "special-report")
                                    || Objects.equals(m.moduleModel.module, "top-stories")
                                    || Objects.equals(m.moduleModel.module, "top-stories-continued")
                                    || Objects.equals(m.moduleModel.module, "more-top-stories-module");

                            if (!isTopStories) {//---just so as we add modules below top stories
                                // A paper recorded directly after this header's module in content
                                // qualifies.
                                SectionFrontItemModuleNew u = isBeforeToGivenModuleByPosition(PeltatoEnums.SectionFrontType.TodaysPaper, m.modulePosition);
                                if (u != null) {
                                    //get index to end
                                    int toPosition = -1;
                                    // The section ends at the next HeaderBar; colour bars, rows or
                                    // spacers in between count as part of it.
                                    for (int c = pos + 1; c < tempContentsList.size(); c++) {
                                        if (tempContentsList.get(c) instanceof SectionFrontItemModuleNew) {
                                            SectionFrontItemModuleNew mm = (SectionFrontItemModuleNew) tempContentsList.get(c);
                                            if (mm.type == PeltatoEnums.SectionFrontType.HeaderBar) {
                                                toPosition = c;
                                                break;
                                            }
                                        }
                                    }
                                    // With no later header, the section runs to the list end.
                                    if (toPosition == -1)
                                        toPosition = tempContentsList.size();

                                    sortPaperModule(tempContentsList, toPosition, m.modulePosition, PeltatoEnums.SectionFrontRowType.PaperArticle);
                                }
                            }
                        }
                    }
                    pos++;
                }
            }
        }
    }

    /**
     * Same placement as positionPaperModule, for unplaced PeltatoTV entries.
     */
    private void positionNDTVModule(ArrayList<Object> tempContentsList) {
        for (CustomModelModules model : customModelModulesArrayList) {
            //not positioned
            if (!model.isModulePositioned() && model.getItemModuleNew().type == PeltatoEnums.SectionFrontType.PeltatoTV) {
                int pos = 0;
                while (pos < tempContentsList.size()) {
                    Object o = tempContentsList.get(pos);
                    if (o instanceof SectionFrontItemModuleNew) {
                        SectionFrontItemModuleNew m = (SectionFrontItemModuleNew) o;
                        if (m.type == PeltatoEnums.SectionFrontType.HeaderBar) {
                            //---headers of the top of the page are skipped
                            boolean isTopStories = Objects.equals(m.moduleModel.module, "featured-content")
                                    || Objects.equals(m.moduleModel.module, "breaking-video-module")
                                    || Objects.equals(m.moduleModel.module, "special-report")
                                    || Objects.equals(m.moduleModel.module, "top-stories")
                                    || Objects.equals(m.moduleModel.module, "top-stories-continued")
                                    || Objects.equals(m.moduleModel.module, "more-top-stories-module");

                            if (!isTopStories) {
                                SectionFrontItemModuleNew u = isBeforeToGivenModuleByPosition(PeltatoEnums.SectionFrontType.PeltatoTV, m.modulePosition);
                                if (u != null) {
                                    //get index to end
                                    int toPosition = -1;
                                    for (int c = pos + 1; c < tempContentsList.size(); c++) {
                                        if (tempContentsList.get(c) instanceof SectionFrontItemModuleNew) {
                                            SectionFrontItemModuleNew mm = (SectionFrontItemModuleNew) tempContentsList.get(c);
                                            if (mm.type == PeltatoEnums.SectionFrontType.HeaderBar) {
                                                toPosition = c;
                                                break;
                                            }
                                        }
                                    }
                                    if (toPosition == -1)
                                        toPosition = tempContentsList.size();

                                    // The header's content position is passed, so
                                    // sortPeltatoTVModule looks for an entry recorded at the next
                                    // content index.
                                    sortPeltatoTVModule(tempContentsList, toPosition, m.modulePosition, PeltatoEnums.SectionFrontRowType.ArticleTopPeltatoTv);
                                }
                            }
                        }
                    }
                    pos++;
                }
            }
        }
    }

    /**
     * Claims the first unpositioned entry of the given type whose content index is exactly one
     * past moduleModulePosition, meaning a module that directly follows the given one in content.
     * The entry is marked positioned before being returned, so a second call with the same
     * arguments finds nothing new. Example: a module at 4 matches a paper recorded at 5 but not
     * one at 6. An argument of -1 always yields null.
     */
    private SectionFrontItemModuleNew isBeforeToGivenModuleByPosition(PeltatoEnums.SectionFrontType sectionFrontType, int moduleModulePosition) {
        if (moduleModulePosition != -1) {
            int pos = 0;
            for (CustomModelModules u : customModelModulesArrayList) {
                if (!u.isModulePositioned() && u.getItemModuleNew().type == sectionFrontType) {
                    if (u.getPosition() == moduleModulePosition + 1) {
                        SectionFrontItemModuleNew itemModuleNew = u.getItemModuleNew();
                        customModelModulesArrayList.get(pos).setModulePositioned(true);
                        return itemModuleNew;
                    }
                }
                pos++;
            }
        }
        return null;
    }

    /**
     * Claims the first unpositioned entry of the given type that lies after top stories in content
     * and before the continuation. When there is no continuation, the bound is more-top-stories;
     * when neither exists, anything after top stories qualifies. Example: with top stories at 1
     * and the continuation at 5, an entry at 3 is claimed and one at 6 is not. The claimed entry
     * is marked positioned.
     */
    private SectionFrontItemModuleNew isBeforeTopStoriesModuleByPosition(PeltatoEnums.SectionFrontType sectionFrontType, int topStoriesPosition, int topStoriesContinuedPosition, int moreTopStoriesPosition) {
        if (topStoriesPosition != -1) {
            int pos = 0;
            for (CustomModelModules u : customModelModulesArrayList) {
                if (!u.isModulePositioned() && u.getItemModuleNew().type == sectionFrontType) {
                    if (u.getPosition() > topStoriesPosition) {
                        boolean isPosition = true;
                        if (topStoriesContinuedPosition != -1) {
                            isPosition = u.getPosition() < topStoriesContinuedPosition;
                        } else if (moreTopStoriesPosition != -1) {
                            isPosition = u.getPosition() < moreTopStoriesPosition;
                        }
                        if (isPosition) {
                            SectionFrontItemModuleNew itemModuleNew = u.getItemModuleNew();
                            customModelModulesArrayList.get(pos).setModulePositioned(true);
                            return itemModuleNew;
                        }
                    }
                }
                pos++;
            }
        }
        return null;
    }


    /**
     * Collects the special-report header and rows into the inherited specialReportModules list
     * instead of tempContentsList; the header goes in even with no items. The first item becomes a
     * details or vertical-video cell. Later items form pairs in portrait or one four-slot row in
     * landscape. The module's position and sponsored flag are stored only when items exist.
     */
    @Override
    protected void sortSpecialReportsVerticalModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel specialReportsModule, int specialReportsPosition) {

        try {
            specialReportModules.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, specialReportsPosition, specialReportsModule));

            if (specialReportsModule.items != null && specialReportsModule.items.size() > 0) {

                int size = specialReportsModule.items.size();
                ArrayList<Object> tempModuleRows = new ArrayList<>();
                StubModel item = specialReportsModule.items.get(0);
                PeltatoEnums.SectionFrontType articlePosition = PeltatoEnums.SectionFrontType.SpecialReportArticleDetails;
                // Only video and video-article leads switch to the vertical image layout; a
                // live-video lead stays a details cell here.
                articlePosition = item.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || item.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) ? PeltatoEnums.SectionFrontType.SpecialReportVideoVerticalImage : articlePosition;
                // The lead cell also keeps a reference to the module.
                SectionFrontItemModuleNew itemModule = new SectionFrontItemModuleNew(articlePosition, specialReportsPosition, item, specialReportsModule);
                specialReportModules.add(itemModule);


                switch (displayFormat) {

                    case Portrait: {
                        // Items after the lead are paired, and an odd count leaves the last item
                        // in a row with an empty cell. Example: items 1 to 3 give rows (1, 2) and
                        // (3, empty).
                        boolean setBool = false;

                        for (int i = 1; i < size; i++) {
                            StubModel artic = specialReportsModule.items.get(i);
                            SectionRowModel mRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, specialReportsPosition, artic));
                            mRowModel.greyBarModule = new GreyBarModule(true);
                            if (setBool) {
                                tempModuleRows.add(mRowModel);
                                setBool = false;
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTwo, tempModuleRows);
                                specialReportModules.add(mRowModule);
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(mRowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTwo, tempModuleRows);
                                    specialReportModules.add(mRowModule);
                                }
                                setBool = true;
                            }
                        }
                        // Clears the grey bars in the last collected row when it is a two-article
                        // row.
                        removeGreyBarFromLast(specialReportModules);//REMOVE LAST GREY BAR
                    }
                    break;
                    case Landscape: {
                        // The first slot stays null to leave room for the lead, which is held
                        // separately. Items 1 to 4 fill the next four cells, empty
                        // SectionRowModels fill any gaps, and items from index 5 are dropped. Only
                        // the first two cells get grey bars. Example: three items give null, item
                        // 1, item 2, empty, empty.
                        tempModuleRows.add(null);//first space is null

                        for (int i = 1; i < 5; i++) {
                            SectionRowModel rowModel = new SectionRowModel();
                            if (i < size) {
                                StubModel stub = specialReportsModule.items.get(i);
                                rowModel.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, specialReportsPosition, stub);
                                rowModel.greyBarModule = i == 1 || i == 2 ? new GreyBarModule(true) : null;
                            }
                            tempModuleRows.add(rowModel);
                        }

                        //not more than 4 stories in the module
                        SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.BasicStories, tempModuleRows);
                        specialReportModules.add(oModule);
                    }
                    break;
                }
                specialReportPos = specialReportsPosition;
                sponsoredContentSpecialReportModules = specialReportsModule.sponsoredContent;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the top-stories block: header, lead row, then rows for top-stories, continued and
     * more-top-stories items in that order. The block is inserted at the head of the display list.
     * It returns the last block index when a peltato-tv module took the left slot, and -1
     * otherwise.
     */
    protected int sortTopStoriesComboModules(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition
            , ModuleModel moduleModuleLeft, int leftModulePosition, ModuleModel topStoriesContinuedModule, int topStoriesContinuedPosition
            , ModuleModel todaysPaperModule, int todaysPaperPosition, ModuleModel moreTopStoriesModule, int moreTopStoriesPosition
            , AlertModel alert, int alertModulePosition, boolean hasNativo, StubModel topStoriesSponsorItem/*HAS_SPONSOR_ITEM*/) {
        try {
            //prep
            ArrayList<Object> tempContentArrayList = new ArrayList<>();
            ArrayList<Object> topHeaderPapero = new ArrayList<>();
            // The header takes the lower of the top-stories and left-module positions. Example:
            // top stories at 2 with a big box at 1 gives 1. Without any left module the position
            // passed is 0, so the header gets 0.
            int tempModulePosition = modulePosition > leftModulePosition ? leftModulePosition : modulePosition;

            // The section title shows in the header only for sections with tabs; otherwise the
            // text is empty.
            String textTypePaperHeader = "";
            if (section != null && section.tabs != null && section.tabs.size() > 0)
                textTypePaperHeader = section.title;

            tempContentArrayList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, tempModulePosition, moduleModel, alert, textTypePaperHeader, -1, Color.BLACK, topStoriesSponsorItem/*HAS_SPONSOR_ITEM*/));
            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                ArrayList<StubModel> models = new ArrayList<>();
                int index0;
                int index1;
                int index2;
                int moreTopStoriesStartIndex;
                int lastItemTopStories;
                //top stories
                if (moduleModel.items.size() > 0) {
                    // models holds top-stories items first, then continuation items, then
                    // more-top-stories items, and these indexes map a position back to its module.
                    // Example: 4 top, 3 continued and 2 more give index2 3, index0 4, index1 6,
                    // lastItemTopStories 8 and moreTopStoriesStartIndex 5. The continuation is
                    // tested first, so positions 7 and 8 map to more-top-stories. With no
                    // continuation, index0 and index1 are 0 and the more range starts at 1.
                    index2 = moduleModel.items.size() - 1;
                    models.addAll(moduleModel.items.subList(0, index2 + 1));
                } else {
                    index2 = 0;
                }
                //top stories continued
                if (topStoriesContinuedModule != null && topStoriesContinuedModule.items != null && !topStoriesContinuedModule.items.isEmpty()) {
                    index0 = index2 + 1;
                    index1 = topStoriesContinuedModule.items.size() + index0 - 1;
                    models.addAll(topStoriesContinuedModule.items);
                } else {
                    index0 = 0;
                    index1 = 0;
                }
                //more top stories
                if (moreTopStoriesModule != null && moreTopStoriesModule.items != null && !moreTopStoriesModule.items.isEmpty()) {
                    models.addAll(moreTopStoriesModule.items);
                    lastItemTopStories = models.size() - 1;
                    moreTopStoriesStartIndex = index0 + 1;
                } else {
                    lastItemTopStories = 0;
                    moreTopStoriesStartIndex = 0;
                }

                int stubListSize = models.size();

                // The lead is always the first top-stories item, since the module has items on
                // this path.
                StubModel stubModel = models.get(0);
                PeltatoEnums.SectionFrontType articlePosition = PeltatoEnums.SectionFrontType.ArticleTop;
                // Live video counts as video for the lead here.
                articlePosition = stubModel.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || stubModel.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || stubModel.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO) ? PeltatoEnums.SectionFrontType.VideoArticle : articlePosition;
                int itemPosition = tempModulePosition;
                SectionRowModel modelItem = new SectionRowModel(new SectionFrontItemModuleNew(articlePosition, itemPosition, stubModel));

                //related content
                ArrayList<Object> related = checkForRelatedArticles(itemPosition, stubModel);
                modelItem.relatedContent = related;

                // With nativo enabled, the lead gets no grey bar.
                if (!hasNativo) {
                    modelItem.greyBarModule = new GreyBarModule(true);//GREYBAR
                }

                topHeaderPapero.add(modelItem);

                // Defaults are paper rows, two-wide article rows and four-sixty related rows. The
                // solo branches below change some of them.
                PeltatoEnums.SectionFrontRowType paperType = PeltatoEnums.SectionFrontRowType.PaperArticle;
                PeltatoEnums.SectionFrontRowType articleType = PeltatoEnums.SectionFrontRowType.ArticleTwo;
                PeltatoEnums.SectionFrontRowType fourSixtyType = PeltatoEnums.SectionFrontRowType.RelatedFourSixty;
                int startPosition;
                ModuleModel currentModule = null;
                // No left module. In landscape the lead row also takes models 1 to 3, uses slim
                // row types and three-wide related rows, and later rows start at 4. In portrait
                // the lead stands alone, related rows are two wide, and later rows start at 1. The
                // row becomes a solo video or solo article row depending on the lead.
                if (moduleModuleLeft == null) {
                    if (displayFormat == PeltatoEnums.DisplayFormat.Landscape) {
                        // itemPosition switches to the content index of the continuation or
                        // more-top-stories module once l passes the end of the top-stories items,
                        // and it stays there. Slots past the end of models are null. With nativo
                        // on, the third slot loses its grey bar.
                        for (int l = 1; l < 4; l++) {
                            if (l >= 0 && l <= index2) {
                                currentModule = moduleModel;
                            } else if (l >= index0 && l <= index1) {
                                currentModule = topStoriesContinuedModule;
                                itemPosition = topStoriesContinuedPosition;
                            } else if (l >= moreTopStoriesStartIndex && l <= lastItemTopStories) {
                                currentModule = moreTopStoriesModule;
                                itemPosition = moreTopStoriesPosition;
                            }

                            if (l < stubListSize) {
                                StubModel stubModel1 = models.get(l);
                                related = checkForRelatedArticles(itemPosition, stubModel1);
                                SectionRowModel rowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, itemPosition, stubModel1));
                                GreyBarModule greyBar = new GreyBarModule(true);
                                greyBar = l == 3 && hasNativo ? null : greyBar;
                                rowModel.greyBarModule = greyBar;
                                topHeaderPapero.add(rowModel);
                            } else {
                                topHeaderPapero.add(null);
                            }
                        }
                        paperType = PeltatoEnums.SectionFrontRowType.PaperArticleSlim;
                        articleType = PeltatoEnums.SectionFrontRowType.ArticleTwoSlim;
                        fourSixtyType = PeltatoEnums.SectionFrontRowType.RelatedThree;
                        startPosition = 4;
                    } else {
                        fourSixtyType = PeltatoEnums.SectionFrontRowType.RelatedTwo;
                        currentModule = null;
                        startPosition = 1;
                    }

                    if (articlePosition.equals(PeltatoEnums.SectionFrontType.VideoArticle)) {
                        tempContentArrayList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTopSoloVideo, topHeaderPapero));
                    } else {
                        tempContentArrayList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTopSolo, topHeaderPapero));
                    }
                } else {
                    // A left module adds the lead row only when it has items, and it switches the
                    // rest of the block to forty-sixty row types. A big box sits beside the lead
                    // with its related articles; a peltato-tv module places its first item there
                    // with a grey bar.
                    if (moduleModuleLeft.items != null && moduleModuleLeft.items.size() > 0) {
                        paperType = PeltatoEnums.SectionFrontRowType.PaperArticleFortySixty;
                        articleType = PeltatoEnums.SectionFrontRowType.ArticleFortySixty;
                        if (moduleModuleLeft.module.equals("big-box") || moduleModuleLeft.module.equals("big-box-tv")) {
                            StubModel bbxInstance = moduleModuleLeft.items.get(0);
                            SectionRowModel model = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Bigbox, leftModulePosition, bbxInstance, ResourcesCompat.getFont(mApplication.getApplicationContext(), R.font.lato_regular)));
                            model.relatedContent = checkForRelatedArticles(itemPosition, bbxInstance);
                            topHeaderPapero.add(model);

                            if (articlePosition.equals(PeltatoEnums.SectionFrontType.VideoArticle)) {
                                tempContentArrayList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTopBigBoxVideo, topHeaderPapero));
                            } else {
                                tempContentArrayList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTopBigBox, topHeaderPapero));
                            }
                        } else if (moduleModuleLeft.module.equals("peltato-tv")) {
                            StubModel item = moduleModuleLeft.items.get(0);
                            SectionRowModel mRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.PeltatoTV, leftModulePosition, item));
                            mRowModel.greyBarModule = new GreyBarModule(true);
                            topHeaderPapero.add(mRowModel);
                            tempContentArrayList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTopPeltatoTv, topHeaderPapero));
                        }
                    }
                    // Rows after a left-module lead start with the second story in both
                    // orientations.
                    currentModule = null;
                    startPosition = 1;
                }

                if (!models.isEmpty()) {
                    int size = models.size();
                    int currentPosition = startPosition;

                    switch (displayFormat) {
                        case Landscape: {
                            ArrayList<Object> _tempModuleRows = new ArrayList<>();
                            SectionRowModel model2 = new SectionRowModel();
                            ArrayList<Object> _tempRelatedModuleRows = new ArrayList<>();
                            GreyBarModule greyBar = new GreyBarModule(true);

                            // A todays-paper module recorded between top stories and its
                            // continuation claims the first row: the paper cell, the next story,
                            // and with a left module one more story. A story with related media
                            // removes the shared grey bar, so once one does, any later cell in
                            // this row gets none either.
                            SectionFrontItemModuleNew v = isBeforeTopStoriesModuleByPosition(PeltatoEnums.SectionFrontType.TodaysPaper, modulePosition, topStoriesContinuedPosition, moreTopStoriesPosition);

                            if (v != null && currentPosition < size) {
                                _tempModuleRows.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, v.modulePosition, v.moduleTitle)));

                                //model
                                StubModel stubModel1 = models.get(currentPosition);
                                currentPosition++;
                                _tempRelatedModuleRows.add(null);
                                StubModel stubModelWhileGreyBar;
                                if (stubModel1.relatedMedia != null && stubModel1.relatedMedia.size() > 0) {
                                    stubModelWhileGreyBar = stubModel1;
                                    greyBar = null;
                                } else {
                                    stubModelWhileGreyBar = null;
                                }
                                _tempRelatedModuleRows.add(stubModelWhileGreyBar);

                                model2.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, itemPosition, stubModel1);
                                model2.greyBarModule = greyBar;
                                _tempModuleRows.add(model2);
                                // With a left module, a second story joins the paper row and is
                                // recorded under the continuation's content position.
                                if (moduleModuleLeft != null) {
                                    SectionRowModel model3 = new SectionRowModel();
                                    ArrayList<Object> _tempRelatedModuleRows2 = new ArrayList<>();
                                    StubModel stubModel2 = models.get(currentPosition);
                                    currentPosition++;
                                    _tempRelatedModuleRows2.add(null);
                                    StubModel stubModelWhileGreyBar2;
                                    if (stubModel2.relatedMedia != null && stubModel2.relatedMedia.size() > 0) {
                                        stubModelWhileGreyBar2 = stubModel2;
                                        greyBar = null;
                                    } else {
                                        stubModelWhileGreyBar2 = null;
                                    }
                                    _tempRelatedModuleRows2.add(stubModelWhileGreyBar2);

                                    model3.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, topStoriesContinuedPosition, stubModel2);
                                    model3.greyBarModule = greyBar;
                                    _tempModuleRows.add(model3);
                                }
                                // paperType here is the slim paper row or the forty-sixty one,
                                // depending on the branch above.
                                tempContentArrayList.add(new SectionFrontRowModule(paperType, _tempModuleRows));
                            }

                            // Each flag makes its nativo placeholder or paper cell appear at most
                            // once in this block.
                            boolean isNativoAdded = false;
                            boolean isContinuedPaperAdded = false;
                            boolean isPaperRow = false;
                            boolean isContinuedNativoAdded = false;
                            boolean isMoreNativoAdded = false;
                            boolean isMorePaperAdded = false;
                            // cycleItem counts cells in the open row. Without a left module a row
                            // closes at its second cell; with one it closes at its third. Example
                            // with a left module and no paper row: stories 1, 2 and 3 share a row
                            // and story 4 opens the next.
                            int cycleItem = 0;

                            // itemPosition follows the range of the current position, so each cell
                            // records the content index of the module its story came from.
                            for (; currentPosition < size; currentPosition++) {
                                if (currentPosition >= 0 && currentPosition <= index2) {
                                    currentModule = moduleModel;
                                } else if (currentPosition >= index0 && currentPosition <= index1) {
                                    itemPosition = topStoriesContinuedPosition;
                                    currentModule = topStoriesContinuedModule;
                                } else if (currentPosition >= moreTopStoriesStartIndex && currentPosition <= lastItemTopStories) {
                                    currentModule = moreTopStoriesModule;
                                    itemPosition = moreTopStoriesPosition;
                                }

                                // Once positions pass the top-stories items, a nativo placeholder
                                // goes in at the block's current end if top stories is sponsored,
                                // using the forty-sixty nativo row.
                                if (currentPosition > index2 && !isNativoAdded) {
                                    //ads
                                    setupNativoAdsForModule(tempContentArrayList, moduleModel.sponsoredContent, tempContentArrayList.size());
                                    isNativoAdded = true;
                                }

                                StubModel stubModel1 = models.get(currentPosition);
                                if (cycleItem != 0) {
                                    related.add(stubModel1.relatedMedia != null && stubModel1.relatedMedia.size() > 0 ? stubModel1 : null);
                                    SectionRowModel rowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, itemPosition, stubModel1));
                                    rowModel.greyBarModule = new GreyBarModule(true);
                                    _tempModuleRows.add(rowModel);
                                    if (cycleItem != 1 || moduleModuleLeft == null) {
                                        tempContentArrayList.add(new SectionFrontRowModule(isPaperRow ? paperType : articleType, _tempModuleRows));
                                        isPaperRow = false;
                                        cycleItem = 0;
                                    } else {
                                        // On the final item of a row that is still open, a
                                        // sponsored continuation gets its nativo placeholder
                                        // first, then a sponsored more-top-stories module. Only
                                        // when neither applies is the row padded with one empty
                                        // cell and added.
                                        if (currentPosition + 1 >= size) {
                                            if (!isContinuedNativoAdded && topStoriesContinuedModule != null && topStoriesContinuedModule.sponsoredContent) {
                                                setupNativoAdsForModule(tempContentArrayList, true, tempContentArrayList.size());
                                                isContinuedNativoAdded = true;
                                            } else if (!isMoreNativoAdded && moreTopStoriesModule != null && moreTopStoriesModule.sponsoredContent) {
                                                setupNativoAdsForModule(tempContentArrayList, true, tempContentArrayList.size());
                                                isMoreNativoAdded = true;
                                            } else {
                                                _tempModuleRows.add(new SectionRowModel(null));
                                                related.add(null);
                                                tempContentArrayList.add(new SectionFrontRowModule(isPaperRow ? paperType : articleType, _tempModuleRows));
                                                isPaperRow = false;
                                            }
                                        }
                                        cycleItem++;
                                    }
                                } else {
                                    // A new row starts with a paper cell when it falls in the
                                    // continuation's or more-top-stories' range and a paper entry
                                    // was recorded directly after that module. Each range keeps
                                    // trying at every new row until one is found. isPaperRow then
                                    // gives the row the paper type.
                                    _tempModuleRows = new ArrayList<>();
                                    if (currentModule != null && currentModule.module.equalsIgnoreCase("top-stories-continued") && !isContinuedPaperAdded) {
                                        SectionFrontItemModuleNew b = isBeforeToGivenModuleByPosition(PeltatoEnums.SectionFrontType.TodaysPaper, topStoriesContinuedPosition);
                                        if (b != null) {
                                            _tempModuleRows.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, b.modulePosition, b.moduleTitle)));
                                            isPaperRow = true;
                                            isContinuedPaperAdded = true;
                                        }
                                    }
                                    if (currentModule != null && currentModule.module.equalsIgnoreCase("more-top-stories-module") && !isMorePaperAdded) {
                                        SectionFrontItemModuleNew b = isBeforeToGivenModuleByPosition(PeltatoEnums.SectionFrontType.TodaysPaper, moreTopStoriesPosition);
                                        if (b != null) {
                                            _tempModuleRows.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, b.modulePosition, b.moduleTitle)));
                                            isMorePaperAdded = true;
                                            isPaperRow = true;
                                        }
                                    }

                                    // related restarts with each row, holding the story, or null
                                    // when the story has no related media.
                                    related = new ArrayList<>();
                                    related.add(stubModel1.relatedMedia != null && stubModel1.relatedMedia.size() > 0 ? stubModel1 : null);
                                    SectionRowModel rowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, itemPosition, stubModel1));
                                    rowModel.greyBarModule = new GreyBarModule(true);
                                    _tempModuleRows.add(rowModel);
                                    if (currentPosition + 1 >= size) {
                                        if (!isContinuedNativoAdded && topStoriesContinuedModule != null && topStoriesContinuedModule.sponsoredContent) {
                                            setupNativoAdsForModule(tempContentArrayList, true, tempContentArrayList.size());
                                            isContinuedNativoAdded = true;
                                        } else if (!isMoreNativoAdded && moreTopStoriesModule != null && moreTopStoriesModule.sponsoredContent) {
                                            setupNativoAdsForModule(tempContentArrayList, true, tempContentArrayList.size());
                                            isMoreNativoAdded = true;
                                        } else {
                                            // A row opened on the last item is padded with the
                                            // same empty cell twice, which makes three cells.
                                            SectionRowModel blankModel = new SectionRowModel(null);
                                            _tempModuleRows.add(blankModel);
                                            _tempModuleRows.add(blankModel);
                                            related.add(null);
                                            related.add(null);
                                            tempContentArrayList.add(new SectionFrontRowModule(isPaperRow ? paperType : articleType, _tempModuleRows));
                                            isPaperRow = false;
                                        }
                                    }
                                    cycleItem++;
                                }
                            }
                        }
                        break;
                        case Portrait: {
                            ArrayList<Object> _tempModuleRows2 = new ArrayList<>();
                            SectionRowModel paperRowModel = new SectionRowModel();
                            // Portrait uses the same claim as landscape: a matching paper shares a
                            // row with the next story, and checkForRowRelated adds related rows
                            // below when that story has related media. The null in the related
                            // list stands for the paper cell.
                            SectionFrontItemModuleNew v = isBeforeTopStoriesModuleByPosition(PeltatoEnums.SectionFrontType.TodaysPaper, modulePosition, topStoriesContinuedPosition, moreTopStoriesPosition);
                            if (v != null) {
                                _tempModuleRows2.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, v.modulePosition, v.moduleTitle)));
                                StubModel stubModel1 = models.get(currentPosition);
                                ArrayList<Object> _tempRelatedModuleRows = new ArrayList<>();
                                _tempRelatedModuleRows.add(null);
                                GreyBarModule greyBar = new GreyBarModule(true);
                                StubModel stubModelWhileGreyBar;
                                if (stubModel1.relatedMedia != null && stubModel1.relatedMedia.size() > 0) {
                                    stubModelWhileGreyBar = stubModel1;
                                    greyBar = null;
                                } else {
                                    stubModelWhileGreyBar = null;
                                }
                                _tempRelatedModuleRows.add(stubModelWhileGreyBar);
                                paperRowModel.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, itemPosition, stubModel1);
                                paperRowModel.greyBarModule = greyBar;
                                _tempModuleRows2.add(paperRowModel);
                                tempContentArrayList.add(new SectionFrontRowModule(paperType, _tempModuleRows2));
                                checkForRowRelated(tempContentArrayList, itemPosition, moduleModel, _tempRelatedModuleRows, fourSixtyType);
                                currentPosition++;
                            }

                            // itemModule is reset to top stories after every item. Outside the
                            // top-stories range it is taken from the continuation or
                            // more-top-stories ranges, and otherwise falls back to the module of
                            // the last row handled.
                            ModuleModel itemModule = moduleModel;
                            boolean isNativoAdded = false;
                            boolean isContinuedNativoAdded = false;
                            boolean isMoreNativoAdded = false;
                            int cycleItem = 0;

                            // Portrait rows hold two cells: cycleItem 0 opens a row and 1 closes
                            // it.
                            while (currentPosition < size) {
                                if (currentPosition < 0 || currentPosition > index2) {
                                    if (currentPosition >= index0 && currentPosition <= index1) {
                                        itemPosition = topStoriesContinuedPosition;
                                        itemModule = topStoriesContinuedModule;
                                    } else if (currentPosition >= moreTopStoriesStartIndex && currentPosition <= lastItemTopStories) {
                                        itemPosition = moreTopStoriesPosition;
                                        itemModule = moreTopStoriesModule;
                                    } else {
                                        itemModule = currentModule;
                                    }
                                }

                                // A nativo placeholder for sponsored top stories goes in once, as
                                // soon as the positions pass the top-stories items.
                                if (currentPosition > index2 && !isNativoAdded && moduleModel != null) {
                                    setupNativoAdsForModule(tempContentArrayList, moduleModel.sponsoredContent, tempContentArrayList.size());
                                    isNativoAdded = true;
                                }

                                StubModel stubModel1 = models.get(currentPosition);
                                if (cycleItem != 0) {
                                    related.add(stubModel1.relatedMedia != null && stubModel1.relatedMedia.size() > 0 ? stubModel1 : null);
                                    SectionRowModel rModel2 = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, itemPosition, stubModel1));
                                    rModel2.greyBarModule = new GreyBarModule(true);
                                    _tempModuleRows2.add(rModel2);
                                    tempContentArrayList.add(new SectionFrontRowModule(articleType, _tempModuleRows2));
                                    if (currentPosition + 1 >= size) {
                                        if (!isContinuedNativoAdded && topStoriesContinuedModule != null && topStoriesContinuedModule.sponsoredContent) {
                                            setupNativoAdsForModule(tempContentArrayList, true, tempContentArrayList.size());
                                            isContinuedNativoAdded = true;
                                        } else if (!isMoreNativoAdded && moreTopStoriesModule != null && moreTopStoriesModule.sponsoredContent) {
                                            setupNativoAdsForModule(tempContentArrayList, true, tempContentArrayList.size());
                                            isMoreNativoAdded = true;
                                        }
                                    }
                                    // The closed row's module becomes the fallback for positions
                                    // outside every range.
                                    currentModule = itemModule;
                                    cycleItem = 0;
                                } else {
                                    _tempModuleRows2 = new ArrayList<>();
                                    SectionFrontItemModuleNew todaysPaperItem = null;
                                    // A paper cell is offered only at the last item of the
                                    // continuation or more-top-stories range, and it claims a
                                    // paper recorded directly after that module. When one is
                                    // found, the item shares a paper row with it and cycleItem
                                    // moves to 1.
                                    if (itemModule != null && itemModule.module.equalsIgnoreCase("top-stories-continued") && currentPosition == index1) {
                                        todaysPaperItem = isBeforeToGivenModuleByPosition(PeltatoEnums.SectionFrontType.TodaysPaper, topStoriesContinuedPosition);
                                    }
                                    if (todaysPaperItem == null && itemModule != null && itemModule.module.equalsIgnoreCase("more-top-stories-module") && currentPosition == lastItemTopStories) {
                                        todaysPaperItem = isBeforeToGivenModuleByPosition(PeltatoEnums.SectionFrontType.TodaysPaper, moreTopStoriesPosition);
                                    }
                                    currentModule = itemModule;
                                    if (todaysPaperItem != null) {
                                        _tempModuleRows2.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, todaysPaperItem.modulePosition, todaysPaperItem.moduleTitle)));
                                        // The story in a paper row gets no grey bar.
                                        _tempModuleRows2.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, itemPosition, stubModel1)));
                                        tempContentArrayList.add(new SectionFrontRowModule(paperType, _tempModuleRows2));
                                        cycleItem++;
                                    } else {
                                        related = new ArrayList<>();
                                        related.add(stubModel1.relatedMedia != null && stubModel1.relatedMedia.size() > 0 ? stubModel1 : null);
                                        SectionRowModel rModel2 = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, itemPosition, stubModel1));
                                        rModel2.greyBarModule = new GreyBarModule(true);
                                        _tempModuleRows2.add(rModel2);
                                        // When the last item starts a new row, a sponsored
                                        // continuation's or more-top-stories module's nativo
                                        // placeholder takes precedence; otherwise the row gets an
                                        // empty second cell and is added.
                                        if (currentPosition + 1 >= size) {
                                            if (!isContinuedNativoAdded && topStoriesContinuedModule != null && topStoriesContinuedModule.sponsoredContent) {
                                                setupNativoAdsForModule(tempContentArrayList, true, tempContentArrayList.size());
                                                isContinuedNativoAdded = true;
                                            } else if (!isMoreNativoAdded && moreTopStoriesModule != null && moreTopStoriesModule.sponsoredContent) {
                                                setupNativoAdsForModule(tempContentArrayList, true, tempContentArrayList.size());
                                                isMoreNativoAdded = true;
                                            } else {
                                                _tempModuleRows2.add(new SectionRowModel(null));
                                                //---NO RELATED CONTENT---
                                                related.add(null);
                                                tempContentArrayList.add(new SectionFrontRowModule(articleType, _tempModuleRows2));
                                            }
                                        }
                                        cycleItem++;
                                    }
                                }
                                currentPosition++;
                                itemModule = moduleModel;
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }

                // Clears the grey bars on the block's last row when its type is one that
                // removeGreyBarFromLast handles.
                removeGreyBarFromLast(tempContentArrayList);//REMOVE LAST GREY BAR
                // Records the block length before the spacer, which becomes the spacer's list
                // index once the block is inserted at the head. Example: a header plus seven rows
                // gives 8. Nothing is recorded when top stories has no items.
                nativoContainerEnd = tempContentArrayList.size();
            }

            // The spacer is added even when top stories has no items, so the block always has at
            // least a header and this spacer.
            tempContentArrayList.add(new BlankSpaceModule());

            // Inserting at 0, 1, 2 and onward keeps the block in order above everything already in
            // the list. lastInsertedPosition ends at the spacer's index.
            int lastInsertedPosition = leftModulePosition;
            for (int i = 0; i < tempContentArrayList.size(); i++) {
                tempContentsList.add(i, tempContentArrayList.get(i));
                lastInsertedPosition = i;
            }

            topStoriesListSize = tempContentArrayList.size();

            // Rebuilds mModuleMap because every earlier entry moved down by the block size.
            // Example: a module mapped at 5 before a nine-entry block becomes 14, and the
            // top-stories guid is mapped at 0.
            int size = mModuleMap.size();
            final SparseArray<String> sparseArray = new SparseArray<>();
            int listSize = tempContentArrayList.size();
            sparseArray.put(0, moduleModel.guid);
            for (int i = 0; i < size; i++) {
                sparseArray.put(mModuleMap.keyAt(i) + listSize, mModuleMap.valueAt(i));
            }
            mModuleMap = sparseArray;
            // The index is returned only for a peltato-tv left module. sortTopStoriesComplex uses
            // it to insert the big box just before the block's trailing spacer.
            return moduleModuleLeft != null && moduleModuleLeft.module.equals("peltato-tv") ? lastInsertedPosition : -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * The header and default colour bar go in only when the module has a title. The first four
     * items fill one MoreStories row, with the lead as ArticleTop or VideoArticle and the rest as
     * ArticleSimple, padded with empty cells to four. Later items form pairs. Example: seven items
     * give the four-cell row, then (4, 5) and (6, empty).
     */
    @Override
    protected void sortMoreStoriesModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition) {
        if (moduleModel != null) {
            try {
                if (!TextUtils.isEmpty(moduleModel.title)) {
                    tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, modulePosition, moduleModel));
                    tempContentsList.add(new ColourBarModule());
                }

                if (moduleModel.items != null && moduleModel.items.size() > 0) {

                    int size = moduleModel.items.size();

                    int moduleContentLastSize = -1;
                    int lastItem = -1;
                    if (size > 4) {
                        moduleContentLastSize = moduleModel.items.size();
                        // Caps the first row at four items and remembers both where the pairs
                        // start and where they end.
                        lastItem = size = 4;
                    }

                    ArrayList<Object> tempModuleRows = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        StubModel item = moduleModel.items.get(i);
                        PeltatoEnums.SectionFrontType articlePosition = PeltatoEnums.SectionFrontType.ArticleSimple;
                        articlePosition = i == 0 ? item.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || item.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || item.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO) ? PeltatoEnums.SectionFrontType.VideoArticle : PeltatoEnums.SectionFrontType.ArticleTop : articlePosition;
                        SectionRowModel moduleModelRow = new SectionRowModel(new SectionFrontItemModuleNew(articlePosition, modulePosition, item));
                        moduleModelRow.greyBarModule = new GreyBarModule(true);//GREYBAR
                        tempModuleRows.add(moduleModelRow);
                    }

                    if (tempModuleRows.size() < 4) {
                        //---add blanks
                        while (tempModuleRows.size() < 4) {
                            tempModuleRows.add(new SectionRowModel());
                        }
                    }

                    tempContentsList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.MoreStories, tempModuleRows));//first top 4 story

                    if (lastItem != -1) {
                        //rows of 2 after the first 4
                        boolean setBool = false;
                        for (int i = lastItem; i < moduleContentLastSize; i++) {
                            StubModel artic = moduleModel.items.get(i);
                            SectionRowModel mRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleSimple, modulePosition, artic));
                            mRowModel.greyBarModule = new GreyBarModule(true);//GREYBAR
                            if (setBool) {
                                tempModuleRows.add(mRowModel);
                                setBool = false;
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTwoSimple, tempModuleRows);
                                tempContentsList.add(mRowModule);
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(mRowModel);
                                if (i + 1 >= moduleContentLastSize) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTwoSimple, tempModuleRows);
                                    tempContentsList.add(mRowModule);
                                }
                                setBool = true;
                            }
                        }
                    }
                    // The spacer closes the module; neither it nor the grey-bar clearing happens
                    // when the module has no items.
                    removeGreyBarFromLast(tempContentsList);//REMOVE LAST GREY BAR
                    tempContentsList.add(new BlankSpaceModule());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The header is added even without items. Portrait shows the first item as a MosaicTop item on
     * its own and pairs the rest. Landscape puts every item into rows of three, and a lone last
     * item or a last pair gets one empty cell. Example: five items in landscape give (0, 1, 2) and
     * (3, 4, empty).
     */
    @Override
    protected void sortMosaicsModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition) {

        try {
            tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, modulePosition, moduleModel));

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                switch (displayFormat) {

                    case Portrait: {
                        StubModel item = moduleModel.items.get(0);
                        tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.MosaicTop, modulePosition, item));
                        boolean setBool = false;
                        ArrayList<Object> tempModuleRows = null;
                        for (int i = 1; i < size; i++) {
                            StubModel artic = moduleModel.items.get(i);
                            SectionRowModel mRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Mosaic, modulePosition, artic));
                            mRowModel.greyBarModule = new GreyBarModule(true);//GREYBAR
                            if (setBool) {
                                tempModuleRows.add(mRowModel);
                                setBool = false;
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.MosaicTwo, tempModuleRows);
                                tempContentsList.add(mRowModule);
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(mRowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.MosaicTwo, tempModuleRows);
                                    tempContentsList.add(mRowModule);
                                }
                                setBool = true;
                            }
                        }
                    }
                    break;
                    case Landscape: {
                        int cycleItem = 0;

                        ArrayList<Object> tempModuleRows = null;

                        for (int i = 0; i < size; i++) {
                            StubModel stubModel = moduleModel.items.get(i);
                            SectionRowModel rowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Mosaic, modulePosition, stubModel));
                            rowModel.greyBarModule = new GreyBarModule(true);//GREYBAR
                            // cycleItem 1 adds the second cell. Any higher value adds the third,
                            // closes the row, resets to 0 and uses continue to skip the increment.
                            if (cycleItem != 0) {
                                switch (cycleItem) {
                                    case 1: {
                                        tempModuleRows.add(rowModel);
                                        if (i + 1 >= size) {
                                            tempModuleRows.add(new SectionRowModel(null));
                                            SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.MosaicThree, tempModuleRows);
                                            tempContentsList.add(oModule);
                                        }
                                    }
                                    break;
                                    default: {
                                        tempModuleRows.add(rowModel);
                                        SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.MosaicThree, tempModuleRows);
                                        cycleItem = 0;
                                        tempContentsList.add(oModule);
                                    }
                                    continue;
                                }
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(rowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.MosaicThree, tempModuleRows);
                                    tempContentsList.add(oModule);
                                }
                            }
                            cycleItem++;
                        }
                    }
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Header with a black background, white text and a red accent, then a red bar. Portrait puts
     * the first video in a VideoTop row and pairs the rest. Landscape puts the first video and up
     * to two more in the VideoTop row, with empty cells where items run out, then rows of three
     * from the fourth item on, and clears grey bars on the final row.
     */
    @Override
    protected void sortVideosModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int videosPosition) {

        try {
            int colorBlack = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black);
            int colorRed = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.red_breaking_news);
            tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, videosPosition, moduleModel, colorBlack, Color.WHITE, Color.WHITE, colorRed));
            tempContentsList.add(new ColourBarModule(colorRed));

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                StubModel item = moduleModel.items.get(0);

                ArrayList<Object> tempModuleRows = new ArrayList<>();

                SectionRowModel rowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VideoTop, videosPosition, item));
                tempModuleRows.add(rowModel);

                switch (displayFormat) {
                    case Portrait: {
                        tempContentsList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VideoTop, tempModuleRows));
                        boolean setBool = false;
                        for (int i = 1; i < size; i++) {
                            StubModel artic = moduleModel.items.get(i);
                            SectionRowModel mRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Video, videosPosition, artic));
                            if (setBool) {
                                tempModuleRows.add(mRowModel);
                                setBool = false;
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VideoTwo, tempModuleRows);
                                tempContentsList.add(mRowModule);
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(mRowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VideoTwo, tempModuleRows);
                                    tempContentsList.add(mRowModule);
                                }
                                setBool = true;
                            }
                        }
                    }
                    break;
                    case Landscape: {
                        // Cells 1 and 2 of the top row. A missing item leaves an empty cell with
                        // no dark grey bar.
                        for (int i = 1; i < 3; i++) {
                            SectionRowModel rowModel2 = new SectionRowModel();
                            if ((size - 1) >= i) {
                                StubModel stub = moduleModel.items.get(i);
                                rowModel2.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleVideo, videosPosition, stub);
                                rowModel2.greyBarModule = new GreyBarDarkModule(true);//GREYBAR
                            }
                            tempModuleRows.add(rowModel2);
                        }
                        SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VideoTop, tempModuleRows);
                        tempContentsList.add(oModule);
                        //---
                        if (size > 3) {
                            int cycleItem = 0;
                            for (int i = 3; i < size; i++) {
                                StubModel stubModel = moduleModel.items.get(i);
                                SectionRowModel rowModel2 = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleVideo, videosPosition, stubModel));
                                rowModel2.greyBarModule = new GreyBarDarkModule(true);//GREYBAR
                                if (cycleItem != 0) {
                                    switch (cycleItem) {
                                        case 1: {
                                            tempModuleRows.add(rowModel2);
                                            if (i + 1 >= size) {
                                                tempModuleRows.add(new SectionRowModel(null));
                                                SectionFrontRowModule oModule2 = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VideoThree, tempModuleRows);
                                                tempContentsList.add(oModule2);
                                            }
                                        }
                                        break;
                                        default: {
                                            tempModuleRows.add(rowModel2);
                                            SectionFrontRowModule oModule2 = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VideoThree, tempModuleRows);
                                            tempContentsList.add(oModule2);
                                            cycleItem = 0;
                                        }
                                        continue;
                                    }
                                } else {
                                    tempModuleRows = new ArrayList<>();
                                    tempModuleRows.add(rowModel2);
                                    if (i + 1 >= size) {
                                        tempModuleRows.add(new SectionRowModel(null));
                                        SectionFrontRowModule oModule2 = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VideoThree, tempModuleRows);
                                        tempContentsList.add(oModule2);
                                    }
                                }
                                cycleItem++;
                            }
                        }
                        removeGreyBarFromLast(tempContentsList);//REMOVE LAST GREY BAR
                    }
                    break;
                }
            }


        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }


    }

    /**
     * Header, then a CardsTop row with the first card. Portrait pairs the rest. Landscape fills
     * the top row with up to three more cards, leaving empty cells where items run out, and pairs
     * from the fifth item on. No grey bars are used.
     */
    @Override
    protected void sortCardsModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int cardsPosition) {


        try {
            tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, cardsPosition, moduleModel));

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                StubModel item = moduleModel.items.get(0);

                ArrayList<Object> tempModuleRows = new ArrayList<>();
                SectionRowModel rowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.CardsTop, cardsPosition, item));
                tempModuleRows.add(rowModel);


                switch (displayFormat) {
                    case Portrait: {
                        tempContentsList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.CardsTop, tempModuleRows));
                        boolean setBool = false;
                        for (int i = 1; i < size; i++) {
                            StubModel artic = moduleModel.items.get(i);
                            SectionRowModel mRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Cards, cardsPosition, artic));
                            if (setBool) {
                                tempModuleRows.add(mRowModel);
                                setBool = false;
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.CardsTwo, tempModuleRows);
                                tempContentsList.add(mRowModule);
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(mRowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.CardsTwo, tempModuleRows);
                                    tempContentsList.add(mRowModule);
                                }
                                setBool = true;
                            }
                        }
                    }
                    break;
                    case Landscape: {
                        for (int i = 1; i < 4; i++) {
                            SectionRowModel rowModel2 = new SectionRowModel();


                            if ((size - 1) >= i) {
                                StubModel stub = moduleModel.items.get(i);
                                rowModel2.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Cards, cardsPosition, stub);
                            }
                            tempModuleRows.add(rowModel2);
                        }
                        SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.CardsTop, tempModuleRows);
                        tempContentsList.add(oModule);

                        if (size > 4) {
                            boolean setBool = false;
                            for (int i = 4; i < size; i++) {
                                StubModel artic = moduleModel.items.get(i);
                                SectionRowModel mRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Cards, cardsPosition, artic));
                                if (setBool) {
                                    tempModuleRows.add(mRowModel);
                                    setBool = false;
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.CardsTwo, tempModuleRows);
                                    tempContentsList.add(mRowModule);
                                } else {
                                    tempModuleRows = new ArrayList<>();
                                    tempModuleRows.add(mRowModel);
                                    if (i + 1 >= size) {
                                        tempModuleRows.add(new SectionRowModel(null));
                                        SectionFrontRowModule _mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.CardsTwo, tempModuleRows);
                                        tempContentsList.add(_mRowModule);
                                    }
                                    setBool = true;
                                }
                            }
                        }
                    }
                    break;
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header and bar share the opinion green, and every item uses the bold serif font. The top row
     * holds the lead plus three cells, empty where items run out. Items from the fifth on are
     * paired, and grey bars are then cleared on the final row.
     */
    @Override
    protected void sortOpinionModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int opinionPosition) {

        try {
            int lineSeparatorColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.green_opinion);
            tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, opinionPosition, moduleModel, lineSeparatorColor));
            tempContentsList.add(new ColourBarModule(lineSeparatorColor));
            Typeface customFont = ResourcesCompat.getFont(mApplication.getApplicationContext(), R.font.playfairdisplay_bold);
            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                StubModel item = moduleModel.items.get(0);


                ArrayList<Object> tempModuleRows = new ArrayList<>();
                SectionRowModel rowModel2 = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleTop, opinionPosition, item, customFont));
                rowModel2.greyBarModule = new GreyBarModule(true);//GREYBAR
                tempModuleRows.add(rowModel2);
                for (int i = 1; i < 4; i++) {
                    rowModel2 = new SectionRowModel();
                    if ((size - 1) >= i) {
                        StubModel stub = moduleModel.items.get(i);
                        rowModel2.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, opinionPosition, stub, customFont);
                        rowModel2.greyBarModule = new GreyBarModule(true);//GREYBAR
                    }
                    tempModuleRows.add(rowModel2);
                }
                SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.OpinionsTop, tempModuleRows);
                tempContentsList.add(oModule);


                if (size > 4) {
                    boolean setBool = false;
                    for (int i = 4; i < size; i++) {
                        StubModel artic = moduleModel.items.get(i);
                        SectionRowModel mRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, opinionPosition, artic, customFont));
                        mRowModel.greyBarModule = new GreyBarModule(true);//GREYBAR
                        if (setBool) {
                            tempModuleRows.add(mRowModel);
                            setBool = false;
                            SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTwo, tempModuleRows);
                            tempContentsList.add(mRowModule);
                        } else {
                            tempModuleRows = new ArrayList<>();
                            tempModuleRows.add(mRowModel);
                            if (i + 1 >= size) {
                                tempModuleRows.add(new SectionRowModel(null));
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTwo, tempModuleRows);
                                tempContentsList.add(mRowModule);
                            }
                            setBool = true;
                        }
                    }
                }
                removeGreyBarFromLast(tempContentsList);//REMOVE LAST GREY BAR
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void sortFeedMeModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int feedMePosition) {

        try {
            // The header is built from a new ModuleModel whose title is blanked, so the original
            // module keeps its title. Portrait pairs items; landscape groups them in threes, with
            // one empty cell in a short last row. Video and video-article items get the video
            // cell, and every row uses ArticleFeedMeTwo.
            ModuleModel m = new ModuleModel(moduleModel);
            m.title = "";
            setSubtitleHeader(tempContentsList, feedMePosition, m, true);
            //Magazine Instagram: black-reverse color bar
            tempContentsList.add(new ColourBarModule(Color.BLACK));

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                ArrayList<Object> tempModuleRows = null;
                boolean setBool = false;
                SectionRowModel sectionRowModel = null;
                int cycleItem = 0;

                switch (displayFormat) {
                    case Portrait:

                        for (int i = 0; i < size; i++) {
                            StubModel instance = moduleModel.items.get(i);

                            if (instance.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || instance.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE)) {
                                sectionRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleFeedMeVideo, feedMePosition, instance));
                            } else {
                                sectionRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleFeedMe, feedMePosition, instance));
                            }
                            if (setBool) {
                                tempModuleRows.add(sectionRowModel);
                                setBool = false;
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                tempContentsList.add(mRowModule);
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(sectionRowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                    tempContentsList.add(mRowModule);
                                }
                                setBool = true;
                            }
                        }
                        break;
                    case Landscape:
                        for (int i = 0; i < size; i++) {
                            StubModel instance = moduleModel.items.get(i);
                            if (instance.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || instance.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE)) {
                                sectionRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleFeedMeVideo, feedMePosition, instance));
                            } else {
                                sectionRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleFeedMe, feedMePosition, instance));
                            }

                            if (cycleItem != 0) {
                                switch (cycleItem) {
                                    case 1: {
                                        tempModuleRows.add(sectionRowModel);
                                        if (i + 1 >= size) {
                                            tempModuleRows.add(new SectionRowModel(null));
                                            SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                            tempContentsList.add(oModule);
                                        }
                                    }
                                    break;
                                    default: {
                                        tempModuleRows.add(sectionRowModel);
                                        SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                        cycleItem = 0;
                                        tempContentsList.add(oModule);
                                    }
                                    continue;
                                }
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(sectionRowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                    tempContentsList.add(oModule);
                                }
                            }
                            cycleItem++;
                        }
                        break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Dark header with a yellow accent and bar, then every item paired in VerticalVideo rows, the
     * last odd item with an empty cell. No grey bars are used.
     */
    @Override
    protected void sortVerticalVideosModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int verticalPosition) {

        try {
            int lineSeparatorColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black_grey);
            int lineSeparatorColorReverse = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.yellow_video);
            tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, verticalPosition, moduleModel, lineSeparatorColor, Color.WHITE, Color.WHITE, lineSeparatorColorReverse));
            tempContentsList.add(new ColourBarModule(lineSeparatorColorReverse));

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                ArrayList<Object> tempModuleRows = null;
                boolean setBool = false;

                for (int i = 0; i < size; i++) {
                    StubModel item = moduleModel.items.get(i);
                    SectionRowModel sectionRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VerticalVideo, verticalPosition, item));
                    if (setBool) {
                        tempModuleRows.add(sectionRowModel);
                        setBool = false;
                        SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VerticalVideo, tempModuleRows);
                        tempContentsList.add(mRowModule);
                    } else {
                        tempModuleRows = new ArrayList<>();
                        tempModuleRows.add(sectionRowModel);
                        if (i + 1 >= size) {
                            tempModuleRows.add(new SectionRowModel(null));
                            SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VerticalVideo, tempModuleRows);
                            tempContentsList.add(mRowModule);
                        }
                        setBool = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header and bar are added even with no items, but the closing spacer only with items. In
     * portrait the lead sits alone, with a grey bar only when more items follow, and the rest are
     * paired. In landscape the lead and up to four items share one BasicStories row, and only the
     * first two small cells get grey bars.
     */
    @Override
    protected void sortBasicModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int basicPosition) {

        try {

            tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, basicPosition, moduleModel));
            tempContentsList.add(new ColourBarModule());

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                ArrayList<Object> tempModuleRows = new ArrayList<>();
                StubModel firstItem = moduleModel.items.get(0);

                PeltatoEnums.SectionFrontType articlePosition = PeltatoEnums.SectionFrontType.ArticleTop;
                articlePosition = firstItem.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || firstItem.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || firstItem.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO) ? PeltatoEnums.SectionFrontType.VideoArticle : articlePosition;

                SectionRowModel moduleModelRow = new SectionRowModel(new SectionFrontItemModuleNew(articlePosition, basicPosition, firstItem));
                switch (displayFormat) {
                    case Portrait: {
                        if (size > 1) {
                            moduleModelRow.greyBarModule = new GreyBarModule(true);//GREYBAR
                        }
                        tempModuleRows.add(moduleModelRow);

                        if (articlePosition.equals(PeltatoEnums.SectionFrontType.VideoArticle)) {
                            tempContentsList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.BasicStoriesVideo, tempModuleRows));
                        } else {
                            tempContentsList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.BasicStories, tempModuleRows));
                        }

                        boolean setBool = false;
                        for (int i = 1; i < size; i++) {
                            StubModel artic = moduleModel.items.get(i);
                            SectionRowModel mRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, basicPosition, artic));
                            mRowModel.greyBarModule = new GreyBarModule(true);//GREYBAR
                            if (setBool) {
                                tempModuleRows.add(mRowModel);
                                setBool = false;
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTwo, tempModuleRows);
                                tempContentsList.add(mRowModule);
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(mRowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTwo, tempModuleRows);
                                    tempContentsList.add(mRowModule);
                                }
                                setBool = true;
                            }
                        }

                        removeGreyBarFromLast(tempContentsList);//REMOVE LAST GREY BAR
                    }
                    break;
                    case Landscape: {
                        tempModuleRows.add(moduleModelRow);
                        for (int i = 1; i < 5; i++) {
                            moduleModelRow = new SectionRowModel();
                            if (i < size) {
                                StubModel stub = moduleModel.items.get(i);
                                moduleModelRow.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Article, basicPosition, stub);
                                moduleModelRow.greyBarModule = i == 1 || i == 2 ? new GreyBarModule(true) : null;
                            }
                            tempModuleRows.add(moduleModelRow);
                        }

                        SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.BasicStories, tempModuleRows);
                        tempContentsList.add(oModule);
                    }
                    break;
                }
                tempContentsList.add(new BlankSpaceModule());
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Nothing goes into the display list here. Only the first item is collected into the inherited
     * featuredModules, with the module's sponsored flag, and featuredPos and sponsoredContent are
     * set; the other items are ignored.
     */
    @Override
    protected void sortFeaturedModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int featuredPosition) {

        try {
            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                StubModel mItem = moduleModel.items.get(0);
                PeltatoEnums.SectionFrontType articlePosition = PeltatoEnums.SectionFrontType.FeaturedArticleTop;
                SectionFrontItemModuleNew itemModule = new SectionFrontItemModuleNew(articlePosition, featuredPosition, mItem, moduleModel.sponsoredContent);
                featuredModules.add(itemModule);

                featuredPos = featuredPosition;
                sponsoredContent = moduleModel.sponsoredContent;//HAS_SPONSOR_ITEM
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds a grey bar first unless the list is empty or already ends with one, then the header and
     * bar. Every item becomes a card tagged with the section title. Empty trailing cards follow,
     * one in portrait and three in landscape, all the same instance, and a grey bar closes the
     * row. section must be non-null when items exist.
     */
    @Override
    protected void sortVerticalVideoModuleSectionFront(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int verticallistPosition) {
        int lineSeparatorColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black_grey);
        int listSize = tempContentsList.size();
        if (listSize > 0) {
            Object model = tempContentsList.get(tempContentsList.size() - 1);
            if (!(model instanceof GreyBarModule))
                tempContentsList.add(new GreyBarModule(true));
        }
        tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBar, verticallistPosition, moduleModel));
        tempContentsList.add(new ColourBarModule());

        if (moduleModel.items != null && moduleModel.items.size() > 0) {
            int size = moduleModel.items.size();
            ArrayList<Object> testContentRows = new ArrayList<>();

            int tempI = 0;
            for (StubModel stub : moduleModel.items) {
                if (stub instanceof VideoModel) {
                    VideoModel vid = (VideoModel) stub;
                    VideoModel parser = (VideoModel) moduleModel.items.get(tempI);
                    vid.playlist = parser.playlist;
                }
                testContentRows.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VerticalVideoCard, verticallistPosition, stub, section.title));
                tempI++;
            }

            //trailing empty cards
            if (testContentRows.size() > 0) {
                SectionFrontItemModuleNew container = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.VerticalVideoCardEmptyView, verticallistPosition, null, section.title);
                if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                    testContentRows.add(container);
                } else {
                    testContentRows.add(container);
                    testContentRows.add(container);
                    testContentRows.add(container);
                }
            }

            if (testContentRows.size() > 0) {
                SectionFrontRowModule moduleRow = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.VerticalVideoModuleRow, testContentRows, lineSeparatorColor);
                moduleRow.title = moduleModel.title;
                tempContentsList.add(moduleRow);
                tempContentsList.add(new GreyBarModule(true));//GREYBAR
            }
        }
    }

    /**
     * Uses the forty-sixty paper row when no type is given.
     */
    @Override
    protected void sortPaperModule(ArrayList<Object> tempContentsList, int listSize, int modulePosition) {
        sortPaperModule(tempContentsList, listSize, modulePosition, PeltatoEnums.SectionFrontRowType.PaperArticleFortySixty);
    }

    /**
     * Claims the unpositioned paper entry recorded at the content index right after modulePosition
     * and inserts its row at index listSize. Only extra-large tablets get the row, and orientation
     * is read from the application's configuration rather than from a display format: landscape
     * pads with two references to one empty cell, portrait with one.
     */
    protected void sortPaperModule(ArrayList<Object> tempContentsList, int listSize, int modulePosition, PeltatoEnums.SectionFrontRowType type) {
        SectionFrontItemModuleNew u = isBeforeToGivenModuleByPosition(PeltatoEnums.SectionFrontType.TodaysPaper, modulePosition);
        if (u != null) {
            ArrayList<Object> tt = new ArrayList<>();
            if (DeviceUtils.isXLargeTablet(MyApplication.getInstance())) {
                if (MyApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tt.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, u.modulePosition, u.moduleTitle)));
                    SectionRowModel mm = new SectionRowModel(null);//STUB_PLAQUE_HOLDER
                    tt.add(mm);
                    tt.add(mm);
                    tempContentsList.add(listSize, new SectionFrontRowModule(type, tt));
                } else {
                    tt.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, u.modulePosition, u.moduleTitle)));
                    tt.add(new SectionRowModel(null));//STUB_PLAQUE_HOLDER
                    tempContentsList.add(listSize, new SectionFrontRowModule(type, tt));
                }
            }
        }
    }

    /**
     * Entry point that places a peltato-tv row with the ArticleTopPeltatoTv type.
     */
    @Override
    protected void sortNDTVModule(ArrayList<Object> tempContentsList, int listSize, int modulePosition) {
        sortPeltatoTVModule(tempContentsList, listSize, modulePosition, PeltatoEnums.SectionFrontRowType.ArticleTopPeltatoTv);
    }

    /**
     * Claims the peltato-tv entry recorded right after modulePosition and, on extra-large tablets
     * only, inserts a row with an empty left cell and the video cell at index listSize.
     */
    protected void sortPeltatoTVModule(ArrayList<Object> tempContentsList, int listSize, int modulePosition, PeltatoEnums.SectionFrontRowType type) {
        SectionFrontItemModuleNew u = isBeforeToGivenModuleByPosition(PeltatoEnums.SectionFrontType.PeltatoTV, modulePosition);
        if (u != null) {
            StubModel video = u.stubModel;
            ArrayList<Object> tt = new ArrayList<>();
            if (DeviceUtils.isXLargeTablet(MyApplication.getInstance())) {
                SectionRowModel mm = new SectionRowModel(null);//STUB_PLAQUE_HOLDER
                tt.add(mm);
                tt.add(new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.PeltatoTV, u.modulePosition, video)));
                tempContentsList.add(listSize, new SectionFrontRowModule(type, tt));
            }
        }
    }

    /**
     * Uses the first item's content for the newsletter cell and the mAds entry at
     * interstitialPosition for a medium-rectangle ad beside it on a grey background. Modules
     * without items add nothing. An index outside mAds throws and is caught here.
     */
    @Override
    protected void sortNewsletterModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition, int interstitialPosition) {
        try {
            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int adRowSize = 1;
                int bgColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.grey_peltato_corebg);
                ArrayList<Object> tempModuleRows = new ArrayList<>();
                StubModel stubModel = moduleModel.items.get(0);


                SectionRowModel rowModel2 = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Newsletter, stubModel.content));
                tempModuleRows.add(rowModel2);


                rowModel2 = new SectionRowModel();
                rowModel2.recyclerAdvert = new BannerCubeAdvertVH.RecyclerAdvert(mAds[interstitialPosition], sectionFrontModel.title, AdSize.MEDIUM_RECTANGLE, bgColor, adRowSize);
                tempModuleRows.add(rowModel2);

                SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.NewsletterAdvert, tempModuleRows);
                tempContentsList.add(oModule);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the first item's title to the module title when it is empty, which changes the stored
     * item itself. The cell and the row type follow its content type: Alexa, tips and custom promo
     * each have their own, and anything else is shown as a puzzle. An ad from the given mAds entry
     * fills the second cell.
     */
    @Override
    protected void sortPromoModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition, int interstitialPosition) {
        try {

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int adRowSize = 1;
                int bgColor = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.grey_peltato_corebg);
                ArrayList<Object> tempModuleRows = new ArrayList<>();
                StubModel stubModel = moduleModel.items.get(0);
                if (TextUtils.isEmpty(stubModel.title)) {
                    //fall back to the module title
                    stubModel.title = moduleModel.title;
                }

                // This nested choice and the row-type choice below test the same content types in
                // the same order, so a new promo type needs both.
                SectionRowModel rowModel2 = stubModel.contentType.equals(ParserConsts.PeltatoContentType.ALEXA) ? new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Alexa, modulePosition, stubModel, moduleModel))
                        : (stubModel.contentType.equals(ParserConsts.PeltatoContentType.TIPS) ? new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Tips, modulePosition, stubModel, moduleModel))
                        : (stubModel.contentType.equals(ParserConsts.PeltatoContentType.CUSTOMPROMO) ? new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.CustomPromo, modulePosition, stubModel, moduleModel)) : new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Puzzle, modulePosition, stubModel, moduleModel))));
                tempModuleRows.add(rowModel2);


                rowModel2 = new SectionRowModel();
                rowModel2.recyclerAdvert = new BannerCubeAdvertVH.RecyclerAdvert(mAds[interstitialPosition], sectionFrontModel.title, AdSize.MEDIUM_RECTANGLE, bgColor, adRowSize);
                tempModuleRows.add(rowModel2);


                if (stubModel.contentType.equals(ParserConsts.PeltatoContentType.ALEXA)) {
                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.AlexaAdvert, tempModuleRows);
                    tempContentsList.add(oModule);
                } else if (stubModel.contentType.equals(ParserConsts.PeltatoContentType.TIPS)) {
                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.TipsAdvert, tempModuleRows);
                    tempContentsList.add(oModule);
                } else if (stubModel.contentType.equals(ParserConsts.PeltatoContentType.CUSTOMPROMO)) {
                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.CustomPromoAdvert, tempModuleRows);
                    tempContentsList.add(oModule);
                } else {
                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.PuzzleAdvert, tempModuleRows);
                    tempContentsList.add(oModule);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Eat-in goes on the left and popular topics on the right, and the row is always inserted at
     * list index 2. A list with fewer than two entries makes the insert throw; the exception is
     * caught here and printed.
     */
    protected void sortPopularTopicsEatIn(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, ModuleModel eatinModel, int eatinPosition, ModuleModel popularModel, int popularPosition) {

        try {
            ArrayList<Object> tempModuleRows = new ArrayList<>();

            SectionRowModel rowModel2 = new SectionRowModel();
            rowModel2.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.EatIn, eatinPosition, eatinModel);
            tempModuleRows.add(rowModel2);

            rowModel2 = new SectionRowModel();
            rowModel2.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.PopularTopics, popularPosition, popularModel);
            tempModuleRows.add(rowModel2);

            SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.EatInPopular, tempModuleRows);
            tempContentsList.add(2, oModule);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header with an empty more label, then items in rows of six; the last row is padded to six
     * with one shared empty cell. Example: eight items give a full row and a row of two items plus
     * four empty cells, while exactly six items give one row with no padding.
     */
    @Override
    protected void sortSeasonalListsModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition, int interstitialPosition) {
        try {
            setSubtitleHeader(tempContentsList, modulePosition, moduleModel, false, "", -1, Color.BLACK);
            if (moduleModel.items != null && moduleModel.items.size() > 0) {
                ArrayList<StubModel> moduleModelItems = new ArrayList<>();
                moduleModelItems.addAll(moduleModel.items);

                int size = moduleModelItems.size();
                ArrayList<Object> tempContentArrayList = null;
                int count = 0;
                for (int i = 0; i < size; i++) {
                    SectionRowModel rowModel2 = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Seasonal, modulePosition, moduleModelItems.get(i)));
                    if (count == 0)
                        tempContentArrayList = new ArrayList<>();

                    tempContentArrayList.add(rowModel2);

                    // count 5 marks the sixth cell and closes the row; at other counts the row
                    // closes only on the last item.
                    if (count == 5) {
                        tempContentsList.add(new SectionFrontRowModule(tempContentArrayList, PeltatoEnums.SectionFrontRowType.SeasonalList));
                        count = 0;
                    } else {
                        if (i + 1 >= size) {
                            int rRQ = 6 - tempContentArrayList.size();
                            rowModel2 = new SectionRowModel();
                            for (int b = 0; b < rRQ; b++)
                                tempContentArrayList.add(rowModel2);

                            tempContentsList.add(new SectionFrontRowModule(tempContentArrayList, PeltatoEnums.SectionFrontRowType.SeasonalList));
                        }
                        count++;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header, then feed-me story cells. With adverts on, the item at index 0 in portrait or 1 in
     * landscape closes its row together with a medium-rectangle ad. Then item 3 gets a nativo
     * partner cell when hasNativo is set, or item 4 closes the current row when it is not. Other
     * items are paired in portrait and grouped in threes in landscape.
     */
    @Override
    protected void sortFeedMeStoriesModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition, int interstitialPosition, boolean hasNativo) {

        try {
            setSubtitleHeader(tempContentsList, modulePosition, moduleModel, false);
            // -999 is the value organiseContents passes for more-feed-me-stories; it turns off the
            // ad, the nativo handling and nativoContainerEnd.
            boolean enableForAdvert = interstitialPosition != -999;


            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                ArrayList<Object> tempModuleRows = null;

                int cycleItem = 0;
                // Index of the item that shares its row with the ad. Example in landscape with
                // hasNativo: item 0 opens a row, item 1 and the ad close it, item 2 opens the
                // next, and item 3 with the nativo cell closes that one.
                int setFeaturedFourItemAsVideo = displayFormat == PeltatoEnums.DisplayFormat.Landscape ? 1 : 0;

                for (int i = 0; i < size; i++) {


                    StubModel stubModel = moduleModel.items.get(i);
                    SectionRowModel sectionRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleFeedMe, modulePosition, stubModel));

                    if (enableForAdvert) {
                        // Example in portrait without hasNativo, six items: (0, ad), (1, 2), (3,
                        // 4), then (5, empty).
                        if (i == setFeaturedFourItemAsVideo) {
                            //---feedme banner
                            if (cycleItem == 0) {
                                tempModuleRows = new ArrayList<>();
                            }

                            tempModuleRows.add(sectionRowModel);
                            sectionRowModel = new SectionRowModel();
                            sectionRowModel.recyclerAdvert = new BannerCubeAdvertVH.RecyclerAdvert(mAds[interstitialPosition], sectionFrontModel.title, AdSize.MEDIUM_RECTANGLE, 1);
                            tempModuleRows.add(sectionRowModel);
                            tempContentsList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeAdvert, tempModuleRows));
                            interstitialPosition++;
                            cycleItem = 0;
                            continue;
                        } else if (i == 3 && hasNativo) {
                            //---nativo
                            if (cycleItem == 0) {
                                tempModuleRows = new ArrayList<>();
                            }
                            tempModuleRows.add(sectionRowModel);

                            // nativoPosition and the nativo cell are set only when the section has
                            // sponsored content. The row is added either way, with an empty
                            // partner cell otherwise.
                            if (section.hasSponsoredContent) {
                                nativoPosition = tempContentsList.size();
                            }
                            sectionRowModel = new SectionRowModel();
                            if (section.hasSponsoredContent) {
                                sectionRowModel.nativoItem = new NativoItemModule(PeltatoEnums.NativoType.FeedMe);
                            }
                            tempModuleRows.add(sectionRowModel);
                            tempContentsList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows));
                            cycleItem = 0;
                            continue;
                        } else if (i == 4 && !hasNativo) {
                            // Item 4 joins the row opened by earlier items and closes it. With
                            // sponsored content, the story cell itself carries the nativo item,
                            // and that row's index becomes nativoPosition.
                            if (section.hasSponsoredContent) {
                                nativoPosition = tempContentsList.size();
                                sectionRowModel.nativoItem = new NativoItemModule(PeltatoEnums.NativoType.FeedMe);
                            }
                            tempModuleRows.add(sectionRowModel);
                            tempContentsList.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows));
                            cycleItem = 0;
                            continue;
                        }
                    }

                    switch (displayFormat) {
                        case Portrait: {
                            if (cycleItem != 0) {
                                tempModuleRows.add(sectionRowModel);
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                tempContentsList.add(mRowModule);
                                cycleItem = 0;
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(sectionRowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                    tempContentsList.add(mRowModule);
                                }
                                cycleItem++;
                            }
                            break;
                        }
                        case Landscape: {
                            // Landscape rows close at the third cell. A row opened on the last
                            // item gets two references to one empty cell, and a last pair gets one
                            // empty cell.
                            if (cycleItem != 0) {
                                if (cycleItem != 1) {
                                    tempModuleRows.add(sectionRowModel);
                                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                    tempContentsList.add(oModule);
                                    cycleItem = 0;
                                    break;
                                }
                                tempModuleRows.add(sectionRowModel);
                                if (i + 1 >= size) {
                                    tempModuleRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                    tempContentsList.add(oModule);
                                }
                            } else {
                                tempModuleRows = new ArrayList<>();
                                tempModuleRows.add(sectionRowModel);
                                if (i + 1 >= size) {
                                    sectionRowModel = new SectionRowModel(null);
                                    tempModuleRows.add(sectionRowModel);
                                    tempModuleRows.add(sectionRowModel);
                                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleFeedMeTwo, tempModuleRows);
                                    tempContentsList.add(oModule);
                                }
                            }
                            cycleItem++;
                            break;
                        }
                        default:
                            break;
                    }
                }

                // Records the list size right after this module's rows.
                if (enableForAdvert) {
                    nativoContainerEnd = tempContentsList.size();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Header, then review cells paired in portrait and grouped in threes in landscape, all as
     * FeedMeReviews rows, followed by a reviews button item. Without items only the header is
     * added.
     */
    @Override
    protected void sortReviewsModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition) {

        try {
            setSubtitleHeader(tempContentsList, modulePosition, moduleModel, false);
            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                int size = moduleModel.items.size();

                boolean setBool = false;
                ArrayList<Object> tempSubContentRows = null;
                SectionRowModel sectionRowModel = null;
                int cycleItem = 0;

                for (int i = 0; i < size; i++) {
                    StubModel instance = moduleModel.items.get(i);
                    sectionRowModel = new SectionRowModel(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Reviews, modulePosition, instance));

                    switch (displayFormat) {
                        case Portrait: {
                            if (setBool) {
                                tempSubContentRows.add(sectionRowModel);
                                setBool = false;
                                SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.FeedMeReviews, tempSubContentRows);
                                tempContentsList.add(mRowModule);
                            } else {
                                tempSubContentRows = new ArrayList<>();
                                tempSubContentRows.add(sectionRowModel);
                                if (i + 1 >= size) {
                                    tempSubContentRows.add(new SectionRowModel(null));
                                    SectionFrontRowModule mRowModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.FeedMeReviews, tempSubContentRows);
                                    tempContentsList.add(mRowModule);
                                }
                                setBool = true;
                            }
                        }
                        break;
                        case Landscape: {
                            if (cycleItem != 0) {
                                switch (cycleItem) {
                                    case 1: {
                                        tempSubContentRows.add(sectionRowModel);
                                        if (i + 1 >= size) {
                                            tempSubContentRows.add(new SectionRowModel(null));
                                            SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.FeedMeReviews, tempSubContentRows);
                                            tempContentsList.add(oModule);
                                        }
                                    }
                                    break;
                                    default: {
                                        tempSubContentRows.add(sectionRowModel);
                                        SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.FeedMeReviews, tempSubContentRows);
                                        tempContentsList.add(oModule);
                                        cycleItem = 0;
                                    }
                                    continue;
                                }
                            } else {
                                tempSubContentRows = new ArrayList<>();
                                tempSubContentRows.add(sectionRowModel);
                                if (i + 1 >= size) {
                                    sectionRowModel = new SectionRowModel(null);
                                    tempSubContentRows.add(sectionRowModel);
                                    tempSubContentRows.add(sectionRowModel);
                                    SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.FeedMeReviews, tempSubContentRows);
                                    tempContentsList.add(oModule);
                                }
                            }
                            cycleItem++;
                        }
                        break;
                    }
                }

                tempContentsList.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ReviewsButton, modulePosition, moduleModel));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Two red bars, then a header on black with white text that shows the module's more label and
     * the sponsor item passed in. Portrait gives the first video its own top row and puts all the
     * others in one FeedMeVideos row; landscape puts every video into a single top row.
     */
    protected void sortFeedMeVideosModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int videosPosition, StubModel stubModel) {

        try {

            int colorBlack = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.black);
            int colorRed = ContextCompat.getColor(mApplication.getApplicationContext(), R.color.red_feedme);
            //Magazine Instagram: red-reverse
            tempContentsList.add(new ColourBarModule(colorRed));

            tempContentsList.add(new ColourBarModule(colorRed));
            //Magazine Instagram: added to show label
            setSubtitleHeader(tempContentsList, videosPosition, moduleModel, false, moduleModel.morelabel, colorBlack, Color.WHITE, stubModel);

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                ArrayList<Object> tempModuleRows = new ArrayList<>();
                int size = moduleModel.items.size();

                for (int i = 0; i < size; i++) {
                    StubModel stub = moduleModel.items.get(i);
                    SectionRowModel subRowModel = new SectionRowModel();
                    if (i != 0) {
                        subRowModel.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Video, videosPosition, stub);
                        tempModuleRows.add(subRowModel);
                    } else {
                        if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                            subRowModel.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.FeedMeVideoTop, videosPosition, stub);
                            tempModuleRows.add(subRowModel);
                            SectionFrontRowModule oModule = new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.FeedMeVideosTop, tempModuleRows);
                            tempContentsList.add(oModule);
                            tempModuleRows = new ArrayList<>();
                        } else {
                            subRowModel.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.FeedMeVideoTop, videosPosition, stub);
                            tempModuleRows.add(subRowModel);
                        }
                    }
                }

                // The remaining row is added only when it has cells, so a portrait module with a
                // single video ends after its top row.
                if (tempModuleRows.size() > 0) {
                    PeltatoEnums.SectionFrontRowType videoRowType = PeltatoEnums.SectionFrontRowType.FeedMeVideosTop;
                    videoRowType = displayFormat == PeltatoEnums.DisplayFormat.Portrait ? PeltatoEnums.SectionFrontRowType.FeedMeVideos : videoRowType;
                    SectionFrontRowModule oModule = new SectionFrontRowModule(videoRowType, tempModuleRows);
                    tempContentsList.add(oModule);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits items into weblinks and videos; other item types are ignored. The first video becomes
     * the top story and later videos become cells. Everything goes into the inherited
     * breakingVideoNewsModules and nothing into tempContentsList. The sponsored flag is stored
     * whenever there are items, even when no video was found and nothing was built.
     */
    @Override
    protected void sortBreakingNewsVideosModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int videosPosition) {

        try {

            String textPlaceholder = moduleModel.morelabel;

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                ArrayList<Object> tempModuleRows = new ArrayList<>();
                ArrayList<StubModel> weblinkStubs = new ArrayList<>();
                int size = moduleModel.items.size();
                SectionFrontItemModuleNew breakingNewsVideoItemModuleNew = null;


                for (int i = 0; i < size; i++) {
                    StubModel stub = moduleModel.items.get(i);
                    SectionRowModel subRowModel = new SectionRowModel();

                    if (stub instanceof WeblinkModel)
                        weblinkStubs.add(stub);
                    else if (stub instanceof VideoModel) {
                        if (breakingNewsVideoItemModuleNew == null) {
                            breakingNewsVideoItemModuleNew = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.BreakingNewsVideoTop, videosPosition, stub, moduleModel.backgroundColor, moduleModel.titleColor);
                        } else {
                            subRowModel.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Video, videosPosition, stub, moduleModel.backgroundColor, moduleModel.titleColor);
                            tempModuleRows.add(subRowModel);
                        }
                    }
                }

                if (breakingNewsVideoItemModuleNew != null) {
                    //Header
                    //---keep only the weblink stubs in the header copy
                    ModuleModel headerModule = new ModuleModel(moduleModel);
                    // The header module carries the weblinks, or no items when there are none, and
                    // gets its own module name.
                    if (weblinkStubs.size() > 0)
                        headerModule.items = weblinkStubs;
                    else {
                        if (headerModule.items != null)
                            headerModule.items.clear();
                    }
                    headerModule.module = "breaking-video-module-top";
                    SectionFrontItemModuleNew oModule = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.BreakingNewsVideoHeader, videosPosition, headerModule, moduleModel.backgroundColor, moduleModel.titleColor);
                    breakingVideoNewsModules.add(oModule);


                    //Top story
                    SectionRowModel subRowModel1 = new SectionRowModel(breakingNewsVideoItemModuleNew);
                    // Related articles for the top video use the module's colours.
                    subRowModel1.relatedContent = checkForRelatedArticles(videosPosition, breakingNewsVideoItemModuleNew.stubModel, moduleModel, moduleModel.backgroundColor, moduleModel.titleColor);
                    // Portrait puts the top video in its own row, followed by a row of the other
                    // videos if there are any. Landscape puts the top video first in one row with
                    // the rest.
                    if (displayFormat == PeltatoEnums.DisplayFormat.Portrait) {
                        ArrayList<Object> topStoryArrayList = new ArrayList<>();
                        topStoryArrayList.add(subRowModel1);
                        breakingVideoNewsModules.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.BreakingNewsVideoTop, topStoryArrayList, moduleModel.backgroundColor));
                        if (tempModuleRows.size() > 0)
                            breakingVideoNewsModules.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.BreakingNewsVideos, tempModuleRows, moduleModel.backgroundColor));
                    } else {
                        tempModuleRows.add(0, subRowModel1);
                        breakingVideoNewsModules.add(new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.BreakingNewsVideoTop, tempModuleRows, moduleModel.backgroundColor));
                    }

                    breakingVideoNewsPos = 0;
                }
                sponsoredContentBreakingVideoNewsModules = moduleModel.sponsoredContent;//HAS_SPONSOR_ITEM
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds a two-cell row. The left cell is the instagram module's first item or, when there is
     * no instagram module, a medium-rectangle ad from the given mAds entry, which also switches
     * the row type. The right cell is the cover image's first item. Either stub may be null when
     * its module has no items.
     */
    protected void sortInstagramCoverImage(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionFrontModel feedMeModule, ModuleModel instagramModule, int instagramPosition, int instagramListPosition, ModuleModel magazineModule, int magazinePosition, int feedMePosition, int interstitialPosition) {

        try {
            PeltatoEnums.SectionFrontRowType rowType = PeltatoEnums.SectionFrontRowType.FeedMeMagInstagram;

            ArrayList<Object> tempModuleRows = new ArrayList<>();
            SectionRowModel subRowModel = new SectionRowModel();


            if (instagramModule != null) {
                StubModel instagramStub = null;
                if (instagramModule.items != null && instagramModule.items.size() > 0)
                    instagramStub = instagramModule.items.get(0);
                subRowModel.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Instagram, instagramPosition, instagramStub);
            } else {
                rowType = PeltatoEnums.SectionFrontRowType.FeedMeMagAdvert;
                subRowModel.recyclerAdvert = new BannerCubeAdvertVH.RecyclerAdvert(mAds[interstitialPosition], feedMeModule.title, AdSize.MEDIUM_RECTANGLE, -1, 2);
            }
            tempModuleRows.add(subRowModel);
            subRowModel = new SectionRowModel();

            if (magazineModule != null) {
                StubModel magazineStub = null;
                if (magazineModule.items != null && magazineModule.items.size() > 0)
                    magazineStub = magazineModule.items.get(0);
                subRowModel.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.FeedMeMagazine, magazinePosition, magazineStub);
            }
            tempModuleRows.add(subRowModel);

            //---
            int pos = instagramListPosition;
            if (pos == -1) {
                if (feedMePosition != -1)
                    pos = tempContentsList.size();
            }

            if (pos != -1)
                tempContentsList.add(pos, new SectionFrontRowModule(tempModuleRows, rowType));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * stubModel is the sponsor item for the top-stories header. todaysPaperModule and its position
     * are passed through, while the block itself finds papers through customModelModulesArrayList.
     */
    public void sortTopStoriesComplex(final ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel topStoriesModule, int topStoriesModulePosition
            , ModuleModel beforeTopStoriesModule, int beforeTopStoriesPosition, ModuleModel bigBoxModule, int bigBoxPosition
            , ModuleModel topStoriesContinuedModule, int topStoriesContinuedPosition, ModuleModel todaysPaperModule, int todaysPaperPosition
            , ModuleModel moreTopStoriesModule, int moreTopStoriesPosition
            , AlertModel alert, int alertModulePosition, boolean hasNativo, StubModel stubModel/*HAS_SPONSOR_ITEM*/) {

        try {

            int tempModulePosition = sortTopStoriesComboModules(tempContentsList, displayFormat, section, sectionFrontModel, topStoriesModule, topStoriesModulePosition
                    , beforeTopStoriesModule, beforeTopStoriesPosition, topStoriesContinuedModule, topStoriesContinuedPosition
                    , todaysPaperModule, todaysPaperPosition, moreTopStoriesModule, moreTopStoriesPosition
                    , alert, alertModulePosition, hasNativo, stubModel);

            // The big box is inserted only when a peltato-tv module took the left slot beside the
            // lead. Otherwise the big box either already sits there or is not shown.
            if (bigBoxModule != null && tempModulePosition > -1)
                sortBigBoxModule(tempContentsList, displayFormat, section, sectionFrontModel, bigBoxModule, tempModulePosition, beforeTopStoriesModule != null);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds a one-cell ArticleTopSoloBigBox row from the first item with its related articles and
     * inserts it at bigboxPosition, which is used as a list index. The cell is BigboxTV only in
     * landscape with hasBigBoxTv set. A module without items adds nothing.
     */
    protected void sortBigBoxModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int bigboxPosition, boolean hasBigBoxTv) {
        try {

            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                ArrayList<Object> tempContentsBigArray = new ArrayList<>();

                PeltatoEnums.SectionFrontType bigboxPlacementPosition = PeltatoEnums.SectionFrontType.Bigbox;
                bigboxPlacementPosition = displayFormat == PeltatoEnums.DisplayFormat.Landscape && hasBigBoxTv ? PeltatoEnums.SectionFrontType.BigboxTV : bigboxPlacementPosition;

                StubModel bbxInstance = moduleModel.items.get(0);
                SectionRowModel model = new SectionRowModel(new SectionFrontItemModuleNew(bigboxPlacementPosition, bigboxPosition, bbxInstance, ResourcesCompat.getFont(mApplication.getApplicationContext(), R.font.lato_regular)));
                //check related
                ArrayList<Object> related = checkForRelatedArticles(bigboxPosition, bbxInstance);
                model.relatedContent = related;
                tempContentsBigArray.add(model);

                tempContentsList.add(bigboxPosition, new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ArticleTopSoloBigBox, tempContentsBigArray));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Adds nothing to the list. It records an unpositioned todays-paper entry holding the module
     * title, to be placed by the top-stories block, buildElectionsModule or positionPaperModule.
     */
    @Override
    public void sortTodaysPaperModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition) {
        try {
            customModelModulesArrayList.add(new CustomModelModules(modulePosition, new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.TodaysPaper, modulePosition, moduleModel.title), false));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records a peltato-tv entry holding the module and its first item when the module has items.
     * The entry is added whether or not that item is a VideoModel.
     */
    @Override
    public void sortPeltatoTVModule(ArrayList<Object> tempContentsList, PeltatoEnums.DisplayFormat displayFormat, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition) {

        try {
            if (moduleModel.items != null && moduleModel.items.size() > 0) {

                StubModel item = moduleModel.items.get(0);
                if (item instanceof VideoModel) {
                    VideoModel vid = (VideoModel) item;
                    // Tags the lead video as peltato-tv before wrapping. The item is then recorded
                    // for placement rather than added to the list.
                    vid.parentContentType = ParserConsts.PeltatoContentType.NEWSDAYTV;
                    wrapPeltatoTVModuleContent(moduleModel, vid);
                }
                customModelModulesArrayList.add(new CustomModelModules(modulePosition, new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.PeltatoTV, modulePosition, moduleModel, item), false));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only records the webview row with the module that preceded it; nothing goes into the list.
     */
    protected void sortStdWebViewModuleSectionFront(ArrayList<Object> tempContentsList, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition, ModuleModel lastModule) {
        webviewsModuleArrayList.add(new CustomModelModules(modulePosition, new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.StandardWebView, modulePosition, moduleModel), lastModule));
    }

    /**
     * Builds, but only stores, a ModuleModelSixtyFourty row whose single cell lists a header item
     * and one HeadlineList item per story. Modules without items are skipped.
     */
    protected void sortHeadlineListModuleSectionFront(ArrayList<Object> tempContentsList, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, ModuleModel lastModule, int lastModulePosition, int modulePosition) {
        if (moduleModel.items != null && moduleModel.items.size() > 0) {

            ArrayList<StubModel> headlineListModuleItems = new ArrayList<>();
            headlineListModuleItems.addAll(moduleModel.items);

            ArrayList<Object> tempContentsBigArray = new ArrayList<>();
            ArrayList<Object> headlineListModuleItemModels = new ArrayList<>();
            headlineListModuleItemModels.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarRelated, modulePosition, moduleModel));
            SectionRowModel sectionRowModel = new SectionRowModel(null);

            for (int c = 0; c < headlineListModuleItems.size(); c++) {
                headlineListModuleItemModels.add(new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeadlineList, modulePosition, headlineListModuleItems.get(c), moduleModel.backgroundColor, moduleModel.titleColor, c));
            }
            sectionRowModel.relatedContent = headlineListModuleItemModels;

            tempContentsBigArray.add(sectionRowModel);
            // The stored entry also keeps the preceding module and its content index.
            headlineListModuleArrayList.add(new CustomModelModules(modulePosition, new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ModuleModelSixtyFourty, tempContentsBigArray), lastModule, lastModulePosition));
        }
    }


    /**
     * Builds and stores a SingleDoubleSeriesPortraitLandscape row whose single empty-core cell
     * lists one Stories item per module item, numbered from 0 and coloured with the module's
     * colours.
     */
    @Override
    protected void sortStoriesModuleSectionFront(ArrayList<Object> tempContentsList, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition) {

        ArrayList<Object> tempContentsBigArray = new ArrayList<>();
        ArrayList<Object> tempContentsRelatedFourArray = new ArrayList<>();
        SectionRowModel model = new SectionRowModel(null);//EMPTY_STUB_PLACEHOLDER

        //related render
        ArrayList<StubModel> checkRelatedContentModels = new ArrayList<>();
        checkRelatedContentModels.addAll(moduleModel.items);

        SectionFrontItemModuleNew sx;
        for (int f = 0; f < checkRelatedContentModels.size(); f++) {
            sx = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.Stories, modulePosition, checkRelatedContentModels.get(f), moduleModel.backgroundColor, moduleModel.titleColor, f);
            tempContentsRelatedFourArray.add(sx);
        }

        model.relatedContent = tempContentsRelatedFourArray;
        tempContentsBigArray.add(model);
        storiesModuleArrayList.add(new CustomModelModules(modulePosition, new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.SingleDoubleSeriesPortraitLandscape, tempContentsBigArray)));
    }

    /**
     * Stores an ElectionsArticleTopPeltatoTv row holding the lead item: VideoArticle for video,
     * video-article or live video, and ArticleTop otherwise. Modules without items store nothing.
     */
    @Override
    protected void sortHeroModuleSectionFront(ArrayList<Object> tempContentsList, SectionModel section, SectionFrontModel sectionFrontModel, ModuleModel moduleModel, int modulePosition) {

        if (moduleModel.items != null && moduleModel.items.size() > 0) {
            ArrayList<StubModel> heroModuleItems = new ArrayList<>();
            heroModuleItems.addAll(moduleModel.items);

            SectionRowModel sectionRowModel = null;

            StubModel stubModel = heroModuleItems.get(0);
            PeltatoEnums.SectionFrontType articlePosition = PeltatoEnums.SectionFrontType.Article;
            articlePosition = stubModel.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) || stubModel.contentType.equals(ParserConsts.PeltatoContentType.VIDEO_ARTICLE) || stubModel.contentType.equals(ParserConsts.PeltatoContentType.LIVEVIDEO) ? PeltatoEnums.SectionFrontType.VideoArticle : PeltatoEnums.SectionFrontType.ArticleTop;
            //---make first item bigger
            sectionRowModel = new SectionRowModel(null);
            sectionRowModel.coreItem = new SectionFrontItemModuleNew(articlePosition, modulePosition, stubModel, moduleModel.backgroundColor, moduleModel.titleColor, 0);


            ArrayList<Object> tempContentsBigArray = new ArrayList<>();
            tempContentsBigArray.add(sectionRowModel);
            heroModuleArrayList.add(new CustomModelModules(modulePosition, new SectionFrontRowModule(PeltatoEnums.SectionFrontRowType.ElectionsArticleTopPeltatoTv, tempContentsBigArray), moduleModel));
        }
    }


    /**
     * Short form with no module and -999 for both colours.
     */
    protected ArrayList<Object> checkForRelatedArticles(int modulePosition, StubModel stubModel) {
        return checkForRelatedArticles(modulePosition, stubModel, null);
    }

    protected ArrayList<Object> checkForRelatedArticles(int modulePosition, StubModel item, ModuleModel moduleModel) {
        return checkForRelatedArticles(modulePosition, item, moduleModel, -999, -999);
    }

    /**
     * Returns null when the item has no related media. Otherwise the list starts with a
     * HeaderBarRelated entry and adds one ArticleRelated entry per related-media index, each
     * pointing at the same item with index i. Example: two related articles give a header and
     * entries for indexes 0 and 1.
     */
    protected ArrayList<Object> checkForRelatedArticles(int modulePosition, StubModel item, ModuleModel moduleModel, int backgroundColor, int titleColor) {
        try {

            if (item.relatedMedia != null && item.relatedMedia.size() > 0) {
                ArrayList<Object> tempContentsRelatedFourArray = new ArrayList<>();
                SectionFrontItemModuleNew sx;
                // -999 as the index marks the header entry. The colours pass through unchanged,
                // and -999 there comes from the shorter overloads.
                sx = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarRelated, modulePosition, backgroundColor, titleColor, -999);
                sx.moduleModel = moduleModel;
                tempContentsRelatedFourArray.add(sx);

                for (int i = 0, size = item.relatedMedia.size(); i < size; i++) {
                    sx = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleRelated, modulePosition, item, backgroundColor, titleColor, i);
                    sx.moduleModel = moduleModel;
                    tempContentsRelatedFourArray.add(sx);
                }

                return tempContentsRelatedFourArray;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * contents holds one slot per cell of the row above: a StubModel where that cell's story has
     * related media, and null otherwise. When any slot has a stub, it adds a header row with
     * header cells under those slots, then one row per related index up to the largest related
     * count, with empty cells where a story has fewer. Each story's last related cell gets a grey
     * bar.
     */
    protected void checkForRowRelated(ArrayList<Object> tempContentsList, int modulePosition, ModuleModel moduleModel, ArrayList<Object> contents, PeltatoEnums.SectionFrontRowType paperType) {

        try {
            //---if one item in the row has related content, add header and related rows for the whole row
            if (contents != null && contents.size() > 0) {
                int size = contents.size();
                boolean[] hasRelated = new boolean[size];
                boolean doRelatedViewExist = false;
                int relatedSizing = 0;
                for (int i = 0; i < size; i++) {
                    Object _mdl = contents.get(i);
                    if (_mdl instanceof StubModel) {
                        StubModel mdl = (StubModel) _mdl;
                        // relatedSizing ends as the largest related count among the stubs.
                        relatedSizing = relatedSizing < mdl.relatedMedia.size() ? mdl.relatedMedia.size() : relatedSizing;
                        doRelatedViewExist = true;
                        hasRelated[i] = true;
                    } else {
                        hasRelated[i] = false;
                    }
                }


                if (doRelatedViewExist) {
                    //---create header row
                    ArrayList<Object> relatedHeaderViewRows = new ArrayList<>();
                    SectionRowModel rowModel;
                    for (int i = 0; i < size; i++) {
                        rowModel = new SectionRowModel();
                        if (hasRelated[i]) {
                            rowModel.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.HeaderBarRelated, modulePosition);
                        }
                        relatedHeaderViewRows.add(rowModel);
                    }
                    // Header row type: three slots give RelatedHeaderThree, the RelatedFourSixty
                    // row type gives RelatedHeaderFourSixty, and anything else RelatedHeaderTwo.
                    // Example: slots (null, story with two related) with RelatedFourSixty give a
                    // four-sixty header over the story, then rows for related 0 and 1, the second
                    // with a grey bar.
                    PeltatoEnums.SectionFrontRowType sectionFrontRowType = PeltatoEnums.SectionFrontRowType.RelatedHeaderTwo;
                    if (size == 3) {
                        sectionFrontRowType = PeltatoEnums.SectionFrontRowType.RelatedHeaderThree;
                    } else if (paperType == PeltatoEnums.SectionFrontRowType.RelatedFourSixty) {
                        sectionFrontRowType = PeltatoEnums.SectionFrontRowType.RelatedHeaderFourSixty;
                    }

                    SectionFrontRowModule mSectionFrontRowModule = new SectionFrontRowModule(relatedHeaderViewRows, sectionFrontRowType);
                    tempContentsList.add(mSectionFrontRowModule);

                    //---one row per related index
                    for (int g = 0; g < relatedSizing; g++) {
                        ArrayList<Object> tempModuleRows = new ArrayList<>();
                        for (Object objList : contents) {
                            SectionRowModel rowModel2 = new SectionRowModel();
                            if (objList instanceof StubModel) {
                                StubModel stub = (StubModel) objList;
                                // A story with no related item at index g leaves an empty cell in
                                // this row.
                                if (stub.relatedMedia.size() > g) {
                                    rowModel2.coreItem = new SectionFrontItemModuleNew(PeltatoEnums.SectionFrontType.ArticleRelated, modulePosition, stub, g);
                                    if (g >= (stub.relatedMedia.size() - 1))
                                        rowModel2.greyBarModule = new GreyBarModule(true);//GREYBAR
                                }
                            }
                            tempModuleRows.add(rowModel2);
                        }
                        SectionFrontRowModule oModule = new SectionFrontRowModule(tempModuleRows, paperType);
                        tempContentsList.add(oModule);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Looks only at the list's last entry and does nothing unless it is a row module. For the
     * two-wide and three-wide article, video and related row types, every cell loses its grey bar.
     * For MoreStories, VideoTop and OpinionsTop, only the first cell and the last cell with
     * content lose theirs. An empty list throws, and the exception is caught and printed.
     */
    protected void removeGreyBarFromLast(ArrayList<Object> tempList) {
        try {
            Object o = tempList.get(tempList.size() - 1);
            if (o instanceof SectionFrontRowModule) {
                SectionFrontRowModule front = (SectionFrontRowModule) o;
                ArrayList<Object> contents = front.mContentsList;
                if ((front.mType == PeltatoEnums.SectionFrontRowType.ArticleTwo)
                        || (front.mType == PeltatoEnums.SectionFrontRowType.ArticleTwoSlim)
                        || (front.mType == PeltatoEnums.SectionFrontRowType.ArticleFortySixty)
                        || (front.mType == PeltatoEnums.SectionFrontRowType.ArticleTwoSimple)
                        || (front.mType == PeltatoEnums.SectionFrontRowType.VideoThree)
                        || (front.mType == PeltatoEnums.SectionFrontRowType.RelatedTwo)
                        || (front.mType == PeltatoEnums.SectionFrontRowType.RelatedThree)
                ) {
                    for (Object obj : contents) {
                        if (obj instanceof SectionRowModel) {
                            SectionRowModel rows = (SectionRowModel) obj;
                            if (rows.greyBarModule != null) {
                                rows.greyBarModule = null;
                            }
                        }
                    }
                } else if ((front.mType == PeltatoEnums.SectionFrontRowType.MoreStories) || (front.mType == PeltatoEnums.SectionFrontRowType.VideoTop) || (front.mType == PeltatoEnums.SectionFrontRowType.OpinionsTop)) {
                    SectionRowModel a1 = null;
                    // A row with no cells throws here, and the exception is caught below.
                    Object oz1 = contents.get(0);
                    if (oz1 instanceof SectionRowModel) {
                        a1 = (SectionRowModel) oz1;
                        if (a1.greyBarModule != null)
                            a1.greyBarModule = null;
                    }

                    //last item that has content
                    for (Object obj : contents) {
                        if (obj instanceof SectionRowModel) {
                            SectionRowModel rows = (SectionRowModel) obj;
                            if (rows.coreItem != null) {
                                a1 = rows;
                            }
                        }
                    }

                    if (a1 != null && a1.greyBarModule != null) {
                        a1.greyBarModule = null;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts two entries at position when sponsoredContent is true: a row of the given type with
     * an empty left cell and a regular nativo cell with a grey bar on the right, then a spacer.
     * Callers that track later list indexes must allow for this shift of two.
     */
    private void setupNativoAdsForModule(ArrayList<Object> tempContentsList, boolean sponsoredContent, int position, PeltatoEnums.SectionFrontRowType type) {
        if (sponsoredContent) {
            //---NATIVO
            ArrayList<Object> tempModuleRows = new ArrayList<>();
            tempModuleRows.add(new SectionRowModel(null));
            SectionRowModel rowModel2 = new SectionRowModel(null);
            rowModel2.greyBarModule = new GreyBarModule(true);
            rowModel2.nativoItem = new NativoItemModule(PeltatoEnums.NativoType.Regular);
            tempModuleRows.add(rowModel2);
            tempContentsList.add(position, new SectionFrontRowModule(type, tempModuleRows));
            tempContentsList.add(position + 1, new BlankSpaceModule());
        }
    }

    /**
     * Uses the forty-sixty nativo row; organiseContents passes ArticleNativo explicitly instead.
     */
    @Override
    public void setupNativoAdsForModule(ArrayList<Object> tempContentsList, boolean sponsoredContent, int position) {
        //---NATIVO
        setupNativoAdsForModule(tempContentsList, sponsoredContent, position, PeltatoEnums.SectionFrontRowType.ArticleNativoFortySixty);
    }

}
