/*
 * Hosts popup pages in the reader and drives two overlays on top of them: a font adjuster and a
 * text-to-speech panel. Reader actions arrive in handleAction and open, close or toggle these
 * overlays, which are kept from showing at the same time. Every visibility change is announced
 * through the action manager along with the current edition's guid. Speech data for the current
 * page is parsed from the page fragment's PopupContentObject and cached in ttsDataMap, and the
 * player callbacks write playback positions back into those cached entries. Playback starts only
 * once audio focus is granted, and pausing, closing or destroying stops the player; most methods
 * report failures as a ContentException instead of throwing.
 */
package com.sollario.reader_sdk.activity.popups;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataList;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class PopupContainerActivity extends PSReaderContainerActivity implements IActionListener, PSTextToSpeechView.ITextToSpeechCallback, TTSPlayer.TTSPlayerCallback {

    //region Variables
    protected final static String TAG = "PS_PopupContainerActivity";
    /**
     * Id of the popup page shown here. setupArguments fills it from the "arg_pageId" extra, or
     * from mInitialContentOptions.pageId when that extra is absent.
     */
    protected String mPopupId;
    /**
     * Cache of parsed speech data, keyed by BufferedDiskBasedCache.getFilenameForKey(shareLink).
     * getTTsData fills and returns these entries, and onParagraphChange looks them up by the id
     * the player reports, so a position is stored only when that id equals this key.
     */
    protected Map<String, TTSData> ttsDataMap = new HashMap<>();

    /**
     * Looked up in setupViews and null until then, or if the layout has no such view. onDestroy
     * nulls it after destroying the view.
     */
    protected FontAdjusterView mFontAdjuster;
    /**
     * Set in setupViews, which registers this activity as its callback. Every use checks it for
     * null except the bookmark update in toggleAudioClick.
     */
    protected PSTextToSpeechView mTextToSpeechView;

    /**
     * Obtained in setupViews from ReaderManagerInstance with this activity passed in. onDestroy
     * stops it, detaches the callback and nulls it.
     */
    protected TTSPlayer ttsPlayer;
    /**
     * System audio service, fetched in setupViews and used for audio focus requests.
     */
    protected AudioManager audioManager = null;
    /**
     * Built freshly on each requestAudioFocus call, together with the focus request below.
     */
    protected AudioAttributes audioAttributes = null;
    protected AudioFocusRequest audioFocusRequest;
    /**
     * Stays null until the first requestAudioFocus call, so releaseAudioFocus does nothing if
     * playback was never requested.
     */
    protected AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;

    //endregion

    //region Override methods
    @Override
    public boolean handleAction(final Action pAction) {
        // A null action skips all local handling and goes straight to super.handleAction.
        if (pAction == null) {
            // do nothing; no action specified.
        } else {
            // Cases that return true consume the action without calling super. Cases that break,
            // and any thrown error, fall through to super.handleAction at the end.
            try {
                Action.ActionName name = pAction.getName();
                final HashMap<Action.ActionParam, Object> pParams = pAction.getParams();
                boolean hasParams = (pParams != null);
                PSConfigItemState.ITEM_STATE pItemState = PSConfigItemState.ITEM_STATE.DEFAULT;
                if (hasParams && pParams.get(Action.ActionParam.STATE) instanceof PSConfigItemState.ITEM_STATE) {
                    pItemState = (PSConfigItemState.ITEM_STATE) pParams.get(Action.ActionParam.STATE);
                }
                switch (pAction.getName()) {
                    case OPEN_SAVED_POPUPS:
                        openSavedPopups();
                        Log.d(TAG, "Action: " + name);
                        return true;
                    case OPEN_PAGEBROWSER:
                        // The page browser opens only when the reader fragment exists, but the
                        // action counts as handled either way.
                        if (mReaderFragment != null) {
                            mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                        }
                        return true;
                    case CLOSE_VIEW:
                        // Going through onBackPressed means an open font adjuster is dismissed
                        // first, instead of the activity being left.
                        onBackPressed();
                        Log.d(TAG, "Action: " + name);
                        return true;
                    case FONT_ADJUSTER:
                        handleFontAdjuster(name, pParams);
                        Log.d(TAG, "Action: " + name);
                        return true;
                    case TOGGLE_TTS_DIALOG:
                        handleTextToSpeech(name, pParams);
                        Log.d(TAG, "Action: " + name);
                        return true;
                    case TTS_TOGGLE_VISIBILITY:
                        pAction.getParam(Action.ActionParam.VISIBILITY);
                        break;
                    case PAGE_CHANGED:
                        // A page change closes both overlays and stops speech, because the cached
                        // speech data and the panel belong to the page that was showing.
                        onClose();
                        // When the configured auto-hide value differs from -999, any pending
                        // auto-hide is cancelled and the nav bars are shown.
                        int autoHideValAfterPageChanged = ReaderManagerInstance.getInstance().getConfigManager().getReaderAutoHideNavBars();
                        if (autoHideValAfterPageChanged != -999) {
                            cancelAutoHideNavBars();
                            showNavBars();
                        }
                        break;
                    case OPEN_PREVIOUS_PAGE:
                    case OPEN_NEXT_PAGE:
                        Log.d(TAG, "Action: " + name);
                        break;
                    case EDITION_LOADED:
                        // After an edition loads, listeners are told the speech dialog is GONE.
                        handleTTSDialogAction(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Throwable pE) {
                // The failure is wrapped and reported. Control then still reaches
                // super.handleAction below.
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(pE);
                ReaderManager.reportError(contentException);
            }
        }
        return super.handleAction(pAction);
    }

    @Override
    public void loadContent() {
        try {
            // Defaults are built only when nothing has set the options yet. The page type becomes
            // "popup" and the fragment class comes from the class manager's popups class.
            if (mInitialContentOptions == null) {
                mInitialContentOptions = new ContentOptions();
                mInitialContentOptions.pageType = "popup";
                mInitialContentOptions.fragmentClass = ReaderManagerInstance.getInstance().getClassManager().getPopupsClass();
            }
        } catch (Throwable pE) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
        // super.loadContent runs even when building the defaults threw.
        super.loadContent();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first dismisses a visible font adjuster and announces it as GONE. Only when the
            // adjuster is not visible does the inherited back behaviour run; an open speech panel
            // does not stop it.
            if (mFontAdjuster != null && mFontAdjuster.getVisibility() == View.VISIBLE) {
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            } else {
                super.onBackPressed();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    //endregion

    //region Helpers

    @Override
    public void setupViews() {
        // The parent's setup runs before the view lookups below.
        super.setupViews();
        try {
            // Needed by requestAudioFocus and releaseAudioFocus.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mFontAdjuster = (FontAdjusterView) findViewById(R.id.fontadjusterView);

            mTextToSpeechView = (PSTextToSpeechView) findViewById(R.id.textToSpeechView);
            if (mTextToSpeechView != null) {
                // Routes the panel's play, seek, save and close events to this activity's
                // overrides.
                mTextToSpeechView.setTextToSpeechCallback(this);
            }

            // This activity implements TTSPlayerCallback and is passed to the player lookup here.
            ttsPlayer = ReaderManagerInstance.getInstance().getTtsPlayer(this);

        } catch (Throwable pE) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }

    }

    @Override
    protected String getEditionPrefsKey() {
        // Fixed preferences key used for this container's editions.
        return "edition_openedarticles";
    }

    protected void openSavedPopups() {
        try {
            // The target activity class comes from the class manager, so the saved-popups screen
            // can be replaced.
            Intent intent = new Intent(this, ReaderManagerInstance.getInstance().getClassManager().getSavedPopupsClass());
            if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                // This dereferences mReaderFragment when a courier manager exists. If the fragment
                // is null, the exception is caught and reported, and no activity is started.
                final String editionGuid = mReaderFragment.getPageCollection().getEditionGuid();
                ReaderManagerInstance.getInstance().getCourierManager().passObjectViaIntent(intent, mCurrentEdition, editionGuid);
            }
            // The saved-popups screen is told it is listing pages of type "popup".
            intent.putExtra("arg_page_type", "popup");
            startActivityForResult(intent, 10009);
        } catch (Throwable pE) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    protected PSConfigFloatingMenu getConfigFloatingMenu() {
        PSConfigFloatingMenu config = null;
        try {
            // Popups reuse the articles floating menu config. The method returns null if the
            // lookup throws.
            config = ReaderManagerInstance.getInstance().getConfigManager().getArticlesFloatingMenu();
        } catch (Throwable pE) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
        return config;
    }

    @Override
    public void setupArguments() {
        // The parent fills its arguments first, and the fallback below reads
        // mInitialContentOptions only after it has run.
        super.setupArguments();
        try {
            Intent payloadIntent = getIntent();
            if (payloadIntent != null) {
                Bundle extras = payloadIntent.getExtras();
                if (extras != null) {
                    // Bundle.getString returns null when the key is missing, and that null
                    // triggers the fallback below.
                    mPopupId = extras.getString("arg_pageId");
                }
            }
            // fall back to the page id of the initial content options
            if (mPopupId == null && mInitialContentOptions != null) {
                mPopupId = mInitialContentOptions.pageId;
            }
        } catch (Throwable pE) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    protected void handleFontAdjuster(Action.ActionName pActionName, HashMap<Action.ActionParam, Object> pParams) {
        try {
            // Toggles the adjuster. When opening, the speech panel is closed first, which also
            // stops playback and releases audio focus, so the two overlays never show together.
            if (mFontAdjuster != null) {
                if (mFontAdjuster.isHidden()) {
                    hideTTSView();
                    mFontAdjuster.showView();
                    handleFontAdjusterDialogAction(View.VISIBLE);
                } else {
                    mFontAdjuster.hideView();
                    handleFontAdjusterDialogAction(View.GONE);
                }
            }
        } catch (Throwable pE) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    protected void handleTextToSpeech(Action.ActionName pActionName, HashMap<Action.ActionParam, Object> pParams) {
        try {
            if (mTextToSpeechView != null) {
                // Opening loads the current page's speech data and shows the panel only if that
                // data exists. A second trigger while the panel is visible closes everything
                // through onClose.
                if(mTextToSpeechView.isHidden()) {
                    TTSData ttsData = getTTsData();
                    if(ttsData != null) {
                        // The item is added to the player with index -1 before the panel appears.
                        ttsPlayer.addItem(-1, ttsData);
                        // The panel gets the paragraph count and the saved position. For example,
                        // 12 paragraphs with a stored position of 3 shows paragraph 3 of 12.
                        // Math.toIntExact throws ArithmeticException if the position exceeds int
                        // range, and the catch below reports it.
                        mTextToSpeechView.showTTS((ttsData.getParagraphs().size()), Math.toIntExact(ttsData.getPosition()));
                        // The bookmark icon reflects whether the TTS manager already holds saved
                        // audio for this item's id.
                        mTextToSpeechView.setBookMarked(ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId()));
                        // The font adjuster is hidden after the panel is shown, then both the
                        // dialog and toggle visibility actions announce VISIBLE.
                        hideFontAdjusterView();
                        handleTTSDialogAction(View.VISIBLE);
                        handleTTSToggleVisibleAction(View.VISIBLE);
                    }
                }
                else {
                    onClose();
                }
            }
        } catch (Throwable pE) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    protected void hideTTSView() {
         try {
             // closeTTS also hides an open font adjuster and releases audio focus, not just the
             // speech panel.
             closeTTS();
         } catch (Throwable pE){
             ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, pE));
         }
    }

    protected void hideFontAdjusterView() {
        try {
            // Does nothing when the adjuster is already hidden, so no duplicate GONE notification
            // is sent.
            if (mFontAdjuster != null && !mFontAdjuster.isHidden()) {
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            }
        } catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    protected TTSData getTTsData(){
        try {
            // Speech data exists only when the fragment at the current index is a
            // PopupPageFragment that has content. In every other case the method returns null.
            final int pos = mReaderFragment.getCurrentPageIndex();
            Fragment fragment = mReaderFragment.getPagesAdapter().getItem(pos);
            if (fragment instanceof PopupPageFragment) {
                final PopupPageFragment popupPageFragment = (PopupPageFragment) fragment;
                PopupContentObject contentObject = popupPageFragment.getPopupContentObject();
                if (contentObject != null) {
                    // Parsing happens only the first time a share link is seen. Later calls return
                    // the same cached object, so positions stored by onParagraphChange survive
                    // closing and reopening the panel. A parse that yields null is stored as null
                    // and attempted again on the next call.
                    if (ttsDataMap.get(BufferedDiskBasedCache.getFilenameForKey(contentObject.getShareLink())) == null) {
                        TTSData ttsData = TTSDataParser.parseTTSContent(contentObject);
                        // The inner try lets a failure in the thumbnail fallback be reported while
                        // the parsed data is still cached below.
                        try {
                            if (ttsData != null) {
                                // A missing or empty image falls back to the current page's
                                // thumbnail URL, but only when that page is a PopupPage with a
                                // non-empty thumbnail.
                                if (ttsData.getImage() == null || TextUtils.isEmpty(ttsData.getImage())) {
                                    BaseReaderPage p = mReaderFragment.getCurrentPage();
                                    if (p instanceof PopupPage) {
                                        PopupPage popupPage = (PopupPage) p;
                                        if (popupPage.getThumbnailUrl() != null && !TextUtils.isEmpty(popupPage.getThumbnailUrl())) {
                                            ttsData.setImage(popupPage.getThumbnailUrl());
                                        }
                                    }
                                }
                            }
                        } catch (Throwable pE){
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(pE);
                            ReaderManager.reportError(contentException);
                        }
                        ttsDataMap.put((BufferedDiskBasedCache.getFilenameForKey(contentObject.getShareLink())), ttsData);
                    }
                    // Returns the cached object, so callers share and mutate the same entry.
                    return ttsDataMap.get(BufferedDiskBasedCache.getFilenameForKey( contentObject.getShareLink()));
                }
            }
        } catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    protected void handleFontAdjusterDialogAction(final int visibility) {
        try {
            // Announces the font adjuster's visibility with the action manager's default params
            // plus the edition guid. If mCurrentEdition is null, the exception is caught and no
            // notification goes out.
            Action a = new Action(Action.ActionName.FONT_ADJUSTER_VISIBILITY_CHANGED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(a);
            a.addParam(Action.ActionParam.VISIBILITY, visibility);
            a.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(a);
        } catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    protected void handleTTSDialogAction(final int visibility) {
        try {
            // Same pattern as the font adjuster notification, but for the speech dialog's
            // visibility.
            Action action = new Action(Action.ActionName.TTS_DIALOG_VISIBILITY_CHANGED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
            action.addParam(Action.ActionParam.VISIBILITY, visibility);
            action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    protected void handleTTSToggleVisibleAction(final int visibility){
        try {
            Action action = new Action(Action.ActionName.TTS_TOGGLE_VISIBILITY, TAG);
            // Default params here come from the reader fragment rather than the action manager,
            // and they are left out when the fragment is null.
            if (mReaderFragment != null)
                mReaderFragment.addDefaultParams(action);
            action.addParam(Action.ActionParam.VISIBILITY, visibility);
            action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }
    //endregion


    @Override
    protected void onDestroy() {
        try {
            // On destroy, the current item is stopped with flag true, the callback is detached and
            // the player reference is dropped. After this, every player use in this class is
            // skipped by its null check, except the seek calls in togglePlayback and
            // onSeekBarChanged.
            if (ttsPlayer != null) {
                String id = ttsPlayer.getCurrentId();
                ttsPlayer.stopTTS(id, true);
                ttsPlayer.setTtsPlayerCallback(null);
                ttsPlayer = null;
            }
            if (mFontAdjuster != null) {
                mFontAdjuster.onDestroy();
                mFontAdjuster = null;
            }
            // Focus is released after the player stops. It is a no-op if focus was never
            // requested.
            releaseAudioFocus();
        } catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
        // The GONE notifications sit in their own try, so they are sent even when the teardown
        // above threw.
        try {
            handleTTSDialogAction(View.GONE);
            handleFontAdjusterDialogAction(View.GONE);
        }catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
        // The parent's destroy runs last, after the player and views are released.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Pausing stops the current item with flag false and resets the panel, but keeps the
            // player for later use. Audio focus is not released here.
            if (ttsPlayer != null) {
                String id =ttsPlayer.getCurrentId();
                ttsPlayer.stopTTS(id,false);
                if (mTextToSpeechView != null) {
                    mTextToSpeechView.resetViews();
                }
            }
        }catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
        super.onPause();
    }

    @Override
    public void togglePlayback(boolean enableTts) {
        try {
            // Works only when the current page yields speech data. Otherwise nothing is played or
            // stopped and no action is sent.
            TTSData ttsData = getTTsData();
            if(ttsData != null) {
                if (enableTts) {
                    // Seeks to the stored position before playing. For example, after
                    // onParagraphChange stored 5, playback resumes at 5. The actual play call
                    // waits for audio focus inside requestAudioFocus.
                    ttsPlayer.seekTo(ttsData.getPosition());
                    requestAudioFocus(ttsData);
                } else {
                    if (ttsPlayer != null) {
                        ttsPlayer.stopTTS(ttsData.getId(), false);
                    }
                }
                // TTS_TOGGLE_PLAY carries the requested state as FLAG, whether or not focus was
                // granted.
                Action action = new Action(Action.ActionName.TTS_TOGGLE_PLAY, TAG);
                action.addParam(Action.ActionParam.FLAG, enableTts);
                action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        }catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onSeekBarChanged(int progress) {
        try {
            // The slider progress is passed to the player for the current item's id, then
            // announced as TTS_SEEKBAR_CHANGED with that value.
            TTSData data = getTTsData();
            if (data != null) {
                ttsPlayer.onSeekBarChange(data.getId(), progress);
                Action action = new Action(Action.ActionName.TTS_SEEKBAR_CHANGED, TAG);
                action.addParam(Action.ActionParam.TTS_SEEK_VALUE, progress);
                action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        }catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void toggleAudioClick() {
        try {
            // One callback serves both save and remove. The outcome is judged by re-reading the
            // saved state once the operation reports back, not by which operation was started.
            IContentManager.IContentListener contentCallback = new IContentManager.IContentListener<IContent>() {
                @Override
                public void deliverContent(IContent content) {
                    try {
                        final TTSData ttsData = getTTsData();
                        if (ttsData != null) {
                            boolean isSaved = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId());
                            // The bookmark icon is updated on the UI thread through
                            // PSThreadManager.
                            PSThreadManager.getInstance().submitOnUiThread(() -> mTextToSpeechView.setBookMarked(isSaved));
                            PSLanguageTranslations pSLanguageTranslations = PSLanguageTranslations.getInstance();
                            Action.ActionName actionName;
                            String result;
                            // Saved now means the save succeeded; otherwise the removal did. Each
                            // message comes from a string resource unless a non-empty translation
                            // overrides it.
                            if (isSaved) {
                                actionName = Action.ActionName.TTS_SAVED;
                                result = getString(R.string.ttsManager_savedTTS);
                                if (pSLanguageTranslations != null && pSLanguageTranslations.textToSpeechAudioSaved != null && !TextUtils.isEmpty(pSLanguageTranslations.textToSpeechAudioSaved)) {
                                    result = pSLanguageTranslations.textToSpeechAudioSaved;
                                }
                            } else {
                                actionName = Action.ActionName.TTS_REMOVED;
                                result = getString(R.string.ttsManager_removedTTS);
                                if (pSLanguageTranslations != null && pSLanguageTranslations.textToSpeechAudioRemoved != null && !TextUtils.isEmpty(pSLanguageTranslations.textToSpeechAudioRemoved)) {
                                    result = pSLanguageTranslations.textToSpeechAudioRemoved;
                                }
                            }
                            PSUtils.displayToast(PopupContainerActivity.this, result);

                            // TTS_SAVED or TTS_REMOVED is sent with the TTSData attached, so
                            // listeners know which item changed.
                            Action action = new Action(actionName, TAG);
                            action.addParam(Action.ActionParam.TTS_DATA, ttsData);
                            action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                            ReaderManagerInstance.getInstance().getActionManager().notify(action);
                        }
                    } catch (Throwable e){
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                }
                @Override
                public void failed(ContentException error) {
                    try {
                        final TTSData ttsData = getTTsData();
                        if (ttsData != null) {
                            // On failure the current state tells which attempt failed. Still saved
                            // means the removal failed; not saved means the save failed.
                            boolean isSaved = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId());
                            String result;
                            if (isSaved) {
                                result = getString(R.string.ttsManager_removeAudioFailed);
                            } else {
                                result = getString(R.string.ttsManager_saveAudioFailed);
                            }
                            PSLanguageTranslations pSLanguageTranslations = PSLanguageTranslations.getInstance();
                            if (pSLanguageTranslations != null) {
                                if (isSaved) {
                                    if (pSLanguageTranslations.textToSpeechAudioRemoveFailed != null && !TextUtils.isEmpty(pSLanguageTranslations.textToSpeechAudioRemoveFailed)) {
                                        result = pSLanguageTranslations.textToSpeechAudioRemoveFailed;
                                    }
                                } else {
                                    if (pSLanguageTranslations.textToSpeechAudioSaveFailed != null && !TextUtils.isEmpty(pSLanguageTranslations.textToSpeechAudioSaveFailed)) {
                                        result = pSLanguageTranslations.textToSpeechAudioSaveFailed;
                                    }
                                }
                            }
                            PSUtils.displayToast(PopupContainerActivity.this, result);
                        }
                        // The original error is reported even when no speech data could be found
                        // for the message.
                        ContentException failure = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        failure.setInternalException(error);
                        ReaderManager.reportError(failure);
                    } catch (Throwable e){
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                }
            };
            TTSData ttsData = getTTsData();
            if (ttsData != null) {
                // Decides the operation: unsaved audio is saved, saved audio is removed, and both
                // report through contentCallback above.
                if (!ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId())) {
                    ReaderManagerInstance.getInstance().getTTSManager().saveTTSAudio(ttsData, contentCallback);
                } else {
                    ReaderManagerInstance.getInstance().getTTSManager().removeTTSAudio(ttsData.getId(), contentCallback);
                }
            }
        }catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    public void getAllTTS() {
        try {
            IContentManager.IContentListener contentCallback = new IContentManager.IContentListener<TTSDataList>() {
                @Override
                public void deliverContent(TTSDataList content) {
                    Log.e("Sam", "All saved TTS " + content.getTtsData().size());
                }

                @Override
                public void failed(ContentException error) {
                    Log.e("Sam", "ex  " + error.getMessage());
                }
            };
            // Asks the TTS manager for every saved item. The callback only logs the count or the
            // error message.
            ReaderManagerInstance.getInstance().getTTSManager().getAllSavedTTS(contentCallback);
        } catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onClose() {
        try {
            // The font adjuster is closed first, then speech. Each helper catches its own errors,
            // so a failure in one does not skip the other.
            closeFontAdjuster();
            closeTTS();
        } catch (Throwable pE){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, pE));
        }
    }

    protected void closeTTS() {
        try {
            if(ttsPlayer != null) {
                // Stops the player through its no-argument stopTTS, unlike the id-based stops used
                // elsewhere.
                ttsPlayer.stopTTS();
            }
            if (mTextToSpeechView != null) {
                // Hide notifications are sent only if the panel was visible, which prevents
                // repeated GONE actions. The panel is reset whether it was visible or not.
                if(!mTextToSpeechView.isHidden()){
                    mTextToSpeechView.hideView();
                    handleTTSDialogAction(View.GONE);
                    handleTTSToggleVisibleAction(View.GONE);
                }
                mTextToSpeechView.resetViews();
            }
            // Closing speech also hides an open font adjuster, so hideTTSView and onClose leave
            // neither overlay open.
            if(mFontAdjuster != null && !mFontAdjuster.isHidden()){
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            }
            // Focus is abandoned after playback stops.
            releaseAudioFocus();
        }catch (Throwable pE){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, pE));
        }
    }

    protected void closeFontAdjuster() {
        try {
            // Does nothing when the adjuster is absent or already hidden, so a GONE notification
            // is sent only on a real change.
            if (mFontAdjuster != null  && !mFontAdjuster.isHidden()) {
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            }
        }catch (Throwable pE){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, pE));
        }
    }

    @Override
    public void onParagraphChange(String id,int position) {
        try {
            // The reported id is matched against ttsDataMap keys. On a match the position is
            // stored in the shared entry, so the next togglePlayback seeks there and a reopened
            // panel starts from it. Unknown ids only move the panel.
            TTSData data = ttsDataMap.get(id);
            if (data != null) {
                data.setPosition(position);
            }
            if (mTextToSpeechView != null)
                mTextToSpeechView.onParagraphChange(position);
        }catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onPageReadComplete(boolean lastParagraphPlayed) {
        try {
            // All of the work runs on the UI thread, and only when the last paragraph has played.
            // Then the panel is reset and TTS_PLAY_COMPLETES is sent with FLAG true; both steps
            // need mTextToSpeechView to be non-null.
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                if(lastParagraphPlayed) {
                    try {
                        if(mTextToSpeechView != null){
                            mTextToSpeechView.resetViews();
                            if(lastParagraphPlayed) {
                                Action action = new Action(Action.ActionName.TTS_PLAY_COMPLETES, TAG);
                                action.addParam(Action.ActionParam.FLAG, true);
                                action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                                ReaderManagerInstance.getInstance().getActionManager().notify(action);
                            }
                        }
                    } catch (Throwable pE){
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(pE);
                        ReaderManager.reportError(contentException);
                    }
                }
            });

        } catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    protected String getRenewEditionFileName() {
        // Fixed file name for this container's renewal data.
        return "renewal_popupcontainerfilename";
    }

    @Override
    protected String getContentUrl() {
        try {
            // Uses the share link of the current popup's content. When there is no reader
            // fragment, no popup fragment, no content, or an error, the parent's URL is returned
            // instead.
            if (mReaderFragment != null) {
                final int pos = mReaderFragment.getCurrentPageIndex();
                Fragment fragment = mReaderFragment.getPagesAdapter().getItem(pos);
                if (fragment instanceof PopupPageFragment) {
                    final PopupPageFragment popupPageFragment = (PopupPageFragment) fragment;
                    PopupContentObject contentObject = popupPageFragment.getPopupContentObject();
                    if (contentObject != null) {
                        return contentObject.getShareLink();
                    }
                }
            }
        } catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
        return super.getContentUrl();
    }

    void requestAudioFocus(TTSData ttsData) {
        try {
            // Request audio focus for playback
            audioFocusChangeListener = focusChange -> {
            };

            // Describes the playback as media usage with speech content.
            audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

            // Asks for full focus gain and refuses delayed gain, so the request is either granted
            // right away or not at all.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(false).setFocusGain(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(audioFocusChangeListener).build();

            int result = audioManager.requestAudioFocus(audioFocusRequest);
            // Playback starts only on AUDIOFOCUS_REQUEST_GRANTED. Any other result leaves the
            // player silent, with no retry.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if(ttsPlayer != null) {
                    ttsPlayer.play(ttsData);
                }
            }
        }catch (Throwable pE){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }

    void releaseAudioFocus() {
        try {
            if (audioManager != null) {
                // Abandons focus by listener, so it does nothing until requestAudioFocus has set
                // the listener.
                if (audioFocusChangeListener != null)
                    audioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        } catch (Throwable pE) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(pE);
            ReaderManager.reportError(contentException);
        }
    }



}
