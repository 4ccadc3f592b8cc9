/*
 * Builds the activity in a fixed order. The layout is set first so that setupViews can find the
 * toolbar and progress bar. The subclass hooks then run, and the last two are told whether a
 * ReaderManager had registered when onCreate began. The progress helpers may be called from any
 * thread because they hand the change to the UI thread. onContentException hides the bar before
 * passing the error to ReaderManager.reportError.
 */
package com.sollario.reader_sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Base of the reader's host activities: shows getLayout(), then runs setupArguments, setupViews,
 * setupToolbar and doPostOnCreate, the last two told whether the reader manager is set up. It
 * holds the layout's toolbar and progress bar.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

    private static final String TAG = "PS_BaseToolbarActivity";

    protected Toolbar mToolbar;
    protected View mProgressBar;
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // Read once, before any hook runs, so setupToolbar and doPostOnCreate see the same answer
        // even if a manager registers in between.
        boolean isInitialized = ReaderManagerInstance.getInstance() != null;
        setupArguments();
        setupViews();
        setupToolbar(isInitialized);
        doPostOnCreate(isInitialized);
    }

    public void setupArguments() {
    }

    public void setupViews() {
        // Either view is null when the layout has no view with that id, which is why the progress
        // helpers check for null.
        mToolbar = findViewById(R.id.toolbar);
        mProgressBar = findViewById(R.id.progressBar);
    }

    public void setupToolbar(final boolean isInitialized) {
    }

    protected void doPostOnCreate(final boolean isInitialized) {
    }

    protected void showProgressBar() {
        // runOnUiThread runs the change at once when already on the UI thread, and otherwise posts
        // it there.
        runOnUiThread(() -> {
            if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        });
    }

    protected void hideProgressBar() {
        runOnUiThread(() -> {
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        });
    }

    protected void onContentException(final Exception exception) {
        hideProgressBar();
        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, exception));
    }
}
