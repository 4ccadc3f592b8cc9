package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Advert settings of the reader config.
 */
public class PSAdvert implements Serializable {
    public String adUnitId;
    public boolean enabled;
}
