package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.object.content.Feed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Base of the reader's parsers. parse(response, index) reads the response into mRootJson,
 * mRootArray or (for XML text) mXmlString with mParsingXML, reads the extras and takes the parser
 * and endpoint managers of the running reader; subclasses build mResult from those. parse(response)
 * is parse(response, -1).
 */
public abstract class BasicParser<T> implements IParser<T> {

    protected T mResult;
    protected JSONObject mRootJson;
    protected JSONArray mRootArray;
    protected String mXmlString;
    protected boolean mParsingXML;
    protected Bundle mExtras;
    protected IParserManager mParserManager;
    protected IEndpointManager mEndpointManager;

    public BasicParser() {
    }

    public BasicParser(Bundle extras) {
        mExtras = extras;
    }

    /** Reads the options of this parser from mExtras; runs at the start of every parse. */
    public void readExtras() {
    }

    @Override
    public T parse(Object response) {
        return parse(response, -1);
    }

    @Override
    public T parse(Object response, int index) {
        mResult = null;
        mRootJson = null;
        mRootArray = null;
        mXmlString = null;
        mParsingXML = false;
        ReaderManager readerManager = ReaderManagerInstance.getInstance();
        if (readerManager != null) {
            mParserManager = readerManager.getParserManager();
            mEndpointManager = readerManager.getEndpointManager();
        }
        readExtras();
        try {
            Object raw = response instanceof Feed ? ((Feed) response).getContent() : response;
            if (raw instanceof byte[]) {
                raw = new String((byte[]) raw, StandardCharsets.UTF_8);
            }
            if (raw instanceof JSONObject) {
                mRootJson = (JSONObject) raw;
            } else if (raw instanceof JSONArray) {
                mRootArray = (JSONArray) raw;
            } else if (raw instanceof String) {
                String text = ((String) raw).trim();
                if (text.startsWith("\uFEFF")) {
                    text = text.substring(1);
                }
                if (text.startsWith("{")) {
                    mRootJson = new JSONObject(text);
                } else if (text.startsWith("[")) {
                    mRootArray = new JSONArray(text);
                } else if (text.startsWith("<")) {
                    mXmlString = text;
                    mParsingXML = true;
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new com.sollario.reader_sdk.component.object.content.ContentException(
                    com.sollario.reader_sdk.component.object.content.ContentException.Reason.EXCEPTION,
                    getClass().getSimpleName(), e));
        }
        return mResult;
    }

    /** A JSON value as the parsers store it: JSON null and the text "null" become null. */
    public Object parseValue(Object value) {
        if (value == null || value == JSONObject.NULL || "null".equals(value)) {
            return null;
        }
        return value;
    }
}
