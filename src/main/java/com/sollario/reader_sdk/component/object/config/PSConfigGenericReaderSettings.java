/*
 * Plain settings holder for a reader view; fields left unset keep Java's defaults, false or null,
 * except jumpToPage and showPrevNextBtns, which start true.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Settings of a reader (or article) view.
 */
public class PSConfigGenericReaderSettings implements Serializable {
    public String backgroundColor;
    public boolean rightToLeft;
    public boolean broadsheet;
    public boolean jumpToPage = true;
    public boolean magazineMode;
    public boolean dpsInLandscapeDefault;
    public boolean dpsOnLaunch;
    public boolean persistPDFPageZoomState;
    public boolean disableNativeShare;
    public boolean showPrevNextBtns = true;
    public boolean isFlatDesign;
}
