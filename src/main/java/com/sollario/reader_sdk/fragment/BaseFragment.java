/*
 * Gives the reader's fragments one fixed setup path: onCreateView inflates the layout into
 * mRootView and runs the setup hooks in order, then onViewCreated and onResume call their hooks
 * with a fresh isSetup() check. mRootView and the activity link together decide usable(), which
 * subclasses check before they touch views. Subclasses read and clear mIsFirstLoad themselves;
 * here it only starts true and can be reset to true.
 */
package com.sollario.reader_sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Base of the reader's fragments: inflates getLayout(), then runs setupArguments, setupComponents
 * and setupViews; doPostOnCreate follows once the view exists and doOnPostResume on each resume,
 * both told whether the reader manager is set up.
 */
public abstract class BaseFragment extends Fragment {

    protected ViewGroup mRootView;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts true and goes back to true only through resetFirstLoad; subclasses set it to false
     * (SimpleContentFragment.loadCompleted does), so isFirstLoad reads true until a subclass marks
     * a load done.
     */
    protected boolean mIsFirstLoad = true;

    public abstract int getLayout();

    public void setupArguments(final Bundle arguments) {
    }

    public void setupComponents() {
    }

    public void setupViews(final View view) {
    }

    protected void doPostOnCreate(boolean isSetup) {
    }

    protected void doOnPostResume(boolean isSetup) {
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the cast needs the layout's root to be a ViewGroup, or inflation ends in a
        // ClassCastException.
        mRootView = (ViewGroup) inflater.inflate(getLayout(), container, false);
        // getArguments() is null for a fragment made without arguments, so every setupArguments
        // override must accept null.
        setupArguments(getArguments());
        setupComponents();
        setupViews(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doPostOnCreate(isSetup());
    }

    @Override
    public void onResume() {
        super.onResume();
        doOnPostResume(isSetup());
    }

    protected boolean isSetup() {
        // Checked again at each call, so a hook sees whether the singleton exists at that moment,
        // not at creation.
        return ReaderManagerInstance.getInstance() != null;
    }

    /** A failure while getting this fragment's content: reported. */
    protected void onContentException(ContentException exception) {
        ReaderManager.reportError(exception);
    }

    protected void displayToast(String message) {
        PSUtils.displayToast(getContext(), message);
    }

    public boolean isFirstLoad() {
        return mIsFirstLoad;
    }

    protected void resetFirstLoad() {
        mIsFirstLoad = true;
    }

    public boolean usable() {
        // mRootView is only set in onCreateView, so this stays false until the view is inflated;
        // BaseContentFragment.update relies on that to keep new content without loading it early.
        return isAdded() && getActivity() != null && mRootView != null;
    }

    public boolean usableAndResumed() {
        return usable() && isResumed();
    }

    public View getContentView() {
        return mRootView;
    }
}
