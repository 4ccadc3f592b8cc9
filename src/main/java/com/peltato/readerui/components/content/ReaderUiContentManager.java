/*
 * Extends the SDK content manager with locally stored overlay coordinates and a remote JSON
 * config. A DAO opened in the constructor supports three jobs. deleteEdition removes an edition's
 * stored coordinates once the SDK has deleted the edition. getOverlays merges the SDK's overlays
 * with the stored ones for the same page. getPeltaToConfig fetches the config feed and parses it.
 * deleteEdition, getPeltatoOverlays and getPeltaToConfig submit their work to PSThreadManager, so
 * their listeners run from tasks that manager executes.
 */
package com.peltato.readerui.components.content;

import android.net.Uri;

import com.peltato.readerui.components.db.PeltatoMedaObjectCoordsDao;
import com.peltato.readerui.components.db.PeltatoMediaObjectCoordsDatabase;
import com.peltato.readerui.components.parser.config.PeltatoConfigParser;
import com.peltato.readerui.models.PeltatoMediaObjectCoords;
import com.peltato.readerui.models.config.PeltatoConfigModel;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.PSContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderUiContentManager extends PSContentManager
{
    private static final String TAG = "PS_ReaderUiContentManager";
    /**
     * Stays null if opening the coordinates database fails in the constructor; every DAO call
     * below relies on it being set.
     */
    private PeltatoMedaObjectCoordsDao mPeltatoMedaObjectCoordsDao = null;

    public ReaderUiContentManager(final IReaderManager readerInterface)
    {
        super(readerInterface);
        try
        {
            mPeltatoMedaObjectCoordsDao = PeltatoMediaObjectCoordsDatabase.create(readerInterface.getApplicationContext()).getDao();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the shared DAO instance, which may be null as noted on the field.
     */
    public PeltatoMedaObjectCoordsDao getPeltatoMedaObjectCoordsDao()
    {
        return mPeltatoMedaObjectCoordsDao;
    }

    @Override
    public void deleteEdition(final PageCollection edition, final IContentManager.IContentListener<PageCollection> contentListener)
    {
        // The superclass performs the edition removal; this wrapper only adds coordinate cleanup
        // around its listener, and the whole call is submitted as a PSThreadManager task.
        PSThreadManager.getInstance().submit(() ->
        {
            super.deleteEdition(edition, new IContentManager.IContentListener<PageCollection>()
            {
                @Override
                public void deliverContent(final PageCollection content)
                {
                    try
                    {
                        // Coordinates are keyed by edition GUID, so removing them here keeps
                        // getPeltatoOverlays from returning overlays for a deleted edition. A
                        // throw here, such as one caused by a null DAO, sends the error to onError
                        // instead of deliverContent.
                        mPeltatoMedaObjectCoordsDao.delete(content.getEditionGuid());
                        if(contentListener != null)
                        {
                            contentListener.deliverContent(content);
                        }
                    }
                    catch (Exception ex)
                    {
                        onError(content, ex, contentListener);
                    }
                }

                @Override
                public void failed(final ContentException ex)
                {
                    // Stored coordinates are removed even when the SDK deletion fails, using the
                    // GUID of the edition that was passed in because no content came back; the
                    // failure is still forwarded.
                    mPeltatoMedaObjectCoordsDao.delete(edition.getEditionGuid());
                    if(contentListener != null)
                    {
                        contentListener.failed(ex);
                    }
                }
            });
        });
    }

    @Override
    public void getOverlays(final ReaderPage page, final IContentManager.IContentListListener<List<MediaObject>> overlaysListener)
    {
        try
        {
            // Results are delivered once both the SDK and the Peltato overlays have answered
            final Map<String, List<MediaObject>> results = new HashMap<>();
            // The map records which source has answered, and objectsList collects their overlays,
            // so the second callback to arrive delivers the combined list. Example: the SDK
            // returns 3 objects and then the stored source returns 2; the first call stores "sdk"
            // and waits, and the second finds "sdk" and delivers all 5.
            final List<MediaObject> objectsList = new ArrayList<>();

            super.getOverlays(page, new IContentManager.IContentListListener<List<MediaObject>>()
            {
                @Override
                public void deliverContent(final List<MediaObject> content)
                {
                    results.put("sdk", content);
                    objectsList.addAll(content);
                    if(results.containsKey("peltato"))
                    {
                        overlaysListener.deliverContent(objectsList);
                    }
                }

                @Override
                public void failed(final ContentException ex)
                {
                    // A failed source counts as answered with nothing: its key is set but
                    // objectsList gains no items. If both sources fail, the listener receives an
                    // empty list rather than a failure.
                    results.put("sdk", new ArrayList<>());
                    if(results.containsKey("peltato"))
                    {
                        overlaysListener.deliverContent(objectsList);
                    }
                }
            });

            getPeltatoOverlays(page, new IContentManager.IContentListListener<List<MediaObject>>()
            {
                @Override
                public void deliverContent(final List<MediaObject> content)
                {
                    results.put("peltato", content);
                    objectsList.addAll(content);
                    if(results.containsKey("sdk"))
                    {
                        overlaysListener.deliverContent(objectsList);
                    }
                }

                @Override
                public void failed(final ContentException ex)
                {
                    results.put("peltato", new ArrayList<>());
                    if(results.containsKey("sdk"))
                    {
                        overlaysListener.deliverContent(objectsList);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            // A throw while starting either request goes to onError, with the page as context.
            onError(page, ex, overlaysListener);
        }
    }

    /**
     * Looks up stored coordinates by the page's edition GUID and page number inside a
     * PSThreadManager task; getOverlays uses this as its second source.
     */
    public void getPeltatoOverlays(final ReaderPage page, final IContentManager.IContentListListener<List<MediaObject>> peltatoListener)
    {
        try
        {
            PSThreadManager.getInstance().submit(new Runnable()
            {
                @Override
                public void run()
                {
                    final PeltatoMediaObjectCoords results = mPeltatoMedaObjectCoordsDao.getMediaObject(page.getEditionGuid(), page.getPageNum());
                    // A missing row, a null location list or an empty one all go to failed, which
                    // getOverlays treats as an empty contribution.
                    if(results != null && results.getLocations() != null && results.getLocations().size() > 0)
                    {
                        peltatoListener.deliverContent(results.getLocations());
                    }
                    else
                    {
                        peltatoListener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG));
                    }
                }
            });
        }
        catch (Exception ex)
        {
            onError(page, ex, peltatoListener);
        }
    }

    /**
     * Fetches the config feed at the given URI with a prefer_network cache strategy, then parses
     * its body into a PeltatoConfigModel for the listener.
     */
    public void getPeltaToConfig(final Uri enpoint, final IContentManager.IContentListener<PeltatoConfigModel> contentListener)
    {
        PSThreadManager.getInstance().submit(()->
        {
            try
            {
                final IContentManager.IContentListener<Feed> feedListener = new IContentManager.IContentListener<Feed>()
                {
                    @Override
                    public void deliverContent(Feed content)
                    {
                        // The feed body is parsed with PeltatoConfigParser, and no options bundle
                        // is passed.
                        final PeltatoConfigModel configModel = ReaderManagerInstance.getInstance().getParserManager().parse(new PeltatoConfigParser(), content.getContent(), null);
                        contentListener.deliverContent(configModel);
                    }

                    @Override
                    public void failed(ContentException ex)
                    {
                        try
                        {
                            contentListener.failed(ex);
                        }
                        catch (Throwable t)
                        {
                            // An exception thrown by the caller's own failed handler is passed to
                            // onError with no content object.
                            onError(null, t, contentListener);
                        }
                    }
                };
                final ContentOptions options = new ContentOptions();
                options.cacheStrategy = "prefer_network";
                getFeed(enpoint.toString(), options, feedListener);
            }
            catch (Throwable t)
            {
                onError(null, t, contentListener);
            }
        }, "getConfig");
    }
}
