/*
 * Supplies Cast framework options by passing straight through to the Brightcove default provider,
 * with nothing changed.
 */
package com.sollario.peltato.components.services;

import android.content.Context;

import com.brightcove.cast.DefaultOptionsProvider;
import com.google.android.gms.cast.framework.CastOptions;

public class PeltatoOptionsProvider extends DefaultOptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        return super.getCastOptions(context);
    }
}
