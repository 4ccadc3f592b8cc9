/*
 * Declares how a reader page's overlays are loaded and how a tapped media object is opened.
 * loadMediaObject takes the tapped object, its page collection and a lastModified value. Separate
 * methods cover link, article, OVideo, gallery and video objects, and handleUnknown takes the
 * remaining types.
 */
package com.sollario.reader_sdk.component.reader.overlays.medialoader;

import android.app.Activity;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

import java.util.List;

/**
 * Loads a page's overlays and opens what a tapped overlay points to (article, link, video,
 * gallery).
 */
public interface IMediaLoader extends IManager {
    /**
     * Delivers the page's media objects to the listener instead of returning them.
     */
    void loadOverlays(ReaderPage page, IContentManager.IContentListListener<List<MediaObject>> listener);

    void handleUnknown(MediaObject mediaObject);

    /**
     * Gives the article id that a media object refers to, for opening that article.
     */
    String getArticleIdFromMediaObject(MediaObject mediaObject);

    <T extends PageCollection> void loadMediaObject(Activity activity, MediaObject mediaObject, T pageCollection, long lastModified);

    <T extends PageCollection> void loadLinkMediaObject(Activity activity, MediaObject mediaObject, T pageCollection);

    <T extends PageCollection> void loadArticleMediaObject(Activity activity, MediaObject mediaObject, T pageCollection);

    <T extends PageCollection> void loadOVideoMediaObject(Activity activity, MediaObject mediaObject, T pageCollection);

    <T extends PageCollection> void loadGalleryMediaObject(Activity activity, MediaObject mediaObject, T pageCollection);

    <T extends PageCollection> void loadVideoMediaObject(Activity activity, MediaObject mediaObject, T pageCollection);
}
