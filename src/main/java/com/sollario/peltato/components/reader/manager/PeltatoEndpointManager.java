/*
 * Wraps the inherited endpoint builder so that the editions-for-publication request carries a
 * zipcode key: when the caller's bundle lacks one, the user's stored zipCode value is added before
 * delegating.
 */
package com.sollario.peltato.components.reader.manager;

import com.sollario.reader_sdk.IReaderManager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.peltato.readerui.components.content.ReaderUiEndpointManager;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.User;

public class PeltatoEndpointManager extends ReaderUiEndpointManager {

	public PeltatoEndpointManager(IReaderManager readerManager) {
		super(readerManager);
	}

	@Override
	public Uri getEditionsForPublicationEndpoint(Bundle data) {
		// The caller's bundle is changed in place, so the added key stays in it after the call; an
		// existing zipcode, even an empty one, is kept.
		if (!data.containsKey("zipcode")){
			data.putString("zipcode", User.getUserData(MyApplication.getInstance(), "zipCode"));
		}
		return super.getEditionsForPublicationEndpoint(data);
	}
}
