/*
 * Routes reader menu actions to screens: most handlers build an Intent for a fragment-holder
 * activity, or for the search activity, with the fragment class name and display extras. They
 * start it for a result and usually apply the slide-in transition. Most handlers catch any
 * exception and pass it to ReaderManager.reportError as a ContentException tagged with TAG.
 * Handlers that need an edition either fall back to a resource string or show a toast when it is
 * null. The fun-book action first refreshes that publication's editions list through the
 * application's downloads helper when online, then opens the fun-book edition.
 */
package com.sollario.peltato.components.reader.manager;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltato.readerui.components.menu.IReaderUiInteractionManager;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_FragmentHolder;
import com.sollario.peltato.activities.Activity_FragmentHolder_Dialog;
import com.sollario.peltato.activities.reader.Activity_Search_Reader;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.reader.Fragment_ReaderArchive;
import com.sollario.peltato.fragments.reader.Fragment_ReaderArticleSettings;
import com.sollario.peltato.fragments.reader.Fragment_ReaderPages;
import com.sollario.peltato.fragments.reader.Fragment_ReaderSavedEditions;
import com.sollario.peltato.fragments.reader.Fragment_ReaderSections;
import com.sollario.peltato.fragments.reader.Fragment_ReaderZones;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.menu.PSInteractionManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.List;

public class PeltatoInteractionManager extends PSInteractionManager implements IReaderUiInteractionManager {
	
	/**
	 * Tag passed to every ContentException reported from this class.
	 */
	private static final String TAG = "PS_" + PeltatoInteractionManager.class.getSimpleName();
	
	/**
	 * Application singleton read when the manager is constructed; used for the downloads helper
	 * and for fun-book loading.
	 */
	protected MyApplication mApplication = MyApplication.getInstance();

