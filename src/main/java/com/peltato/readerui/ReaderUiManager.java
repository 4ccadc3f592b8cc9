/*
 * Plugs reader-UI subclasses into the SDK reader manager and fetches the Peltato config at
 * startup. The getNew factory overrides supply the content, endpoint, parser, media, class, config
 * and edition managers. extraInit reads three of them back from the ReaderManagerInstance
 * singleton and casts them to those subclasses. It then asks the content manager to load the
 * config from whatever the endpoint manager's getReaderUiConfig returns. The result is stored in
 * the config manager before the startup verdict is reported.
 */
package com.peltato.readerui;

import android.app.Application;

import com.peltato.readerui.components.content.ReaderUiClassManager;
import com.peltato.readerui.components.content.ReaderUiContentManager;
import com.peltato.readerui.components.content.ReaderUiEditionManager;
import com.peltato.readerui.components.content.ReaderUiEndpointManager;
import com.peltato.readerui.components.content.ReaderUiMediaLoader;
import com.peltato.readerui.components.content.ReaderUiParserManager;
import com.peltato.readerui.models.config.PeltatoConfigModel;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.misc.IClassManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.utilities.Listeners;

public class ReaderUiManager extends ReaderManager {

    public ReaderUiManager(Application application) {
        super(application);
    }

    /**
     * Startup succeeds only once the Peltato config has arrived and been stored. Any delivery
     * failure or thrown exception reports false instead, and a null listener gets no verdict.
     */
    @Override
    public void extraInit(Application application, final StartupListener listener) {

        try {
            // These casts hold only while the singleton's managers came from the factory overrides
            // below; any other type throws ClassCastException, which the catch turns into a false
            // verdict.
            final ReaderUiEndpointManager endpointManager = (ReaderUiEndpointManager) ReaderManagerInstance.getInstance().getEndpointManager();
            final ReaderUiConfigManager peltatoConfigManager = (ReaderUiConfigManager) ReaderManagerInstance.getInstance().getConfigManager();
            IContentManager contentManager = ReaderManagerInstance.getInstance().getContentManager();
            ((ReaderUiContentManager)contentManager).getPeltaToConfig(endpointManager.getReaderUiConfig(), new IContentManager.IContentListener<PeltatoConfigModel>() {

                @Override
                public void deliverContent(PeltatoConfigModel contentObject) {
                    // The config is stored before the true verdict, so code reacting to a
                    // successful startup can already read it from the config manager.
                    peltatoConfigManager.setPeltatoConfig(contentObject);
                    if (listener != null) {
                        listener.startupVerdict(true);
                    }
                }

                // On failure the config manager is left untouched, so its Peltato config stays as
                // it was, null if it was never set.
                @Override
                public void failed(ContentException error) {
                    if (listener != null) {
                        listener.startupVerdict(false);
                    }
                }

            });

        } catch (Exception e) {
            // Covers failures raised before the request is handed off, such as a failed cast.
            if (listener != null) {
                listener.startupVerdict(false);
            }
        }

    }

    /**
     * Each factory returns a new reader-UI subclass bound to the given reader manager; extraInit's
     * casts depend on the content, endpoint and config ones.
     */
    @Override
    public IContentManager getNewContentManager(IReaderManager readerManager){
        return new ReaderUiContentManager(readerManager);
    }

    @Override
    public IEndpointManager getNewEndpointManager(IReaderManager readerManager){
        return new ReaderUiEndpointManager(readerManager);
    }

    @Override
    public IParserManager getNewParserManager(IReaderManager readerManager){
        return new ReaderUiParserManager(readerManager);
    }

    @Override
    public IMediaLoader getNewMediaLoader(IReaderManager readerManager){
        return new ReaderUiMediaLoader(readerManager);
    }

    @Override
    public IClassManager getNewClassManager(IReaderManager readerManager){
        return new ReaderUiClassManager(readerManager);
    }

    @Override
    public IConfigManager getNewConfigManager(IReaderManager readerManager){
        return new ReaderUiConfigManager(readerManager);
    }

    @Override
    public IEditionManager getNewEditionManager(IReaderManager readerManager, Listeners.CompleteFailedListener listener){
        return new ReaderUiEditionManager(readerManager, listener);
    }

}
