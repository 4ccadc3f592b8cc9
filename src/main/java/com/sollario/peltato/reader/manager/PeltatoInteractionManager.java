/*
 * Turns reader-menu selections into screens opened through the caller's ActivityResultLauncher: a
 * search activity, or a fragment-holder activity (full-screen or dialog) told by a
 * "loadThisFragment" extra which fragment to host. The current PageCollection supplies the edition
 * guid or publication id as extras; when it is null, archive-style handlers fall back to string
 * resources, while pages and sections show a toast instead of launching. After launching, most
 * handlers apply the top/bottom slide transition and record the opening through
 * ReaderUtils.trackOpening. Most handlers wrap any exception in a ContentException for
 * ReaderManager.reportError rather than rethrowing, and the class keeps no state beyond what it
 * hands to its superclass.
 */
package com.sollario.peltato.reader.manager;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.peltato.readerui.components.menu.IReaderUiInteractionManager;
import com.sollario.peltato.R;
import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.peltato.reader.ui.ActivityDialogFragmentHolder;
import com.sollario.peltato.reader.ui.ActivityFragmentHolder;
import com.sollario.peltato.reader.ui.PSReaderSearchActivity;
import com.sollario.peltato.reader.ui.fragment.ReaderArchiveFragment;
import com.sollario.peltato.reader.ui.fragment.ReaderArticleSettingsFragment;
import com.sollario.peltato.reader.ui.fragment.ReaderPagesFragment;
import com.sollario.peltato.reader.ui.fragment.ReaderSavedEditionsFragment;
import com.sollario.peltato.reader.ui.fragment.ReaderSectionsFragment;
import com.sollario.peltato.reader.ui.fragment.ReaderZoneFragment;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.menu.PSInteractionManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;

import java.util.List;

public class PeltatoInteractionManager extends PSInteractionManager implements IReaderUiInteractionManager {