	@Override
	public void onViewSearchSelected(Activity activity, PageCollection edition) {
        try {
			
			// A null edition sends an empty guid rather than leaving the extra out.
			String editionGuid = edition != null ? edition.getEditionGuid() : "";
			Intent search = new Intent(activity, Activity_Search_Reader.class);
			search.putExtra("editionguid", editionGuid);
			// Among these handlers, request code 10007 is used only by search.
			activity.startActivityForResult(search, 10007);
			// Called right after starting the activity so the new screen slides in from the top.
			activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			ReaderUtils.trackOpening(activity, "search");
            
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
	}
	
	//Archive
	@Override
	public void onViewArchiveSelected(Activity activity, PageCollection edition) {
        try {


			// Title shown for the back navigation of the archive screen.
			String openFragment = activity.getString(R.string.reader_archive);

			// Without an edition, the app's own publication guid from resources is used.
			String publicationId = edition != null ? edition.getPublicationId() : activity.getString(R.string.publication_guid);

			String fragment  = Fragment_ReaderArchive.class.getName();
			Intent intent = new Intent(activity, Activity_FragmentHolder.class);
			intent.putExtra("loadThisFragment", fragment);
			intent.putExtra("fragmentBack", openFragment);
			// Archive, classic and feed-me share this fragment and request code 10008; only this
			// mode extra, the back title and the fallback guid tell them apart.
			intent.putExtra("isarchivemode", PeltatoEnums.ArchiveMode.ARCHIVE);
			intent.putExtra("animationNumber",  1);
			intent.putExtra("pub_guid",  publicationId);
			activity.startActivityForResult(intent, 10008);
			activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
	}
	
	public PeltatoInteractionManager(com.sollario.reader_sdk.IReaderManager readerManager) {
		super(readerManager);
	}

	/**
	 * The launcher is ignored; the call goes to the older overload, which still uses
	 * startActivityForResult.
	 */
	@Override
	public void onViewArchiveClassicSelected(Activity activity, androidx.activity.result.ActivityResultLauncher<Intent> launcher, PageCollection edition) {
		onViewArchiveClassicSelected(activity, edition);
	}

	/**
	 * As above, the launcher is not used.
	 */
	@Override
	public void onViewArticleSettingsSelected(Activity activity, androidx.activity.result.ActivityResultLauncher<Intent> launcher) {
		onViewArticleSettingsSelected(activity);
	}

	@Override
	public void onViewArchiveClassicSelected(Activity activity, PageCollection edition) {
        try {
			
			String openFragment = activity.getString(R.string.reader_classiceditions);

			// Classic editions fall back to a separate publication guid resource.
			String publicationId = edition != null ? edition.getPublicationId() : activity.getString(R.string.reader_classic_pubguid);

			String fragment  = Fragment_ReaderArchive.class.getName();
			Intent intent = new Intent(activity, Activity_FragmentHolder.class);
			intent.putExtra("loadThisFragment", fragment);
			intent.putExtra("fragmentBack", openFragment);
			intent.putExtra("isarchivemode", PeltatoEnums.ArchiveMode.CLASSIC);
			intent.putExtra("animationNumber",  1);
			intent.putExtra("pub_guid",  publicationId);
			activity.startActivityForResult(intent, 10008);
			activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
	}
	
	//View Zones
	@Override
	public void onViewZonesSelected(Activity activity, PageCollection edition) {
        try {
			String fragmentBack = activity.getString(R.string.AllZones);
			
			Intent i = new Intent(activity, Activity_FragmentHolder.class);
			i.putExtra("loadThisFragment", Fragment_ReaderZones.class.getName());
			i.putExtra("fragmentBack", fragmentBack);
			// The guid extra is left out entirely when there is no edition.
			if (edition != null) {
				i.putExtra("editionguid", edition.getEditionGuid());
			}
			i.putExtra("animationNumber", 1);
			// Request code 10014 is used only by zones.
			activity.startActivityForResult(i, 10014);
			activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			
			ReaderUtils.trackOpening(activity, "zones");
			
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
	}

    //View Pages
    @Override
    public void onViewPagesSelected(Activity activity, PageCollection edition) {
        try {
			// Without an edition there are no pages to list, so a long toast is shown and nothing
			// is started.
			if (edition != null) {
                String fragment = Fragment_ReaderPages.class.getName();
				List<BaseReaderPage> pages = edition.getPages();
                Intent intent = new Intent(activity, Activity_FragmentHolder.class);

				// The page list is handed over through the courier manager under a key made of
				// Pages_ plus the edition guid, rather than as an Intent extra.
				String courierKey = "Pages_" + edition.getEditionGuid();
				ReaderManagerInstance.getInstance().getCourierManager().passObjectViaIntent(intent, pages, courierKey);

                intent.putExtra("editionguid", edition.getEditionGuid());
                intent.putExtra("loadThisFragment", fragment);
                intent.putExtra("fragmentBack", "Pages");
                intent.putExtra("animationNumber", 1);
                // 10012 is shared with article settings and sections, so a result with this code
                // does not by itself identify the screen.
                activity.startActivityForResult(intent, 10012);

                activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
				
				ReaderUtils.trackOpening(activity, "pages");
				
			} else {
				PSUtils.displayToast(activity, activity.getString(R.string.Edition_NoPages), Toast.LENGTH_LONG);
			}
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    //Downloads
    @Override
    public void onViewDownloadsSelected(Activity activity) {
        try {
            String fragment = Fragment_ReaderSavedEditions.class.getName();
            String fragmentBack = activity.getString(R.string.MySavedEditions);

            Intent fragmentg = new Intent(activity, Activity_FragmentHolder.class);
            fragmentg.putExtra("loadThisFragment", fragment);
            fragmentg.putExtra("fragmentTitle", fragmentBack);
            fragmentg.putExtra("animationNumber", 1);
            // Request code 10010 belongs only to the saved-editions screen.
            activity.startActivityForResult(fragmentg, 10010);

            activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);

			ReaderUtils.trackOpening(activity, "saved");
			
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    //Edition Share
    @Override
    public void onShareEditionSelected(Activity activity, PageCollection edition, BaseReaderPage page) {
        try {
			// The final flag is true for sharing the whole edition and false for a single page; a
			// null page throws here and is reported.
			ReaderUtils.doShare(activity, edition, page.getPageNum(), true);
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    //Page Share
    @Override
    public void onSharePageSelected(Activity activity, PageCollection edition, BaseReaderPage page) {
        try {
            ReaderUtils.doShare(activity, edition, page.getPageNum(), false);
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
	
	@Override
	public void onViewArticleSettingsSelected(Activity activity) {
        try {
			
			String fragmentBack = activity.getString(R.string.StoryWindow);
			
			Intent i = new Intent(activity, Activity_FragmentHolder_Dialog.class);
			i.putExtra("loadThisFragment", Fragment_ReaderArticleSettings.class.getName());
			i.putExtra("fragmentBack", fragmentBack);
			// Phones get a full-screen animated holder; larger devices get a 400x250 dialog with
			// animation number 0 and a rotation-lock flag.
			if (DeviceUtils.isPhone(activity)) {
				i.putExtra("animationNumber", 1);
			} else {
				i.putExtra("animationNumber", 0);
				i.putExtra("isDialog", true);
				i.putExtra("dialogHeight", 250);
				i.putExtra("dialogWidth", 400);
				i.putExtra("rotatelockphone", true);
			}
			activity.startActivityForResult(i, 10012);
			
			// The slide transition is applied only on phones, matching the animation choice above.
			if (DeviceUtils.isPhone(activity)) 
				activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			
			ReaderUtils.trackOpening(activity, "articleview");
			
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
	
	@Override
	public void onViewSectionsSelected(Activity activity, PageCollection edition, BaseReaderPage page) {
        try {
			if (edition != null) {
				// The title joins a resource prefix and the edition name with a space.
				String openFragment = activity.getString(R.string.Sectionsfor) + " " + edition.getName();

				Intent i = new Intent(activity, Activity_FragmentHolder_Dialog.class);
				// Sections always open as a dialog with height 700, whatever the device type.
				i.putExtra("dialogHeight", 700);
				i.putExtra("loadThisFragment", Fragment_ReaderSections.class.getName());
				i.putExtra("isDialog", true);
				i.putExtra("fragmentTitle", openFragment);
				i.putExtra("editionguid", edition.getEditionGuid());
				activity.startActivityForResult(i, 10012);

			} else {
				PSUtils.displayToast(activity, activity.getString(R.string.Edition_NoSections), Toast.LENGTH_LONG);
			}
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
	}

	@Override
	public void onViewFeedMeSelected(Activity activity, PageCollection edition) {
		try {
			// Feed-me reuses the archive title and publication fallback and differs from archive
			// only in the mode extra.
			String openFragment = activity.getString(R.string.reader_archive);

			String publicationId = edition != null ? edition.getPublicationId() : activity.getString(R.string.publication_guid);

			String fragment  = Fragment_ReaderArchive.class.getName();
			Intent intent = new Intent(activity, Activity_FragmentHolder.class);
			intent.putExtra("loadThisFragment", fragment);
			intent.putExtra("fragmentBack", openFragment);
			intent.putExtra("isarchivemode", PeltatoEnums.ArchiveMode.FEED_ME);
			intent.putExtra("animationNumber",  1);
			intent.putExtra("pub_guid",  publicationId);
			activity.startActivityForResult(intent, 10008);
			activity.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);

		} catch (Exception e) {
			ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
	}

	@Override
	public void onViewFunBookSelected(final Activity activity, final PageCollection edition) {

		// When offline, or when the application has no downloads helper, the fun book is loaded
		// straight away; otherwise its publication's editions list is requested first.
		if (!NetworkUtils.isConnected(activity)
				|| mApplication.mCoreDownloadsHelper == null) {
			loadFunBook(activity, edition);
		} else {
			mApplication.mCoreDownloadsHelper.requestEditionsListFromPublication(
					activity,
					new Listeners.Listener_CoreDownload() {
				// The load runs only after a successful list download; downloadFailed and
				// downloadUrl do nothing, so on failure no edition is opened.
				@Override
				public void downloadSuccessful() {
                    loadFunBook(activity, edition);
				}
		
				@Override
				public void downloadFailed(String message, BaseError error) {
				}
		
				@Override
				public void downloadUrl(String url) {
					// Not required for this case
				}
			},
			activity.getString(R.string.funbook_publication_guid));
		}
	}

	/**
	 * Looks up the fun-book edition by the configured publication guid and opens it through
	 * loadPaper.
	 */
	private void loadFunBook(Activity activity, PageCollection edition) {
	    try {
			ReaderEdition funbook = mApplication.getFunbookEdition(activity.getString(R.string.funbook_publication_guid));
			// The passed edition only gates the load; the edition that is opened is always the fun
			// book.
			if (edition != null) {
				mApplication.loadPaper(activity, funbook, 0);
				
			}
        } catch (Exception e) {
            ReaderManager.reportError(
					new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
}
