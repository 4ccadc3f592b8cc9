/*
 * Slider panel that lets the reader change text size. It loads the stored size from the
 * "user_preferences" file, turns each slider move into a FONT_RESIZE action sent through the
 * shared action manager, and on save hides itself and announces the hidden state. The view also
 * observes the action manager for FONT_RESIZE and UPDATE_SETTING actions and passes them to an
 * overridable hook. Slider positions map to sizes in steps of ten above the resource default, and
 * showView resyncs the slider from the stored value while a flag keeps that programmatic change
 * from being broadcast. Each callback catches Throwable and reports it as a ContentException
 * instead of letting it propagate.
 */
package com.sollario.reader_sdk.component.fontadjuster;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.widget.BasicComponentView;

import java.util.ArrayList;
import java.util.List;

public class FontAdjusterView extends BasicComponentView {
    /**
     * Tag used both as the source of the actions this view sends and as the label on reported
     * errors.
     */
    private static final String TAG = "PS_" + FontAdjusterView.class.getSimpleName();

    protected int mDuration;
    protected AppCompatSeekBar mSeekBar;
    /**
     * Set just before a programmatic setProgress so the next onProgressChanged skips sending
     * FONT_RESIZE; that callback clears it again.
     */
    protected boolean mDisableCall;
    /**
     * Font size at slider position zero, read from the fontadjuster_fontsize_default integer
     * resource.
     */
    protected int mDefaultFontSize;
    /**
     * Size last read from preferences or committed by Save; showView resets the slider to it.
     */
    protected int mOriginalFontSize;
    /**
     * Size matching the slider's current position, updated on every progress change, including
     * suppressed ones.
     */
    protected int mModifiedFontSize;
    protected IActionListener mActionListener;
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;
    protected TextView mTitleTV;
    protected TextView mDescTV;
    protected View mDivider1;
    protected TextView mFirstTV;
    protected TextView mLastTV;
    protected View mDivider2;
    protected TextView mSaveBtn;

    public FontAdjusterView(Context context) {
        super(context);
    }

    public FontAdjusterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAdjusterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FontAdjusterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayout() {
        return R.layout.ps_font_adjuster_view;
    }

