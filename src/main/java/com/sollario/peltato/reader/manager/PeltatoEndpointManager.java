/*
 * Adapts the reader's content endpoints. Edition listings get the user's stored zip code added
 * when the caller gave none, and the two popup endpoints put the edition GUID into fixed JSON URL
 * templates.
 */
package com.sollario.peltato.reader.manager;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltato.readerui.components.content.ReaderUiEndpointManager;
import com.sollario.peltato.datalayer.model.UserProfile;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.PageCollection;

public class PeltatoEndpointManager extends ReaderUiEndpointManager {

    public PeltatoEndpointManager(IReaderManager readerManager){
        super(readerManager);
    }

    @Override
    public Uri getEditionsForPublicationEndpoint(Bundle params) {
        String zipCode = null;
        // A caller-supplied zipcode always wins. Otherwise the profile's "zipCode" is written into
        // the same Bundle, so the caller sees the change; empty values add nothing, and errors are
        // only logged before the base endpoint is built.
        if(!params.containsKey("zipcode")){
            try{
                if(ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getApplicationContext() != null){
                    zipCode = UserProfile.getUserData(ReaderManagerInstance.getInstance().getApplicationContext(),"zipCode");
                    if(!TextUtils.isEmpty(zipCode)){
                        params.putString("zipcode",zipCode);
                    }
                }
            }
            catch(Throwable t){
                t.printStackTrace();
            }
        }

        return super.getEditionsForPublicationEndpoint(params);
    }

    @Override
    public Uri getPopupListEndpoint(PageCollection edition) {
        // {EDGUID} is replaced with the edition's id. The pages endpoint below uses the same host
        // and path, ending in pages.json.
        return Uri.parse("https://content.reader-host.example/YOUR_ACCOUNT_GUID/articles/{EDGUID}/articles.json".replace("{EDGUID}",edition.getId()));
    }

    @Override
    public Uri getPopupMediaObjectEndpoint(String editionGuid) {
        return Uri.parse("https://content.reader-host.example/YOUR_ACCOUNT_GUID/articles/{EDGUID}/pages.json".replace("{EDGUID}",editionGuid));
    }
}
