/*
 * Extends the SDK config manager with a slot for the Peltato config model, which ReaderUiManager
 * fills during startup and callers read back through the getter.
 */
package com.peltato.readerui;

import com.peltato.readerui.models.config.PeltatoConfigModel;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.config.PSConfigManager;

public class ReaderUiConfigManager extends PSConfigManager {

    /**
     * Null until setPeltatoConfig runs.
     */
    public PeltatoConfigModel peltatoConfigModel;

    public ReaderUiConfigManager(IReaderManager readerManager) {
        super(readerManager);
    }

    public void setPeltatoConfig(PeltatoConfigModel peltatoConfigModel) {
        this.peltatoConfigModel = peltatoConfigModel;
    }

    public PeltatoConfigModel getPeltatoConfigModel() {
        return peltatoConfigModel;
    }
}
