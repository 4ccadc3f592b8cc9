/*
 * Turns a tapped media overlay into an Action that is sent through the action manager, and loads
 * the overlay list for a page. loadMediaObject dispatches on the media type string to the video,
 * gallery, overlay-video, article, audio, close-view and link handlers. Link targets are parsed
 * into page jumps, URIs, emails or page numbers, and anything the handlers cannot route ends in
 * handleUnknown, which sends a generic open-media action. loadOverlays caches the fetched list on
 * the page, so later calls are answered from that list. Each load and handle method catches its
 * own exceptions: loadOverlays passes them to the listener's failed callback, and the rest report
 * them through ReaderManager.reportError.
 */
package com.sollario.reader_sdk.component.reader.overlays.medialoader;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

import java.util.List;

public class PSMediaLoader extends BaseManager implements IMediaLoader {

    private static final String TAG = "PS_PSMediaLoader";

    public PSMediaLoader(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * A null page produces no callback at all. Otherwise the caller's listener is wrapped so that
     * a successful result is stored on the page before it is passed on. If the page already holds
     * a list, even an empty one, it is delivered synchronously and no fetch is made. The fetch
     * goes through the content manager of the ReaderManagerInstance singleton, not through
     * mReaderManager.
     */
    @Override
    public void loadOverlays(final ReaderPage page, final IContentManager.IContentListListener<List<MediaObject>> contentListListener) {
        if(page!=null) {
            try {
                IContentManager.IContentListListener<List<MediaObject>> loadedListListener = new IContentManager.IContentListListener<List<MediaObject>>() {
                    @Override
                    public void deliverContent(List<MediaObject> content) {
                        // Storing the list first is what makes a second call for the same page
                        // take the cached branch instead of fetching again.
                        page.setMediaObjects(content);
                        if (contentListListener != null)
                            contentListListener.deliverContent(content);
                    }

                    @Override
                    public void failed(ContentException ex) {
                        if (contentListListener != null)
                            contentListListener.failed(ex);
                    }
                };
                if (page.getMediaObjects() != null) {
                    loadedListListener.deliverContent(page.getMediaObjects());
                } else {
                    ReaderManagerInstance.getInstance().getContentManager().getOverlays(page, loadedListListener);
                }
            } catch (Exception e) {
                // Covers exceptions thrown while building the wrapper or starting the fetch; they
                // reach the caller as an EXCEPTION ContentException tagged with TAG.
                if (contentListListener != null)
                    contentListListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        }
    }

    /**
     * Fallback for media objects that no other handler can route. It sends OPEN_MEDIA_OBJ with the
     * default params, the media object itself and its edition GUID, so whoever listens for that
     * action decides what to do.
     */
    @Override
    public void handleUnknown(MediaObject mediaObject) {
        try {
            Action action = new Action(Action.ActionName.OPEN_MEDIA_OBJ, TAG);
            mReaderManager.getActionManager().addDefaultParams(action);
            action.addParam(Action.ActionParam.MEDIA_OBJECT, mediaObject);
            action.addParam(Action.ActionParam.EDITION_GUID, mediaObject.getEditionGuid());
            mReaderManager.getActionManager().notify(action);
        }catch (Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public <T extends PageCollection> void loadLinkMediaObject(
            Activity activity, MediaObject mediaObject, T pageCollection) {
        try {
            String target = mediaObject.getTarget();
            if (!TextUtils.isEmpty(target)) {
                //Construct Action
                Action action = new Action();
                if (target.startsWith("pagejump://")) {
                    String[] temp = target.split("pagejump://");
                    if (temp.length > 1) {
                        action.setName(Action.ActionName.GOTOPAGE);
                        action.addParam(Action.ActionParam.PAGE_GUID, temp[1]);
                    } else
                        Log.w(TAG, "loadLinkMediaObject: failed to get page guid from pagejump://");

                } else if (target.contains(":")) {
                    action.setName(Action.ActionName.OPEN_URI);
                    action.addParam(Action.ActionParam.URI, target);
                } else if (target.contains("@")) {
                    action.setName(Action.ActionName.OPEN_EMAIL);
                    action.addParam(Action.ActionParam.EMAIL, target);
                } else if (TextUtils.isDigitsOnly(target)) {
                    // For example, "42" becomes GOTOPAGE with PAGE_NUM 42. A digit string too
                    // large for an int makes parseInt throw; the exception is reported below and
                    // no action is sent.
                    action.setName(Action.ActionName.GOTOPAGE);
                    action.addParam(Action.ActionParam.PAGE_NUM, Integer.parseInt(target));
                }

                //If we have detected params add edition and notify action
                if(action.getName()!=null && action.getParams().size()>0) {
                    // Reached only when a branch above set both a name and a param. A target
                    // matching none of them, or a pagejump without a GUID, goes to handleUnknown
                    // instead. pageCollection must be non-null here; otherwise the exception is
                    // reported and nothing is sent.
                    action.addParam(Action.ActionParam.EDITION_GUID, pageCollection.getEditionGuid());
                    action.setOrigin(TAG);
                    mReaderManager.getActionManager().notify(action);
                }else{
                    handleUnknown(mediaObject);
                }
            } else {
                handleUnknown(mediaObject);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Sends OPEN_POPUP keyed by the article id from getArticleIdFromMediaObject. With a null
     * pageCollection, only the popup id and the default params are sent. An empty or null id falls
     * back to handleUnknown.
     */
    @Override
    public <T extends PageCollection> void loadArticleMediaObject(
            final Activity activity, final MediaObject mediaObject, final T pageCollection) {
        try {
            Action action = new Action(Action.ActionName.OPEN_POPUP, TAG);
            String articleId = getArticleIdFromMediaObject(mediaObject);
            if(!TextUtils.isEmpty(articleId)){
                action.addParam(Action.ActionParam.POPUP_ID, articleId);
                if(pageCollection!=null){
                    action.addParam(Action.ActionParam.EDITION_GUID, pageCollection.getEditionGuid());
                    action.addParam(Action.ActionParam.EDITION, pageCollection);
                    action.addParam(Action.ActionParam.PAGE_GUID, mediaObject.getPageId());
                    action.addParam(Action.ActionParam.PAGE_NUM, mediaObject.getPageNumber());
                }
                mReaderManager.getActionManager().addDefaultParams(action);
                mReaderManager.getActionManager().notify(action);
            }else{
                handleUnknown(mediaObject);
            }
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Picks the article id in this order of precedence. First the file name, unless it is empty or
     * "NO_AUDIO". Then the tracking string with every "mo_" and "li_" removed. Then the page id.
     * For example, file "NO_AUDIO" with tracking "mo_123" gives "123". A tracking value of just
     * "mo_" becomes empty, so the page id is used. A null mediaObject is reported and gives null.
     */
    @Override
    public String getArticleIdFromMediaObject(final MediaObject mediaObject) {
        try {
            String file = mediaObject.getFile();
            if (TextUtils.isEmpty(file) || file.equals("NO_AUDIO")) {
                file = mediaObject.getTracking();
                if(!TextUtils.isEmpty(file)){
                    file = file.replace("mo_", "").replace("li_", "");
                }
            }

            if(TextUtils.isEmpty(file))
                file = mediaObject.getPageId();

            return file;
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    /**
     * Sends OPEN_OVIDEO with the media object and edition GUID, without default params. It is also
     * the fallback for audio that has no usable file URL. pageCollection must be non-null. Only
     * Exception is caught here, so an Error propagates to the caller.
     */
    @Override
    public <T extends PageCollection> void loadOVideoMediaObject(Activity activity, MediaObject mediaObject, T pageCollection) {
        try{
            Action action = new Action(Action.ActionName.OPEN_OVIDEO, TAG);
            action.addParam(Action.ActionParam.MEDIA_OBJECT, mediaObject);
            action.addParam(Action.ActionParam.EDITION_GUID, pageCollection.getEditionGuid());
            mReaderManager.getActionManager().notify(action);
        }catch (Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Same pattern as the overlay-video handler, but with OPEN_GALLERY.
     */
    @Override
    public <T extends PageCollection> void loadGalleryMediaObject(Activity activity, MediaObject mediaObject, T pageCollection) {
        try{
            Action action = new Action(Action.ActionName.OPEN_GALLERY, TAG);
            action.addParam(Action.ActionParam.MEDIA_OBJECT, mediaObject);
            action.addParam(Action.ActionParam.EDITION_GUID, pageCollection.getEditionGuid());
            mReaderManager.getActionManager().notify(action);
        }catch (Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Same pattern again, with OPEN_VIDEO. It serves the VIDEO, VIMEO and BRIGHTCOVE types.
     */
    @Override
    public <T extends PageCollection> void loadVideoMediaObject(Activity activity, MediaObject mediaObject, T pageCollection) {
        try{
            Action action = new Action(Action.ActionName.OPEN_VIDEO, TAG);
            action.addParam(Action.ActionParam.MEDIA_OBJECT, mediaObject);
            action.addParam(Action.ActionParam.EDITION_GUID, pageCollection.getEditionGuid());
            mReaderManager.getActionManager().notify(action);
        }catch (Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * A null media object or an empty media type does nothing. Type matching is an exact,
     * case-sensitive string switch. lastModified is used only for the AUDIO case, where it is
     * passed to the endpoint manager when the file URL is built.
     */
    @Override
    public <T extends PageCollection> void loadMediaObject(Activity activity, MediaObject mediaObject,
                                                           T pageCollection, long lastModified) {
        if(mediaObject != null) {
            try {
                String mediaType = mediaObject.getMediaType();
                if (!TextUtils.isEmpty(mediaType)) {
                    switch (mediaType) {
                        case "VIDEO":
                        case "VIMEO":
                        case "BRIGHTCOVE":
                            loadVideoMediaObject(activity, mediaObject, pageCollection);
                            break;
                        case "OGALLERY":
                            loadGalleryMediaObject(activity, mediaObject, pageCollection);
                            break;
                        case "OVIDEO":
                            loadOVideoMediaObject(activity, mediaObject, pageCollection);
                            break;
                        case "ARTICLE":
                            loadArticleMediaObject(activity, mediaObject, pageCollection);
                            break;
                        case "AUDIO":
                            // The URL is requested only when the object names a file. The endpoint
                            // result is converted with toString, and ".mp3" is appended when
                            // missing, so ".../track" becomes ".../track.mp3". It is sent as
                            // OPEN_URI with the audio/mpeg MIME type through the singleton's
                            // action manager.
                            if (!TextUtils.isEmpty(mediaObject.getFile())) {
                                String fileURL = ReaderManagerInstance.getInstance().getEndpointManager()
                                        .getMediaFileEndpoint(mediaObject, lastModified).toString();
                                if (!TextUtils.isEmpty(fileURL)) {
                                    if (!fileURL.endsWith(".mp3"))
                                        fileURL += ".mp3";
                                    //Open audio within native app...
                                    Action action = new Action(Action.ActionName.OPEN_URI, TAG);
                                    action.addParam(Action.ActionParam.URI, fileURL);
                                    action.addParam(Action.ActionParam.MIME_TYPE, "audio/mpeg");
                                    action.addParam(Action.ActionParam.EDITION_GUID, pageCollection.getEditionGuid());
                                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                                    // This break skips the overlay-video fallback below. The
                                    // fallback runs only when the file name or the built URL is
                                    // empty.
                                    break;
                                }
                            }
                            //if we are unable to find a valid file for audio, hand it to the overlay video loader...
                            loadOVideoMediaObject(activity, mediaObject, pageCollection);
                            break;
                        // Any type not listed, lowercase variants included, is treated as a link.
                        // Placing default before VIDEOCLOSE does not change matching, because a
                        // Java switch checks every case label first.
                        default:
                            loadLinkMediaObject(activity, mediaObject, pageCollection);
                            break;
                        case "VIDEOCLOSE":
                            //Close the current custom view
                            Action action = new Action(Action.ActionName.CLOSE_VIEW, TAG);
                            // The custom view is identified by the media object's toString value.
                            action.addParam(Action.ActionParam.CUSTOM_VIEW, mediaObject.toString());
                            action.addParam(Action.ActionParam.EDITION_GUID, pageCollection.getEditionGuid());
                            mReaderManager.getActionManager().notify(action);
                            break;
                    }
                }
            } catch (Throwable e) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        }
    }
}
