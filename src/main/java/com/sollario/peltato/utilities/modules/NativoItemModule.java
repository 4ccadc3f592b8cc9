/*
 * Pairs a NativoType with a hasNativo flag, which stays false unless the two-argument constructor
 * sets it.
 */
package com.sollario.peltato.utilities.modules;

import com.sollario.peltato.utilities.PeltatoEnums;

public class NativoItemModule {
    public PeltatoEnums.NativoType nativoType;
    public boolean hasNativo = false;

    public NativoItemModule(PeltatoEnums.NativoType nativoType) {
        this.nativoType = nativoType;
    }

    public NativoItemModule(PeltatoEnums.NativoType nativoType, boolean hasNativo) {
        this.nativoType = nativoType;
        this.hasNativo = hasNativo;
    }
}