    @Override
    protected void initView() {
        super.initView();
        // Any failure in here is reported and stops the remaining setup, so widgets looked up
        // later may stay unbound.
        try {
            mActionListener = new IActionListener() {
                @Override
                public boolean handleAction(Action action) {
                    return handledAction(action);
                }
            };
            // Registered, then enabled; onDestroy undoes the two steps in reverse order.
            ReaderManagerInstance.getInstance().getActionManager().addObserver(mActionListener);
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(mActionListener);

            //Widget Init
            if (rootView != null) {
                SharedPreferences pref = getContext().getSharedPreferences("user_preferences", getContext().MODE_PRIVATE);
                mDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
                mDefaultFontSize = mContext.getResources().getInteger(R.integer.fontadjuster_fontsize_default);
                // Stored size under "popupfontsize", falling back to the resource default when
                // nothing has been saved; updateProgress reads the same key.
                int curFontSize = pref.getInt("popupfontsize", mDefaultFontSize);
                mOriginalFontSize = curFontSize;
                mModifiedFontSize = mOriginalFontSize;
                mTitleTV = rootView.findViewById(R.id.fontadjuster_title);
                mDescTV = rootView.findViewById(R.id.fontadjuster_desc);
                mDivider1 = rootView.findViewById(R.id.fontadjuster_divider1);
                mFirstTV = rootView.findViewById(R.id.fontadjuster_firsta);

                mSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.fontadjuster_seekBar);
                mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
                mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();

                if (mSeekBar != null) {
                    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            try {
                                // Exceptions from the handler are reported here so they do not
                                // escape into the SeekBar's callback.
                                progressWasChanged(seekBar, progress, fromUser);
                            } catch (Throwable throwable) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(throwable);
                                ReaderManager.reportError(contentException);
                            }
                        }
                    });
                }

                mLastTV = rootView.findViewById(R.id.fontadjuster_lasta);
                mDivider2 = rootView.findViewById(R.id.fontadjuster_divider2);
                mSaveBtn = rootView.findViewById(R.id.fontadjuster_savebtn);
                if (mSaveBtn != null) {
                    mSaveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                onSaveBtnClicked(v);
                            } catch (Throwable throwable) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(throwable);
                                ReaderManager.reportError(contentException);
                            }
                        }
                    });
                }

                // Runs after all views are looked up, since it writes into the title, description
                // and save views.
                setupLanguage();
            }
        } catch (Throwable throwable) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(throwable);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Forwards FONT_RESIZE and UPDATE_SETTING actions to updateSetting and ignores every other
     * name; returns false whatever the action.
     */
    protected boolean handledAction(Action action) {
        if (action != null) {
            switch (action.getName()) {
                case FONT_RESIZE:
                case UPDATE_SETTING:
                    updateSetting(action);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        try {
            // Disabled before removal, mirroring the registration order in initView.
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(mActionListener);
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(mActionListener);
            try {
                List<IActionListener> allListeners = new ArrayList<>();
                allListeners.add(mActionListener);
            } catch (Throwable throwable) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(throwable);
                ReaderManager.reportError(contentException);
            }
            mActionListener = null;
        } catch (Throwable throwable) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(throwable);
            ReaderManager.reportError(contentException);
        }
        super.onDestroy();

        // Cleared only after super.onDestroy has run, so the superclass still sees the context
        // during its teardown.
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Translate all UI components if applicable
     */
    protected void setupLanguage() {
        try {
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if (translations != null) {
                // Each label is replaced only when its translation is non-empty, otherwise the
                // layout text stays; a missing view throws, is reported, and the labels after it
                // are skipped.
                if (!TextUtils.isEmpty(translations.textSizeTitle)) {
                    mTitleTV.setText(translations.textSizeTitle);
                }

                if (!TextUtils.isEmpty(translations.textSizeDesc)) {
                    mDescTV.setText(translations.textSizeDesc);
                }

                if (!TextUtils.isEmpty(translations.save)) {
                    mSaveBtn.setText(translations.save);
                }
            }
        } catch (Throwable throwable) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(throwable);
            ReaderManager.reportError(contentException);
        }
    }

    protected void progressWasChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each slider step is ten size units: progress 3 gives mDefaultFontSize + 30, and progress
        // 0 gives the default itself.
        progress = progress * 10;
        try {
            mModifiedFontSize = progress + mDefaultFontSize;
            // A pending programmatic change from updateProgress consumes the flag once and sends
            // nothing; fromUser is not consulted.
            if (mDisableCall) {
                mDisableCall = false;
            } else {
                //Fire off a font resize event to the listeners
                Action action = new Action(Action.ActionName.FONT_RESIZE, TAG);
                // Default params are added first, then FONT_SIZE, which carries the absolute size
                // rather than the slider position.
                ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
                action.addParam(Action.ActionParam.FONT_SIZE, mModifiedFontSize);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable throwable) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(throwable);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Receives FONT_RESIZE and UPDATE_SETTING actions from handledAction; it does nothing in this
     * class, so a subclass overrides it to react.
     */
    protected void updateSetting(Action action) {

    }

    protected void onSaveBtnClicked(View v) {
        if (v != null) {
            try {
                // Commits the slider's size as the original; the next showView still reloads
                // mOriginalFontSize from preferences.
                mOriginalFontSize = mModifiedFontSize;

                hideView();

                if (ReaderManagerInstance.getInstance() != null) {
                    // Listeners are told the panel is now GONE only after it has been hidden.
                    Action action = new Action(Action.ActionName.FONT_ADJUSTER_VISIBILITY_CHANGED, TAG);
                    action.addParam(Action.ActionParam.VISIBILITY, View.GONE);
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                }
            } catch (Throwable throwable) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(throwable);
                ReaderManager.reportError(contentException);
            }
        }
    }

    @Override
    public void showView() {
        super.showView();
        // Resyncs the slider every time the panel is shown, discarding any unsaved slider
        // position.
        updateProgress();
    }

    protected void updateProgress() {
        try {
            SharedPreferences pref = getContext().getSharedPreferences("user_preferences", getContext().MODE_PRIVATE);
            // The fallback here is the resource default, as in initView.
            mOriginalFontSize = pref.getInt("popupfontsize", mDefaultFontSize);

            // Inverse of progressWasChanged, with integer division truncating toward zero: a
            // stored size of default + 35 gives position 3, and default - 15 gives -1.
            int originalProgress = mOriginalFontSize - mDefaultFontSize;
            originalProgress = originalProgress / 10;
            // setProgress with an unchanged value fires no callback, so the flag is set only when
            // the position differs; otherwise it would stay set and swallow the user's next move.
            if (mSeekBar.getProgress() != originalProgress) {
                mDisableCall = true;
                mSeekBar.setProgress(originalProgress);
            }
        } catch (Throwable throwable) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(throwable);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void hideView() {
        super.hideView();
    }
}
