/*
 * Builds the navigation section lists kept in the shared in-memory data holder and starts
 * front-page downloads for a small set of them. organiseDownloadedSections first restores saved
 * towns, then merges the downloaded navigation with the order saved on the device, derives the
 * swipeable front list, and starts downloads for up to three front sections. Each successful
 * download goes through onSectionFeedObtained, which counts successes against mPreStartCnt and
 * tells the caller once the two match. refreshCurrenSections reuses the same two counters for a
 * window around the selected section plus photo and video sections, so runs that overlap on one
 * instance share a single count. blankDownloadedSections drops cached responses for the custom
 * navigation links and clears the stored section download times.
 */
package com.sollario.peltato.components.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.SavedObjectsIO;
import com.sollario.peltato.models.navigation.NavigationSectionModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;

import java.util.ArrayList;

public class Helper_Sections {

    private final String TAG = "Helper_CoreDownloads";
    protected MyApplication myApplication;
    protected Handler mHandler;
    /**
     * Number of successful section downloads needed before the caller's downloadSuccessful fires;
     * each method that starts downloads overwrites it before starting them.
     */
    protected int mPreStartCnt = 3;
    /**
     * Successes counted since the last reset; compared for equality with mPreStartCnt in
     * onSectionFeedObtained.
     */
    protected int mDownloadedCnt = 0;

