/*
 * Extends the reader fragment to intercept link-open actions. A non-empty OPEN_URI string is sent
 * on the app's action event bus as a "readerArticleUrl" event instead of going to the base reader,
 * and it is tracked as a web-link analytics hit when a string edition GUID comes with it. Every
 * other action, and any action whose handling throws before it is marked handled, falls back to
 * the superclass. Tracking fetches the edition asynchronously and builds the page title from the
 * page number and page mode stored in the reader's data holder.
 */
package com.sollario.peltato.reader.manager;

import android.text.TextUtils;

import com.peltato.readerui.fragements.PeltatoReader;
import com.sollario.peltato.bus.ActionEvent;
import com.sollario.peltato.bus.ActionEventBus;
import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.peltato.reader.ui.data.ReaderDataHolder;
import com.sollario.peltato.tracking.OmnitureModel;
import com.sollario.peltato.tracking.OmnitureSource;
import com.sollario.peltato.tracking.OmnitureTracking;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class PeltatoAppReaderClass extends PeltatoReader {

    /**
     * Reason string attached to errors reported from handleAction.
     */
    private static final String TAG = "PS_PeltatoAppReaderClass";

    public PeltatoAppReaderClass(){
        super();
    }

    @Override
    public void loadContent(boolean dispatchAction) {
        //Load Reader
        super.loadContent(dispatchAction);
    }

    @Override
    public boolean handleAction(Action action){
        boolean handled = false;
        if(action != null){
            try{
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam,Object> params = action.getParams();
                boolean hasParams = params != null ? true : false;

                if(actionName == Action.ActionName.OPEN_URI && hasParams){
                    Object objectUrl = params.get(Action.ActionParam.URI);
                    Object objectEdGuid = params.get(Action.ActionParam.EDITION_GUID);
                    // Non-string or empty URIs leave handled false, so the base reader receives
                    // the action.
                    if (objectUrl instanceof String &&
                            !TextUtils.isEmpty(((String)objectUrl))) {
                        String url =(String)objectUrl;

                        // Tracking is skipped when there is no string edition GUID, but the event
                        // is still sent.
                        if (objectEdGuid instanceof String) {
                            trackWebLink(url, objectEdGuid.toString());
                        }
                        HashMap<String, Object> mapObject = new HashMap<>();
                        mapObject.put("webviewurl", url);

                        ActionEvent mEvent = new ActionEvent("readerArticleUrl", mapObject, null);
                        ActionEventBus.sendActionEvent(mEvent);
                        handled = true;
                    }

                }
            }
            catch(Throwable t){
                // Failures go to the reader's error reporting instead of being rethrown. Since
                // handled is still false, super.handleAction then gets the action.
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(t);
                ReaderManager.reportError(e);
            }
        }
        // This also covers a null action, which is passed to the superclass unchanged.
        if(!handled){
            handled = super.handleAction(action);
        }

        return handled;
    }

    private void trackWebLink(final String webPageUrl, String editionGuid) {
        // The edition lookup is asynchronous, so the tracking hit may be sent after handleAction
        // has returned.
        ReaderManagerInstance.getInstance().getContentManager().getEdition(editionGuid, new IContentManager.IContentListener<PageCollection>() {
            @Override
            public void deliverContent(PageCollection pageCollection) {
                try{
                    if (pageCollection instanceof ReaderEdition) {
                        ReaderEdition readerEdition = (ReaderEdition) pageCollection;
                        OmnitureModel baseOmniture =  OmnitureTracking.getBaseOmnitureModel(ReaderManagerInstance.getInstance().getApplicationContext(), "feeds/omniture_reader_base.json");
                        if(baseOmniture != null) {

                            // Page 1 and single-page mode are the defaults when the data holder
                            // lacks the values or reading them throws. If the page parses but the
                            // mode cast fails, the parsed page is kept.
                            int pageNum = 1;
                            boolean readerSinglePageMode = true;
                            try {
                                pageNum = ReaderDataHolder.getInstance().getData("PageNum")!= null ? Integer.parseInt(Objects.requireNonNull(ReaderDataHolder.getInstance().getData("PageNum")).toString()) : 1;
                                readerSinglePageMode = ReaderDataHolder.getInstance().getData("singlePageMode") != null ? (boolean) ReaderDataHolder.getInstance().getData("singlePageMode") : true;
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                            String nPage = ReaderUtils.getActualPage(pageNum, readerEdition, readerSinglePageMode );
                            String publicationString = ReaderUtils.getPublicationName(readerEdition.getPublicationName());
                            // For example, edition "Morning", actual page "5" and a publication
                            // name of "City News" give "Morning-5-city news". The page name adds
                            // "-" and the base model's hier value.
                            String title = readerEdition.getName() + "-" + nPage + "-" + publicationString.toLowerCase(Locale.ENGLISH);
                            String pageName = title + "-" + baseOmniture.getHier();

                            baseOmniture = baseOmniture.toBuilder()
                                    .title(title)
                                    .pageName(pageName)
                                    .build();

                            OmnitureTracking.trackWebLink(webPageUrl, baseOmniture, OmnitureSource.Reader, new HashMap<>());
                        }
                    }
                }
                catch(Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // A failed edition lookup sends no web-link hit.
            @Override
            public void failed(ContentException e) {
            }
        });
    }
}
