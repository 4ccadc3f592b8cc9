/*
 * Carries a download failure as plain data rather than a throwable: an ERROR category, an optional
 * underlying exception and an HTTP status code. The short constructor leaves the exception null
 * and the code 0. setError and setHttpCode let a caller reclassify the failure after creation, and
 * toString prints all three values.
 */
package com.sollario.httputils;

public class DownloaderException {

    public enum ERROR {
        NO_NETWORK_WITHCACHE,
        NO_NETWORK_NOCACHE,
        NO_NETWORK_PROGRESS_UNFINISHED,
        EXCEPTION,
        FILE_NOTFOUND,
        IOEXCEPTION,
        MALFORMED_URL,
        REQUEST_INTERNALSERVERERROR,
        REQUEST_BAD_REQUEST,
        REQUEST_404,
        REQUEST_TIMEOUT,
        REQUEST_UNAUTHORIZED,
        REQUEST_FORBIDDEN,
        REQUEST_SERVICE_UNAVAILABLE,
        REQUEST_OTHERHTTPCODE,
        BADDOWNLOAD_NOCACHE,
        FAILEDDOWNLOAD_GIVINGCACHE,
        REQUEST_CANCELLED,
        REQUEST_TOO_SLOW,
        REQUEST_TIMEOUT_SLOW,
        FILE_NO_STORAGE;
    }

    private ERROR _myerror;
    private Exception _innerException;
    /**
     * Stays 0 unless a code is passed to the three-argument constructor or to setHttpCode.
     */
    private int _httpCode;

    public DownloaderException(ERROR error){
        this._myerror = error;
        this._innerException = null;
        this._httpCode = 0;
    }

    public DownloaderException(ERROR error, Exception exception, int httpCode){
        this._myerror = error;
        this._innerException = exception;
        this._httpCode = httpCode;
    }

    /**
     * Null when built with the one-argument constructor.
     */
    public Exception innerException(){
        return _innerException;
    }

    public ERROR error(){
        return _myerror;
    }

    public void setHttpCode(int httpCode)
    {
        this._httpCode = httpCode;
    }
    
    public int getHttpCode(){
        return _httpCode;
    }

    public void setError(ERROR error){
        this._myerror = error;
    }
    
    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();

        builder.append("DownloaderException Data - ");
        builder.append("error: ").append(_myerror).append(". ");
        builder.append("httpCode: ").append(_httpCode);

        builder.append("\n");
        builder.append("Exception: ").append(_innerException).append(" - ");
        // A null inner exception prints as "null" in the part before and as "isNull" here, so
        // getMessage() is never called on null.
        builder.append("Exception Message: ").append((_innerException != null) ? _innerException.getMessage() : "isNull");
        return builder.toString();
    }
}