    /**
     * Hands the reader manager to PSInteractionManager; this subclass adds no fields, so every
     * handler works only from its arguments and static helpers.
     */
    public PeltatoInteractionManager(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * Source label attached to every ContentException this class reports, so errors from the menu
     * handlers can be told apart in error reports.
     */
    private static final String TAG = "PS_PeltatoInteractionManager";

    @Override
    public void onViewSearchSelected(Activity activity, ActivityResultLauncher<Intent> activityResultLauncher, PageCollection pageCollection) {
        try {
            // The empty default means search still opens with no edition loaded; the search screen
            // then receives an empty "editionguid" rather than a missing extra.
            String editionGuid = "";

            if (pageCollection != null) {
                editionGuid = pageCollection.getEditionGuid();
            }

            Intent intent = new Intent(activity, PSReaderSearchActivity.class);
            intent.putExtra("editionguid", editionGuid);
            activityResultLauncher.launch(intent);
            // Called straight after launch because Android applies a pending-transition override
            // to the activity start just requested.
            activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);

            // Tracking comes after launch, so if launching throws, the catch skips it and no
            // opening is recorded.
            ReaderUtils.trackOpening(activity, "search");
        } catch (Exception ex) {
            // Reporting instead of rethrowing keeps a failed menu action from crashing the reader;
            // the caller just sees a normal return.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onViewArchiveSelected(Activity activity, ActivityResultLauncher<Intent> activityResultLauncher, PageCollection pageCollection) {
        try {
            String fragmentBack = activity.getString(R.string.reader_archive);
            // Without an open collection, the publication comes from the app's
            // R.string.publication_guid resource, so the archive can still open from an empty
            // reader.
            String pub_guid = pageCollection != null ? pageCollection.getPublicationId() : activity.getString(R.string.publication_guid);
            String newFragmentName = ReaderArchiveFragment.class.getName();
            Intent i = new Intent(activity, ActivityFragmentHolder.class);
            i.putExtra("loadThisFragment", newFragmentName);
            i.putExtra("fragmentBack", fragmentBack);
            // The archive, classic and feed handlers all host ReaderArchiveFragment with the same
            // extras; this mode value is what tells them apart.
            i.putExtra("isarchivemode", PeltatoEnums.ArchiveMode.ARCHIVE);
            // Every full-screen holder launch in this class passes 1; only the tablet
            // article-settings dialog passes 0.
            i.putExtra("animationNumber", 1);
            i.putExtra("pub_guid", pub_guid);
            activityResultLauncher.launch(i);
            activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onViewArchiveClassicSelected(final Activity activity, final PageCollection pageCollection) {}

    @Override
    public void onViewArchiveClassicSelected(Activity activity, ActivityResultLauncher<Intent> activityResultLauncher, PageCollection pageCollection) {
        try {
            String fragmentBack = activity.getString(R.string.reader_classiceditions);
            // Same flow as onViewArchiveSelected, but the back title and the publication fallback
            // come from the classic-edition resources, and the mode is CLASSIC.
            String pub_guid = pageCollection != null ? pageCollection.getPublicationId() : activity.getString(R.string.reader_classic_pubguid);
            String newFragmentName = ReaderArchiveFragment.class.getName();
            Intent i = new Intent(activity, ActivityFragmentHolder.class);
            i.putExtra("loadThisFragment", newFragmentName);
            i.putExtra("fragmentBack", fragmentBack);
            i.putExtra("isarchivemode", PeltatoEnums.ArchiveMode.CLASSIC);
            i.putExtra("animationNumber", 1);
            i.putExtra("pub_guid", pub_guid);
            activityResultLauncher.launch(i);
            activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onViewZonesSelected(Activity activity, ActivityResultLauncher<Intent> activityResultLauncher, PageCollection pageCollection) {
        try {
            String fragmentBack = activity.getString(R.string.AllZones);
            Intent i = new Intent(activity, ActivityFragmentHolder.class);
            i.putExtra("loadThisFragment", ReaderZoneFragment.class.getName());
            i.putExtra("fragmentBack", fragmentBack);
            // "editionguid" is added only when a collection exists, so with none the zones
            // fragment gets no such extra at all, unlike search, which gets an empty string.
            if (pageCollection != null) {
                i.putExtra("editionguid", pageCollection.getEditionGuid());
            }
            i.putExtra("animationNumber", 1);
            activityResultLauncher.launch(i);
            activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);

            ReaderUtils.trackOpening(activity, "zones");
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onViewPagesSelected(Activity activity, ActivityResultLauncher<Intent> activityResultLauncher, PageCollection pageCollection) {
        try {
            // With no collection there are no pages to list, so a toast is shown and nothing is
            // launched or tracked.
            if (pageCollection != null) {
                String fragmentBack = "Pages";
                String newFragmentName = ReaderPagesFragment.class.getName();

                List<BaseReaderPage> pageList = pageCollection.getPages();

                Intent intent = new Intent(activity, ActivityFragmentHolder.class);
                // The key is built from the edition guid, e.g. edition "abc" gives "Pages_abc";
                // the page list goes through the courier manager under this key instead of as a
                // plain extra, so whatever reads the list must build the same key.
                String passKey = "Pages_" + pageCollection.getEditionGuid();
                ReaderManagerInstance.getInstance().getCourierManager().passObjectViaIntent(intent, pageList, passKey);

                intent.putExtra("editionguid", pageCollection.getEditionGuid());
                intent.putExtra("loadThisFragment", newFragmentName);
                intent.putExtra("fragmentBack", fragmentBack);
                intent.putExtra("animationNumber", 1);
                activityResultLauncher.launch(intent);
                activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);

                ReaderUtils.trackOpening(activity, "pages");
            }
            else {
                Toast.makeText(activity, activity.getString(R.string.Edition_NoPages), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onViewDownloadsSelected(Activity activity, ActivityResultLauncher<Intent> activityResultLauncher) {
        // Unlike the other launching handlers, this one has no try/catch, so an exception here
        // reaches the caller instead of being reported.
        String fragmentName = ReaderSavedEditionsFragment.class.getName();

        String fragmentBack = activity.getString(R.string.my_save_editions);
        Intent i = new Intent(activity, ActivityFragmentHolder.class);
        i.putExtra("loadThisFragment", fragmentName);
        // The saved-editions title goes under "fragmentTitle" rather than the "fragmentBack" key
        // the other full-screen holders use.
        i.putExtra("fragmentTitle", fragmentBack);
        i.putExtra("animationNumber", 1);

        activityResultLauncher.launch(i);
        activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);

        ReaderUtils.trackOpening(activity, "saved");
    }

    @Override
    public void onShareEditionSelected(final Activity activity, final PageCollection pageCollection, final BaseReaderPage readerPage) {
        try {
            // The final boolean is the only difference from onSharePageSelected (true here, false
            // there); a null readerPage throws on getPageNum and ends up reported, not shared.
            ReaderUtils.doShare(activity, pageCollection, readerPage.getPageNum(), true);
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onSharePageSelected(final Activity activity, final PageCollection pageCollection, final BaseReaderPage readerPage) {
        try {
            ReaderUtils.doShare(activity, pageCollection, readerPage.getPageNum(), false);
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onViewArticleSettingsSelected(final Activity activity) {}

    @Override
    public void onViewArticleSettingsSelected(Activity activity, ActivityResultLauncher<Intent> activityResultLauncher) {
        try {
            String fragmentBackTitle = activity.getString(R.string.StoryWindow);
            Intent i;

            // The phone check is made three times and decides, in turn, the holder class, the
            // extras and whether the slide transition is applied.
            if (DeviceUtils.isPhone(activity)) {
                //Load normal fragment holder that loads in reader like a normal fragment on phones
                i = new Intent(activity, ActivityFragmentHolder.class);
            } else {
                //Load dialog fragment holder on tablets
                i = new Intent(activity, ActivityDialogFragmentHolder.class);
            }

            i.putExtra("loadThisFragment", ReaderArticleSettingsFragment.class.getName());
            i.putExtra("fragmentBack", fragmentBackTitle);

            if (DeviceUtils.isPhone(activity)) {
                i.putExtra("animationNumber", 1);
            } else {
                // Tablets get a dialog: no slide animation (0), "isDialog" set, a fixed 400 × 250
                // size, and "rotatelockphone" set.
                i.putExtra("animationNumber", 0);
                i.putExtra("isDialog", true);
                i.putExtra("dialogHeight", 250);
                i.putExtra("dialogWidth", 400);
                i.putExtra("rotatelockphone", true);
            }

            activityResultLauncher.launch(i);

            // Only the phone path overrides the transition; the tablet dialog opens with the
            // default animation.
            if (DeviceUtils.isPhone(activity)) {
                activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
            }

            ReaderUtils.trackOpening(activity, "articleview");
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onViewSectionsSelected(Activity activity, ActivityResultLauncher<Intent> activityResultLauncher, PageCollection pageCollection, BaseReaderPage readerPage) {
        try {
            if (pageCollection != null) {
                // The title is the sections resource text, a space and the collection name, e.g.
                // name "Morning" gives "<sections_for text> Morning".
                String dialogTitle = activity.getString(R.string.sections_for) + " " + pageCollection.getName();

                // Sections always open in the dialog holder, whatever the device, with a height of
                // 700 and no width extra.
                Intent i = new Intent(activity, ActivityDialogFragmentHolder.class);
                i.putExtra("dialogHeight", 700);
                i.putExtra("loadThisFragment", ReaderSectionsFragment.class.getName());
                i.putExtra("isDialog", true);
                i.putExtra("fragmentTitle", dialogTitle);
                i.putExtra("editionguid", pageCollection.getEditionGuid());
                activityResultLauncher.launch(i);
            }
            else {
                // Goes through PSUtils.displayToast, where the pages handler builds a Toast
                // directly.
                PSUtils.displayToast(activity, activity.getString(R.string.Edition_NoSections), Toast.LENGTH_LONG);
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onViewFunBookSelected(Activity activity, PageCollection pageCollection) {
    }

    @Override
    public void onViewFeedMeSelected(Activity activity, ActivityResultLauncher<Intent> activityResultLauncher, PageCollection pageCollection) {
        try {
            String fragmentBack = activity.getString(R.string.reader_archive);
            // Identical to onViewArchiveSelected, including the back title and the publication
            // fallback, except that the mode sent is FEED_ME.
            String pub_guid = pageCollection != null ? pageCollection.getPublicationId() : activity.getString(R.string.publication_guid);
            String newFragmentName = ReaderArchiveFragment.class.getName();
            Intent i = new Intent(activity, ActivityFragmentHolder.class);
            i.putExtra("loadThisFragment", newFragmentName);
            i.putExtra("fragmentBack", fragmentBack);
            i.putExtra("isarchivemode", PeltatoEnums.ArchiveMode.FEED_ME);
            i.putExtra("animationNumber", 1);
            i.putExtra("pub_guid", pub_guid);
            activityResultLauncher.launch(i);
            activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }
}
