/*
 * Wraps the LiveData returned by load() in a MediatorLiveData that republishes the first value and
 * after that only values differing from the previous one, as judged by equals. Subclasses supply
 * the source and may override equals to compare by content.
 */
package com.sollario.reader_sdk.component.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Class creates a distinct LiveData object
 */
public abstract class DistinctLiveData<ResultType> {
    private final static String TAG = DistinctLiveData.class.getSimpleName();

    private final MediatorLiveData<ResultType> result = new MediatorLiveData<>();

    public DistinctLiveData() {
        // load() runs inside the superclass constructor, so subclass fields are not yet
        // initialized when it is called; returning null leaves the result without a source, so it
        // never emits.
        LiveData<ResultType> sourceLiveData = load();
        if (sourceLiveData != null) {
            result.addSource(sourceLiveData, new Observer<ResultType>() {
                boolean initialized = false;
                ResultType lastObj = null;

                @Override
                public void onChanged(ResultType updatedObj) {
                    try {
                        if (!initialized) {
                            initialized = true;
                            lastObj = updatedObj;
                            // postValue delivers asynchronously, so when several values are posted
                            // before delivery, observers see only the last.
                            result.postValue(lastObj);
                        } else if ((updatedObj == null && lastObj != null) || !DistinctLiveData.this.equals(updatedObj, lastObj)) {
                            // Update if updatedObj is different from lastObj, or if updatedObj is null & lastObj is non-null.
                            lastObj = updatedObj;
                            result.postValue(lastObj);
                        }
                    } catch (Throwable throwable) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(throwable);
                        ReaderManager.reportError(contentException);
                    }
                }
            });
        }
    }

    protected abstract LiveData<ResultType> load();

    /**
     * Reference identity by default: two equal but distinct objects count as a change and are
     * republished.
     */
    protected boolean equals(final ResultType newObj, final ResultType lastObj) {
        return newObj == lastObj;
    }

    public LiveData<ResultType> asLiveData() {
        return result;
    }
}
