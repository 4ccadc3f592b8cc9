/*
 * Carries one page overlay as a mutable bean: its box as doubles, its styling values and targets
 * as unparsed strings, and the page number, edition guid and state it belongs to. Accessors read
 * and write fields directly with no validation, so unset strings stay null, numbers 0 and flags
 * false. The static fromString is the only code here that builds an instance from text: it hands
 * the JSON to ReaderPageOverlayParser and keeps just the first overlay that parser returns.
 */
package com.sollario.reader_sdk.component.object.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.parser.content.ReaderPageOverlayParser;

import java.util.List;

/**
 * One overlay on a page (article, link, video, gallery ...): its type, its box in page units and
 * its target. Overlay JSON uses the keys that ReaderPageOverlayParser reads.
 */
public class MediaObject {

    private String mMediaType;
    /**
     * The box is kept as double rather than int so fractional page units are not rounded.
     */
    private double mX;
    private double mY;
    private double mWidth;
    private double mHeight;
    /**
     * Alpha and colour values are stored as the text they arrived in; this class never parses them
     * into numbers.
     */
    private String mBgAlpha;
    private String mBgColour;
    private String mBorderAlpha;
    private String mBorderColour;
    private String mTracking;
    private String mPageId;
    private String mTarget;
    private String mFile;
    private String mSource;
    private String mFileExt;
    private String mDescription;
    /**
     * The five param values are opaque strings held as given; nothing in this class reads them or
     * gives them meaning.
     */
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private String mParam4;
    private String mParam5;
    /**
     * False unless setAutoplay(true) is called.
     */
    private boolean mAutoplay;
    /**
     * Stays 0 until set, since nothing here fills it from the parser's output.
     */
    private int mPageNumber;
    private String mEditionGuid;
    private String mState;

    public String getMediaType() {
        return mMediaType;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public double getX() {
        return mX;
    }

    public void setX(double x) {
        mX = x;
    }

    public double getY() {
        return mY;
    }

    public void setY(double y) {
        mY = y;
    }

    public double getWidth() {
        return mWidth;
    }

    public void setWidth(double width) {
        mWidth = width;
    }

    public double getHeight() {
        return mHeight;
    }

    public void setHeight(double height) {
        mHeight = height;
    }

    public String getBgAlpha() {
        return mBgAlpha;
    }

    public void setBgAlpha(String bgAlpha) {
        mBgAlpha = bgAlpha;
    }

    public String getBgColour() {
        return mBgColour;
    }

    public void setBgColour(String bgColour) {
        mBgColour = bgColour;
    }

    public String getBorderAlpha() {
        return mBorderAlpha;
    }

    public void setBorderAlpha(String borderAlpha) {
        mBorderAlpha = borderAlpha;
    }

    public String getBorderColour() {
        return mBorderColour;
    }

    public void setBorderColour(String borderColour) {
        mBorderColour = borderColour;
    }

    public String getTracking() {
        return mTracking;
    }

    public void setTracking(String tracking) {
        mTracking = tracking;
    }

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    public String getFile() {
        return mFile;
    }

    public void setFile(String file) {
        mFile = file;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getFileExt() {
        return mFileExt;
    }

    public void setFileExt(String fileExt) {
        mFileExt = fileExt;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getParam1() {
        return mParam1;
    }

    public void setParam1(String param1) {
        mParam1 = param1;
    }

    public String getParam2() {
        return mParam2;
    }

    public void setParam2(String param2) {
        mParam2 = param2;
    }

    public String getParam3() {
        return mParam3;
    }

    public void setParam3(String param3) {
        mParam3 = param3;
    }

    public String getParam4() {
        return mParam4;
    }

    public void setParam4(String param4) {
        mParam4 = param4;
    }

    public String getParam5() {
        return mParam5;
    }

    public void setParam5(String param5) {
        mParam5 = param5;
    }

    public boolean isAutoplay() {
        return mAutoplay;
    }

    public void setAutoplay(boolean autoplay) {
        mAutoplay = autoplay;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public String getEditionGuid() {
        return mEditionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        mEditionGuid = editionGuid;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }


    /**
     * Declared apart from the other fields but works the same way: false until setBorder is
     * called.
     */
    private boolean mBorder;

    public boolean hasBorder() {
        return mBorder;
    }

    public void setBorder(boolean border) {
        mBorder = border;
    }

    /**
     * Reads one overlay from its JSON text, as a PDF link annotation carries it. Null when the text
     * holds no overlay.
     */
    public static MediaObject fromString(String json) {
        // TextUtils.isEmpty covers both null and "", so either returns null before the parser is
        // built.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The parser may return several overlays for one text; a new parser is made on each call,
        // so no parser state is shared between calls.
        List<MediaObject> list = new ReaderPageOverlayParser().parse(json);
        // Only the first overlay is kept; a null or empty list from the parser gives null, just
        // like empty input.
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }
}