    public Helper_Sections() {
        try {
            myApplication = MyApplication.getInstance();
            // The handler is bound to the looper of whichever thread constructs this helper.
            mHandler = new Handler(Looper.myLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call order matters: reorderSections reads the towns list that loadUserTowns stores, and
     * the two data-holder lists read below are written by organiseNavigationSections. If either
     * list is absent or anything throws, the caller gets one downloadFailed with UNKNOWN. Each
     * started download that fails forwards its own failure, so one run can report several
     * failures, and the success callback for that run is not reached.
     */
    public void organiseDownloadedSections(final Context context, final Listeners.Listener_CoreDownload coreDownloadListener) {
        try {
            loadUserTowns(context);
            organiseNavigationSections(context);

            Object objTmpCustomNavs = MyDataHolder.getInstance().getData("dbid_customnavigationlist");
            ArrayList<SectionModel> arrCustomNavs = objTmpCustomNavs instanceof ArrayList ? (ArrayList<SectionModel>) objTmpCustomNavs : null;

            Object objTmpFrontSecs = MyDataHolder.getInstance().getData("dbid_frontsectionlist");
            ArrayList<SectionModel> arrFinalSections = objTmpFrontSecs instanceof ArrayList ? (ArrayList<SectionModel>) objTmpFrontSecs : null;

            // Both lists must be present; the custom list is only checked here and not otherwise
            // used by this method.
            if ((arrCustomNavs != null) && (arrFinalSections != null)) {
                //Sections to be downloaded into memory and disk cache.
                mDownloadedCnt = 0;
                ArrayList<SectionModel> arrSectionsToPrestart = new ArrayList<>();
                // With an empty front list nothing is added, mPreStartCnt becomes 0, the loop
                // starts no download and no callback is made.
                int size = arrFinalSections.size();

                // This is the size to prestart and download.
                if (size < 3) {
                    // Apply to all.
                    arrSectionsToPrestart.addAll(arrFinalSections);
                    mPreStartCnt = size;
                } else {
                    // Last, first and second sections.
                    arrSectionsToPrestart.add(arrFinalSections.get((size - 1)));
                    arrSectionsToPrestart.add(arrFinalSections.get(0));
                    arrSectionsToPrestart.add(arrFinalSections.get(1));
                    // Size is at least 3 in this branch, so this always yields 3.
                    mPreStartCnt = Math.min(size, 3);
                }

                // Prestart the selected sections.
                for (int i = 0; i < mPreStartCnt; i++) {
                    SectionModel nextSection = arrSectionsToPrestart.get(i);
                    // A separate listener per section routes every success into the shared counter
                    // while failures go straight to the caller.
                    Listeners.Listener_CoreDownload coreDownloadListener_ = new Listeners.Listener_CoreDownload() {
                        @Override
                        public void downloadUrl(String url) {

                        }

                        @Override
                        public void downloadSuccessful() {
                            onSectionFeedObtained(context, coreDownloadListener);
                        }

                        @Override
                        public void downloadFailed(String message, BaseError err) {
                            if (coreDownloadListener != null) {
                                coreDownloadListener.downloadFailed(message, err);
                            }
                        }
                    };
                    myApplication.mCoreDownloadsHelper.downloadSectionFront(context, "nv4_sections", nextSection, coreDownloadListener_);
                }
            } else {
                if (coreDownloadListener != null) {
                    coreDownloadListener.downloadFailed(null, DownloadErrorHolder.DownloadError.UNKNOWN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (coreDownloadListener != null) {
                coreDownloadListener.downloadFailed(null, DownloadErrorHolder.DownloadError.UNKNOWN);
            }
        }
    }

    // Restores the user's saved towns into memory, or saves an empty list.
    protected void loadUserTowns(Context context) {
        try {
            ArrayList<SectionModel> arrCustomMyTowns = null;
            Object objTempTowns = SavedObjectsIO.loadFile(context, "nv4_custommytown.bodge");

            if (objTempTowns instanceof ArrayList) {
                arrCustomMyTowns = (ArrayList<SectionModel>) objTempTowns;
            }

            if ((arrCustomMyTowns != null) && (arrCustomMyTowns.size() > 0)) {
                //Users towns saved on device, restore current towns into memory.
                MyDataHolder.getInstance().saveData("dbid_mytownslist", arrCustomMyTowns);
            } else {
                ArrayList<SectionModel> arrEmptyMyTowns = new ArrayList<SectionModel>();
                MyDataHolder.getInstance().saveData("dbid_mytownslist", arrEmptyMyTowns);
                //Save Empty
                SavedObjectsIO.saveToFile(context, arrEmptyMyTowns, "nv4_custommytown.bodge");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsed navigation is looked up in the data holder under its own URL, built from a
     * resource with the device type substituted. If nothing is stored there, nothing is recomputed
     * or saved. Entry 0 of the navigation holds the top-level sections. When the first entry has
     * no subsections or the navigation list is empty, get(0) throws and the outer catch leaves the
     * stored lists as they were.
     */
    protected void organiseNavigationSections(Context context) {
        try {
            //Obtain all the Navigation sections downloaded.
            String url = context.getResources().getString(R.string.urls_navigation).replace("{DEVICE}", myApplication.mDeviceType);
            ArrayList<NavigationSectionModel> arrNavSections = null;
            Object objTempSections = MyDataHolder.getInstance().getData(url);

            if (objTempSections instanceof ArrayList) {
                arrNavSections = (ArrayList<NavigationSectionModel>) objTempSections;
                // Find the latest advertising section.
                SectionModel advertisingSection = null;
                // Only the first advertising subsection found is kept.
                for (int i = 0; i < arrNavSections.get(0).subsections.size(); i++) {
                    if (arrNavSections.get(0).subsections.get(i).type.equals(ParserConsts.PeltatoContentType.ADVERTISING)) {
                        advertisingSection = arrNavSections.get(0).subsections.get(i);
                        break;
                    }
                }

                ArrayList<SectionModel> arrCustomSections = new ArrayList<SectionModel>();
                // When no saved file exists the list stays empty, and reorderSections then returns
                // the downloaded editorial order.
                Object objTempNavigations = SavedObjectsIO.loadFile(context, "nv4_customnavigation.bodge");

                if (objTempNavigations instanceof ArrayList) {
                    //Previously saved sections.
                    arrCustomSections = (ArrayList<SectionModel>) objTempNavigations;
                    // Only the first saved advertising entry is removed, and the latest one is
                    // appended, so the ad moves to the end: saved [News, Ad, Sport] becomes [News,
                    // Sport, newAd].
                    for (int i = 0; i < arrCustomSections.size(); i++) {
                        //Remove the current ad section.
                        if (arrCustomSections.get(i).type.equals(ParserConsts.PeltatoContentType.ADVERTISING)) {
                            arrCustomSections.remove(arrCustomSections.get(i));
                            break;
                        }
                    }
                    //Add the latest advertising section to the latest ordered sections.
                    if (advertisingSection != null) {
                        arrCustomSections.add(advertisingSection);
                    }
                }

                if (arrCustomSections != null) {
                    //Reorder using the sections saved on device.
                    ArrayList<SectionModel> arrLatestSections = reorderSections(context, arrCustomSections, arrNavSections);
                    //Save the custom and latest updated sections to reflect any changes made on device.
                    SavedObjectsIO.saveToFile(context, arrLatestSections, "nv4_customnavigation.bodge");
                    // When no saved order exists this list is the very list object held in the
                    // downloaded navigation, so the custom list and the navigation share it.
                    arrLatestSections.trimToSize();
                    //Save the restored sections model into memory for use.
                    MyDataHolder.getInstance().saveData("dbid_customnavigationlist", arrLatestSections);
                    // Derives and stores the front swipe list from the same merged order.
                    saveNavigationFront(arrLatestSections);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Saves Front SideSwiping Sections into Memory.
    //Keeps only swipe sections that have not been removed.
    public void saveNavigationFront(ArrayList<SectionModel> arrSections) {
        try {
            ArrayList<SectionModel> arrSwipeSections = new ArrayList<>();

            for (SectionModel nextSection : arrSections) {
                if ((nextSection.swipe) && (nextSection.sectionStatus != SectionModel.SectionStatus.Removed)) {
                    arrSwipeSections.add(nextSection);
                }
            }

            if (arrSwipeSections.size() > 0) {
                arrSwipeSections.trimToSize();
                MyDataHolder.getInstance().saveData("dbid_frontsectionlist", arrSwipeSections);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Organising sections for navigation.
    protected ArrayList<SectionModel> reorderSections(Context context, ArrayList<SectionModel> arrSavedSections, ArrayList<NavigationSectionModel> arrNetworkSections) {
        try {
            //Top-level sections from the downloaded navigation.
            ArrayList<SectionModel> arrIOSSections = arrNetworkSections.get(0).subsections;
            //Get user saved towns.
            Object objTempTowns = MyDataHolder.getInstance().getData("dbid_mytownslist");
            ArrayList<SectionModel> arrMyPlaces = null;

            if (objTempTowns instanceof ArrayList) {
                arrMyPlaces = (ArrayList<SectionModel>) objTempTowns;
            }

            // Assign positions to all sections (add in sub tabs from navigation).
            int iOSSectionsSize = arrIOSSections.size();
            int sectionsforRemovevalue = arrNetworkSections.size();

            // Both positions start as the section's index among the top-level sections.
            for (int i = 0; i < iOSSectionsSize; i++) {
                SectionModel iOSSectionModel = arrIOSSections.get(i);
                iOSSectionModel.originalpos = i;
                iOSSectionModel.currentpos = i;

                // Every top-level section is compared with each later navigation entry, from index
                // 2 onward, that describes a parent and its subsections.
                for (int c = 2; c < sectionsforRemovevalue; c++) {// Skip the first two navigation entries.
                    NavigationSectionModel remainingSection = arrNetworkSections.get(c);

                    // A parent entry with the same title supplies this section's tabs. The tab
                    // list is new, but it holds the same subsection objects, each given its index
                    // within the parent as both positions.
                    if (iOSSectionModel.title.equals(remainingSection.title)) {
                        //Add sub sections from navigation as tabs.
                        iOSSectionModel.tabs = new ArrayList<SectionModel>();
                        int numForSubTabs = remainingSection.subsections.size();
                        for (int p = 0; p < numForSubTabs; p++) {
                            SectionModel nextSubTab = remainingSection.subsections.get(p);
                            nextSubTab.originalpos = p;
                            nextSubTab.currentpos = p;
                            iOSSectionModel.tabs.add(nextSubTab);
                        }
                    } else {
                        //Mark sub sections that are promoted to top-level sections.
                        if ((remainingSection.subsections != null) && (remainingSection.subsections.size() > 0)) {
                            int numForSubs = remainingSection.subsections.size();
                            for (int d = 0; d < numForSubs; d++) {
                                SectionModel promotedSub = remainingSection.subsections.get(d);
                                //Check for the promoted sub section.
                                if (promotedSub.title.equals(iOSSectionModel.title)) {
                                    //Get the parent title that this subsection belongs to.
                                    iOSSectionModel.parent = remainingSection.title;
                                    iOSSectionModel.sectionStatus = SectionModel.SectionStatus.Promoted;
                                    iOSSectionModel.originalpos = d;
                                    //promoted tab.
                                    promotedSub.sectionStatus = SectionModel.SectionStatus.Removed;
                                }
                            }
                        }
                    }
                }
            }

            //Restore the user's saved order if there is one.
            if (arrSavedSections.size() > 0) {
                ArrayList<SectionModel> arrProgressSections = new ArrayList<SectionModel>();
                int savedNum = arrSavedSections.size();
                int myNewspapersCnt = arrIOSSections.size();
                for (int p = 0; p < savedNum; p++) {
                    SectionModel nextSection = arrSavedSections.get(p);
                    //Support for my places.
                    if (nextSection.type.equals(ParserConsts.PeltatoContentType.COMMUNITY)) {
                        //Restore towns if set.
                        int numForMyTowns = arrMyPlaces.size();
                        int foundTownPos = -1;

                        // There is no break, so with duplicate titles the last matching town index
                        // is kept; only whether one was found is used.
                        for (int ii = 0; ii < numForMyTowns; ii++) {
                            SectionModel iNextTown = arrMyPlaces.get(ii);
                            if (iNextTown.title.equals(nextSection.title)) {
                                foundTownPos = ii;
                            }
                        }
                        //Found add back section.
                        if (foundTownPos != -1) {
                            // The saved entry is copied as saved; nothing is refreshed from the
                            // towns list.
                            SectionModel tempTown = new SectionModel(nextSection);
                            arrProgressSections.add(tempTown);
                        }
                    } else {
                        int iosPos = -1;
                        // The last top-level section with a matching title wins.
                        for (int i = 0; i < myNewspapersCnt; i++) {
                            SectionModel iosSection = arrIOSSections.get(i);
                            if (iosSection.title.equals(nextSection.title)) {
                                iosPos = i;
                            }
                        }

                        if (iosPos != -1) {
                            //Title, link, type and swipe come from the downloaded section.
                            SectionModel iosSection = arrIOSSections.get(iosPos);

                            // The copy starts from the saved entry, then takes title, link, type
                            // and swipe from the download, so other saved fields carry over.
                            SectionModel tempIosSection = new SectionModel(nextSection);
                            tempIosSection.title = iosSection.title;
                            tempIosSection.link = iosSection.link;
                            tempIosSection.type = iosSection.type;
                            tempIosSection.swipe = iosSection.swipe;

                            // With no downloaded tabs, the copy keeps whatever tabs the copy
                            // constructor gives it.
                            if (!(iosSection.tabs == null)) {
                                checkSubSections(tempIosSection, nextSection.tabs, iosSection.tabs);
                            }
                            //Adding back section.
                            arrProgressSections.add(tempIosSection);
                        } else {
                            //Saved section may now be a tab of another section.
                            int subsectionsize = arrIOSSections.size();
                            int currentPos = -1;

                            int subsubCnt = -1;
                            // Both indices are set in the same iteration, so they always describe
                            // the last parent that has a tab with this title, paired with the
                            // first such tab inside it.
                            for (int i = 0; i < subsectionsize; i++) {
                                SectionModel subSectionModel = arrIOSSections.get(i);
                                boolean found = false;
                                if ((subSectionModel.tabs != null) && (subSectionModel.tabs.size() > 0)) {
                                    int num = subSectionModel.tabs.size();
                                    for (int tabIndex = 0; tabIndex < num; tabIndex++) {
                                        SectionModel nextTab = subSectionModel.tabs.get(tabIndex);
                                        if (nextTab.title.equals(nextSection.title)) {
                                            found = true;
                                            subsubCnt = tabIndex;
                                            break;
                                        }
                                    }
                                }
                                if (found) {
                                    currentPos = i;
                                }
                            }

                            if ((currentPos != -1) && (subsubCnt != -1)) {
                                SectionModel parentSection = arrIOSSections.get(currentPos);
                                SectionModel subsection = parentSection.tabs.get(subsubCnt);

                                // The saved entry keeps its place in the user's order but takes
                                // its content fields from the tab it now matches.
                                SectionModel tempTab = new SectionModel(nextSection);//Storing existing users view.
                                //Treat the tab as a stand-alone section.
                                tempTab.title = subsection.title;
                                tempTab.link = subsection.link;
                                tempTab.type = subsection.type;
                                tempTab.swipe = subsection.swipe;
                                arrProgressSections.add(tempTab);
                            }
                        }
                    }
                }
                // Only saved entries that matched something are returned, in saved order.
                return arrProgressSections;
            } else {
                //Local editorial section orders.
                return arrIOSSections;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Merges the saved tab order with the downloaded tabs and assigns the result to
     * nextSection.tabs. Saved tabs still present keep their saved order and take title, link, type
     * and swipe from the download. Saved tabs no longer downloaded are dropped, and new downloaded
     * tabs are appended in download order. Saved [A, B, C] with downloaded [C, D, A] gives [A, C,
     * D]. A null or empty downloaded list leaves nextSection.tabs untouched.
     */
    protected void checkSubSections(SectionModel nextSection, ArrayList<SectionModel> existingTabs, ArrayList<SectionModel> sectionTabs) {
        ArrayList<SectionModel> mergedTabs = null;
        if (sectionTabs != null) {
            try {
                if (sectionTabs.size() > 0) {
                    int numofrecentTabs = sectionTabs.size();
                    if ((existingTabs != null) && (existingTabs.size() > 0)) {
                        int numTabs = existingTabs.size();
                        mergedTabs = new ArrayList<SectionModel>();
                        for (int i = 0; i < numTabs; i++) {
                            SectionModel mytab = existingTabs.get(i);
                            int foundtabPos = -1;

                            for (int c = 0; c < numofrecentTabs; c++) {
                                SectionModel recentTab = sectionTabs.get(c);
                                // No break, so the last downloaded tab with the title wins.
                                if (recentTab.title.equals(mytab.title)) {
                                    foundtabPos = c;
                                }
                            }

                            if (foundtabPos != -1) {
                                SectionModel recenttabModel = sectionTabs.get(foundtabPos);
                                SectionModel tempMyTab = new SectionModel(mytab);
                                tempMyTab.title = recenttabModel.title;
                                tempMyTab.link = recenttabModel.link;
                                tempMyTab.type = recenttabModel.type;
                                tempMyTab.swipe = recenttabModel.swipe;

                                // Only tabs the download still contains are kept, as copies of the
                                // saved tab.
                                mergedTabs.add(tempMyTab);
                            }
                        }
                    }
                    // Without saved tabs the result is simply the downloaded tabs in their own
                    // order.
                    if (mergedTabs == null) {
                        mergedTabs = new ArrayList<SectionModel>();
                    }

                    //Add any downloaded tabs that were not already saved.
                    int countofSection = mergedTabs.size();

                    ArrayList<SectionModel> restoredTabs = new ArrayList<SectionModel>();
                    for (int i = 0; i < numofrecentTabs; i++) {
                        SectionModel recentNext = sectionTabs.get(i);
                        boolean missing = true;
                        for (int d = 0; d < countofSection; d++) {
                            SectionModel mytab = mergedTabs.get(d);
                            if (mytab.title.equals(recentNext.title)) {
                                //tab found.
                                missing = false;
                            }
                        }
                        if (missing) {
                            // Appended tabs are the downloaded objects themselves, not copies.
                            restoredTabs.add(recentNext);
                        }
                    }

                    if (restoredTabs.size() > 0) {
                        for (SectionModel addBackTab : restoredTabs) {
                            mergedTabs.add(addBackTab);
                        }
                    }
                    nextSection.tabs = mergedTabs;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The equality test fires exactly once per reset. With mPreStartCnt 3 the third success
     * notifies, and any further success does not, until a later start resets both counters.
     */
    protected void onSectionFeedObtained(Context context, final Listeners.Listener_CoreDownload coreDownloadListener) {
        //Notifies the listener once every started section download has succeeded.
        try {
            mDownloadedCnt++;
            // Last obtained.
            if (mDownloadedCnt == mPreStartCnt) {
                if (coreDownloadListener != null) {
                    coreDownloadListener.downloadSuccessful();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes permanent-cache entries keyed by each custom navigation section's link, then clears
     * every stored section download time. Any failure is only printed.
     */
    public void blankDownloadedSections(Context context)
    {
        try
        {
            Object objTmpCustomNavs = MyDataHolder.getInstance().getData("dbid_customnavigationlist");
            ArrayList<SectionModel> arrCustomNavs=objTmpCustomNavs instanceof ArrayList?(ArrayList<SectionModel>)objTmpCustomNavs:null;
            if (arrCustomNavs != null)
            {
                for (SectionModel nextSection : arrCustomNavs)
                {
                    String coreUrl = nextSection.link;
                    // The permanent cache is looked up again for each section and skipped when
                    // absent.
                    if(RequestQueueSingleton.getInstance().getPermCache()!=null) {
                        RequestQueueSingleton.getInstance().getPermCache().remove(coreUrl);
                    }
                }
            }

            // The preferences file name is the shared-feeds resource string with a fixed suffix;
            // commit writes synchronously.
            SharedPreferences prefs2 = context.getSharedPreferences(context.getString(R.string.sharedFeeds) + "sectiondownloadtime", Context.MODE_PRIVATE);
            prefs2.edit().clear().commit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //Downloads the sections around the selected section, plus the Photos and Videos sections.
    public void refreshCurrenSections(final Context context, final Listeners.Listener_CoreDownload coreDownloadListener) {
        try
        {
            ArrayList<SectionModel> arrSections = null;
            Object objFrontSwipes = MyDataHolder.getInstance().getData("dbid_frontsectionlist");
            if (objFrontSwipes instanceof ArrayList) {
                arrSections = (ArrayList<SectionModel>) objFrontSwipes;
            }

            if (arrSections != null) {
                SectionModel mySection = myApplication.selectedSectionModel;
                int size = arrSections.size();
                int selectedPos = -1;
                for (int s = 0; s < size; s++) {
                    SectionModel nextSection = arrSections.get(s);
                    // Titles are compared ignoring case, and the last match wins.
                    if (nextSection.title.equalsIgnoreCase(mySection.title)) {
                        selectedPos = s;
                    }
                }

                ArrayList<SectionModel> downloadSections = new ArrayList<>();
                // The first page and an unmatched selection both take last, first and second, so
                // with five sections indices 4, 0 and 1 are started. An unmatched selection is
                // added as a fourth section. A front list of one section throws on get(1).
                if ((selectedPos == 0) || (selectedPos == -1)) {
                    downloadSections.add(arrSections.get((size - 1)));
                    downloadSections.add(arrSections.get(0));
                    downloadSections.add(arrSections.get(1));
                    if (selectedPos == -1) {
                        downloadSections.add(mySection);//Selected section is not in the front list.
                    }
                } else if (selectedPos == (size - 1)) {
                    //Selected section is last, wrap to the first.
                    downloadSections.add(arrSections.get(selectedPos - 1));
                    downloadSections.add(arrSections.get(selectedPos));
                    downloadSections.add(arrSections.get(0));
                } else {
                    //Previous, selected and next sections.
                    downloadSections.add(arrSections.get(selectedPos - 1));
                    downloadSections.add(arrSections.get(selectedPos));
                    downloadSections.add(arrSections.get(selectedPos + 1));
                }

                //Add Photos and Videos.
                //Photos.
                SectionModel sectionPhoto = PeltatoUtils.createMediaSectionFront(context, R.string.urls_photosTab, R.string.Photos, myApplication.mDeviceType);
                if (sectionPhoto != null) {
                    downloadSections.add(sectionPhoto);

                }
                //Videos.
                SectionModel sectionVideos = PeltatoUtils.createMediaSectionFront(context, R.string.urls_videosTab, R.string.Videos, myApplication.mDeviceType);
                if (sectionVideos != null) {
                    downloadSections.add(sectionVideos);
                }

                //Download these sections.

                mPreStartCnt = downloadSections.size();
                mDownloadedCnt = 0;

                if (downloadSections.size() > 0) {
                    for (SectionModel nextSection : downloadSections) {
                        Listeners.Listener_CoreDownload coreDownloadListener1 = new Listeners.Listener_CoreDownload() {
                            @Override
                            public void downloadUrl(String url) {

                            }

                            @Override
                            public void downloadSuccessful() {
                                onSectionFeedObtained(context, coreDownloadListener);
                            }

                            @Override
                            public void downloadFailed(String message, BaseError err) {
                                if (coreDownloadListener != null) {
                                    coreDownloadListener.downloadFailed(message, err);
                                }
                            }
                        };
                        // Each section's success feeds the shared counter, and each failure goes
                        // straight to the caller.
                        myApplication.mCoreDownloadsHelper.downloadSectionFront(context, "nv4_sections", nextSection, coreDownloadListener1);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
