/*
 * Dialog widget that asks the user whether to download an edition, with a switch to remember the
 * answer in the SDK's user preferences. initView runs during construction: it styles the inflated
 * layout from the styling manager and the page browser config, then applies translations and the
 * secondary font. A Yes or No tap records the choice in shouldDownload, hides the view and calls
 * complete or failed on the decision listener, and every hide stores whether to prompt again.
 * shouldShow and shouldAutoDownload read those stored values back. This class's own methods catch
 * their errors and print stack traces rather than reporting them.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.utilities.Listeners;

public class DownloadEditionDialog extends BasicComponentView {

    protected static final String FILE_DOWNLOADED_PROMPTS = "downloadedPrompts";

    /**
     * Keys in ReaderPreferences.getUserPrefs: showPrompt holds whether the dialog should appear
     * again, and autoDownloadOnRead holds a remembered Yes.
     */
    public static final String USER_PREF_SHOW_PROMPT = "showPrompt";
    public static final String USER_PREF_AUTO_DOWNLOAD = "autoDownloadOnRead";

    protected PSConfigGenericView mConfig;
    protected IStylingManager mStylingManager;

    protected Listeners.CompleteFailedListener mDecisionListener;

    protected String editionGuid;

    protected View mDialogBox;
    protected TextView tvTitle;
    protected TextView tvDesc;
    protected TextView tvYes;
    protected TextView tvNo;
    protected TextView tvRememberDecision;
    protected SwitchCompat switchButton;

    /**
     * Both fields hold these declared values after construction, because their initializers run
     * after the superclass constructor has already called initView.
     */
    protected boolean shouldDownload = false;
    protected boolean shouldRemember = true;

    public DownloadEditionDialog(@NonNull Context context) {
        super(context);
    }

    public DownloadEditionDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadEditionDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadEditionDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setEditionGuid(String guid){
        this.editionGuid = guid;
    }

    public void setDecisionListener(Listeners.CompleteFailedListener listener){
        mDecisionListener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_custom_download_view;
    }

    @Override
    protected void initView(){
        // Runs from the BasicComponentView constructor; super.initView must come first to inflate
        // rootView, which the lookups below read.
        super.initView();
        try {
            // If any link in this chain throws, the catch below skips all the remaining styling,
            // translations and fonts.
            mConfig = ReaderManagerInstance.getInstance().getConfigManager().getConfig().getPageBrowser();
            mStylingManager = ReaderManagerInstance.getInstance().getStylingManager();

            if (rootView != null) {
                mDialogBox = rootView.findViewById(R.id.linearDownloadDialog);
                if(mStylingManager != null){
                    if(mConfig != null) {
                        // The themed reader_primary_dark color is used when defined, with the page
                        // browser background color as the fallback.
                        int dialogColor = mStylingManager.getColor
                                        ("reader_primary_dark",
                                        mConfig.settings.backgroundColor);
                        mDialogBox.setBackgroundColor(dialogColor);
                    }else{
                        // Without config, the fallback is the layout's own solid background color,
                        // or white when the background is not a plain ColorDrawable.
                        int color = Color.WHITE;
                        Drawable d = mDialogBox.getBackground();
                        if(d instanceof ColorDrawable)
                            color = ((ColorDrawable)d).getColor();
                        color = mStylingManager.getColor
                                    ("reader_primary_dark", color);
                        mDialogBox.setBackgroundColor(color);
                    }
                }

                tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
                if(tvTitle != null && mStylingManager != null){
                    // Each text view keeps its layout color unless the styling manager defines
                    // reader_text_primary.
                    tvTitle.setTextColor(mStylingManager.getColor(
                            "reader_text_primary",tvTitle.getCurrentTextColor()));
                }
                tvDesc = rootView.findViewById(R.id.tvDesc);
                if(tvDesc != null && mStylingManager != null){
                    tvDesc.setTextColor(mStylingManager.getColor(
                            "reader_text_primary",tvDesc.getCurrentTextColor()));
                }

                tvYes = (TextView) rootView.findViewById(R.id.tvYes);
                if(tvYes != null) {
                    tvYes.setOnClickListener((v) -> clickedYes());
                    if(mStylingManager != null)
                        tvYes.setTextColor(mStylingManager.getColor(
                            "reader_text_primary",tvYes.getCurrentTextColor()));
                }

                tvNo = (TextView) rootView.findViewById(R.id.tvNo);
                if(tvNo != null) {
                    tvNo.setOnClickListener((v) -> clickedNo());
                    if(mStylingManager != null)
                        tvNo.setTextColor(mStylingManager.getColor(
                            "reader_text_primary",tvNo.getCurrentTextColor()));
                }

                tvRememberDecision = (TextView) rootView.findViewById(R.id.tvRememberDecision);
                if(tvRememberDecision != null && mStylingManager != null){
                    tvRememberDecision.setTextColor(mStylingManager.getColor(
                            "reader_text_primary",tvRememberDecision.getCurrentTextColor()));
                }

                switchButton = (SwitchCompat) rootView.findViewById(R.id.switchButton);
                if(switchButton != null){
                    // shouldRemember follows the switch, so hideView reads its latest position.
                    switchButton.setOnCheckedChangeListener((switchView, isChecked) -> shouldRemember = isChecked);
                    if(mStylingManager != null){
                        switchButton.setHighlightColor(mStylingManager.getColor(
                                "reader_text_primary",switchButton.getHighlightColor()));
                        if(ReaderManagerInstance.getInstance().isDarkMode()){
                            Drawable thumbDrawable = switchButton.getThumbDrawable();
                            if(thumbDrawable != null) {
                                // mutate gives this thumb its own drawable state so the white tint
                                // does not spread to other views sharing that drawable, and
                                // SRC_ATOP paints white only over the thumb's opaque pixels.
                                Drawable thumbClone = thumbDrawable.mutate();
                                thumbClone.setColorFilter(new PorterDuffColorFilter(
                                        Color.WHITE, PorterDuff.Mode.SRC_ATOP));
                            }
                        }
                    }
                }
            }
            setupLanguageTranslations();
            applyFonts();
        }catch (Throwable tr){ tr.printStackTrace(); }
    }

    /**
     * Order matters: hideView stores showPrompt as the inverse of the switch before the listener
     * runs, and autoDownloadOnRead is written only when remembering. For example, Yes with the
     * switch on stores showPrompt false and autoDownloadOnRead true, so shouldShow returns false
     * and shouldAutoDownload returns true.
     */
    protected void clickedYes(){
        try {
            shouldDownload = true;
            hideView();
            if (mDecisionListener != null)
                mDecisionListener.complete();
            if(shouldRemember)
                ReaderPreferences.getUserPrefs().edit().putBoolean(USER_PREF_AUTO_DOWNLOAD,true).apply();
        }catch (Throwable tr){ tr.printStackTrace(); }
    }

    /**
     * Leaves autoDownloadOnRead untouched. With the switch on, No stores showPrompt false, so
     * shouldShow returns false while shouldAutoDownload keeps its earlier value, which is false if
     * it was never written.
     */
    protected void clickedNo(){
        try {
            shouldDownload = false;
            hideView();
            if(mDecisionListener != null)
                mDecisionListener.failed();
        }catch (Throwable tr){ tr.printStackTrace(); }
    }

    @Override
    public void hideView() {
        try {
            ReaderPreferences.getUserPrefs().edit().putBoolean
                (getUserPrefShowPrompt(),!shouldRemember).apply();
        }catch (Throwable tr){ tr.printStackTrace(); }
        super.hideView();
    }

    /**
     * The title uses getTitleTypefaceStyle and the other texts use the font's default style;
     * without a secondary font the layout fonts stay.
     */
    protected void applyFonts(){
        try {
            ReaderManager manager = ReaderManagerInstance.getInstance();
            if (manager != null && manager.getStylingManager() != null &&
                    manager.getStylingManager().getSecondaryFont() != null){

                Typeface tf = manager.getStylingManager().getSecondaryFont();
                if (tf != null) {
                    if(tvTitle != null)
                        tvTitle.setTypeface(tf, getTitleTypefaceStyle());
                    if(tvDesc != null)
                        tvDesc.setTypeface(tf);
                    if(tvYes != null)
                        tvYes.setTypeface(tf);
                    if(tvNo != null)
                        tvNo.setTypeface(tf);
                    if(tvRememberDecision != null)
                        tvRememberDecision.setTypeface(tf);
                }
            }
        }catch (Throwable tr){ tr.printStackTrace(); }
    }

    /**
     * Hook for subclasses to give the title another typeface style.
     */
    protected int getTitleTypefaceStyle(){
        return Typeface.NORMAL;
    }

    /*If client passed overriding translations then apply them*/
    protected void setupLanguageTranslations(){
        try {
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if(translations != null) {
                // Only non-empty translations replace the text, so null or empty strings keep the
                // layout's text.
                if(tvTitle != null && !TextUtils.isEmpty(translations.downloadEditionTitle))
                    tvTitle.setText(translations.downloadEditionTitle);
                if(tvDesc != null && !TextUtils.isEmpty(translations.downloadEditionDesc))
                    tvDesc.setText(translations.downloadEditionDesc);
                if(tvYes != null && !TextUtils.isEmpty(translations.yesPlease))
                    tvYes.setText(translations.yesPlease);
                if(tvNo != null && !TextUtils.isEmpty(translations.noThanks))
                    tvNo.setText(translations.noThanks);
                if(tvRememberDecision != null && !TextUtils.isEmpty(translations.rememberDecision))
                    tvRememberDecision.setText(translations.rememberDecision);
            }
        }catch (Throwable tr){ tr.printStackTrace(); }
    }

    /**
     * Returns the remembered Yes, or false when the key was never written or preferences throw.
     */
    public boolean shouldAutoDownload(){
        try {
            SharedPreferences prefs = ReaderPreferences.getUserPrefs();
            if(prefs.contains(USER_PREF_AUTO_DOWNLOAD))
                return prefs.getBoolean(USER_PREF_AUTO_DOWNLOAD, false);
        }catch (Throwable tr){ tr.printStackTrace(); }
        return false;
    }

    /**
     * The parameter shadows the field and only decides whether to look anything up: a null or
     * empty guid returns true without reading preferences. The key comes from
     * getUserPrefShowPrompt, not from this argument, and a missing key or an error also gives
     * true.
     */
    public boolean shouldShow(String editionGuid){
        try {
            if(!TextUtils.isEmpty(editionGuid)) {
                SharedPreferences prefs = ReaderPreferences.getUserPrefs();
                if(prefs.contains(getUserPrefShowPrompt()))
                    return prefs.getBoolean(getUserPrefShowPrompt(), true);
            }
        }catch (Throwable tr){ tr.printStackTrace(); }
        return true;
    }

    /**
     * Subclasses can override this to keep their prompt setting under another key; hideView and
     * shouldShow both read it.
     */
    protected String getUserPrefShowPrompt(){
        return USER_PREF_SHOW_PROMPT;
    }
}
