/*
 * Combines a PSConfig supplied through setConfig with values the app sets directly. Getters based
 * on the config walk a null-checked chain: the config, then the reader, articles, menu or page
 * browser section, then that section's settings. All of them return null until setConfig is
 * called. A few values mix both sources: an app-set advert or placeholder image replaces the
 * config's, and the right-to-left, broadsheet and magazine flags are true when either source says
 * so. The other options are plain fields that their getters read back with no config fallback.
 */
package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;
import com.sollario.reader_sdk.util.Consts;

import java.util.HashMap;
import java.util.List;


/**
 * Default config manager: holds the PSConfig set at startup and the options the app sets; each
 * value read falls back to the config's reader, article and page browser settings.
 */
public class PSConfigManager extends BaseManager implements IConfigManager {

    protected PSAdvert mAdvert;
    protected boolean mAllowScreenshots;
    /**
     * The four radius styles hold only app-set values. Their getters never consult the config, so
     * each stays null until its setter runs.
     */
    protected PSRadiusStyle mArticleNavBarFooterRadius;
    protected PSRadiusStyle mArticleNavBarHeaderRadius;
    protected boolean mBroadsheet;
    protected PSConfig mConfig;
    protected boolean mDPSOnLaunch;
    /**
     * Kept exactly as given; nothing here derives it from the config.
     */
    protected PSConfigItemState mDefaultConfigItemState;
    protected boolean mDisableNativeShare;
    /**
     * Created on the first request and reused after that.
     */
    protected EditionState mEditionState;
    /**
     * The setter stores the caller's map reference, so later changes the caller makes to that map
     * show through getsExternalQueryParameters.
     */
    protected HashMap<String, String> mExternalQueryParameters;
    protected boolean mFlatDesign;
    protected boolean mForceDoublePageSpread;
    protected boolean mForceSinglePageSpread;
    protected String mHtmlDataParserSelectors;
    protected boolean mIsRightToLeft;
    /**
     * The only option that starts true: jump to page stays enabled until setJumpToPage(false) is
     * called.
     */
    protected boolean mJumpToPage = true;
    protected int mPageBrowserBackgroundColor;
    /**
     * App value for the placeholder image; when non-null it takes precedence over the config's
     * page browser settings.
     */
    protected String mPageBrowserPlaceholderImage;
    protected boolean mPersistPDFPageZoomState;
    protected boolean mReaderAutoHideNavBarOnScrollArticleScreen;
    protected int mReaderAutoHideNavBars;
    protected boolean mReaderAutoHideNavBarsOnPinchToZoom;
    protected boolean mReaderMagazineMode;
    protected PSRadiusStyle mReaderNavBarFooterRadius;
    protected PSRadiusStyle mReaderNavBarHeaderRadius;
    protected boolean mReaderNavbarOverlayMode;
    protected String mReaderTranslations;
    /**
     * No setter in this class assigns this field, so shouldShowSearchSuggestions reports its
     * default false unless a subclass sets the protected field.
     */
    protected boolean mShouldShowSearchSuggestions;
    protected boolean mShouldShowToasts;
    protected boolean mShowPageBrowserOnLaunch;
    protected boolean mShowPageBrowserSectionLandscape;
    protected boolean mShowPlaceholderImage;
    protected boolean mShowToasts;
    protected String mTTSLocale;
    protected Consts.ThemeMode mThemeMode;
    protected boolean mUseDialogForPageSelectPrompt;
    protected boolean mUsePageDisplayName;
    protected boolean mUseSectionPageNumbering;

    public PSConfigManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void setConfig(PSConfig config) {
        // Replaces the whole config. Each derived getter reads the new config on its next call,
        // because nothing is cached from the previous one.
        mConfig = config;
    }

    @Override
    public PSConfig getConfig() {
        return mConfig;
    }

    @Override
    public EditionState getEditionStateInstance() {
        // The first call creates the instance. Later calls, including those through
        // getEditionState, return that same object.
        if (mEditionState == null) {
            mEditionState = new EditionState();
        }
        return mEditionState;
    }

    @Override
    public EditionState getEditionState() {
        return getEditionStateInstance();
    }

    @Override
    public PSConfigItemState getDefaultConfigItemState() {
        return mDefaultConfigItemState;
    }

    @Override
    public void setDefaultConfigItemState(PSConfigItemState defaultConfigItemState) {
        mDefaultConfigItemState = defaultConfigItemState;
    }

    @Override
    public PSAdvert getAdvert() {
        // Checks the app-set advert first, then config.advert, then gives null. With no setAdvert
        // call and a config advert A, A is returned. After setAdvert(B), B wins, and
        // setAdvert(null) falls back to A again.
        return mAdvert != null ? mAdvert : (mConfig != null ? mConfig.advert : null);
    }

    @Override
    public void setAdvert(final PSAdvert mAdvert) {
        this.mAdvert = mAdvert;
    }

    @Override
    public PSConfigFloatingMenu getArticlesFloatingMenu() {
        return getArticles() != null ? getArticles().floatingMenu : null;
    }

    @Override
    public PSConfigFloatingMenu getReaderFloatingMenu() {
        // The reader getters read mConfig.reader and the article getters read mConfig.articles.
        // Both sections have the same type, so each chain is the same apart from the section.
        return getReader() != null ? getReader().floatingMenu : null;
    }

    @Override
    public IConfigNavigationBar getReaderNavBarConfig() {
        return getReader() != null ? getReader().navigationBar : null;
    }

    @Override
    public IConfigNavigationBar getArticleNavBarConfig() {
        // Reads the same articles.navigationBar as getArticlesNavigationBar, so both methods
        // return the same object.
        return getArticles() != null ? getArticles().navigationBar : null;
    }

    @Override
    public IConfigNavigationBar getReaderFooter() {
        return getReader() != null ? getReader().footer : null;
    }

    @Override
    public IConfigNavigationBar getArticlesNavigationBar() {
        return getArticles() != null ? getArticles().navigationBar : null;
    }

    @Override
    public List<IConfigItem> getMenuItems() {
        // Null when there is no menu, and also when the menu's own getItems returns null.
        return getMenu() != null ? getMenu().getItems() : null;
    }

    @Override
    public PSConfigNavigationBarItems getReaderNavBarItems() {
        // Resolves the reader navigation bar config, then asks it for its items. The result is
        // null if either step finds nothing.
        return getReaderNavBarConfig() != null ? getReaderNavBarConfig().getItems() : null;
    }

    @Override
    public PSConfigNavigationBarItems getArticleNavBarItems() {
        return getArticleNavBarConfig() != null ? getArticleNavBarConfig().getItems() : null;
    }

    @Override
    public IConfigMenu getMenu() {
        return mConfig != null ? mConfig.menu : null;
    }

    @Override
    public String getUniqueId() {
        return mConfig != null ? mConfig.uniqueId : null;
    }

    @Override
    public PSConfigGenericView getPageBrowser() {
        return mConfig != null ? mConfig.pageBrowser : null;
    }

    @Override
    public String getPageBrowserFallbackImage() {
        // Two levels below the config: config.pageBrowser.settings.fallbackImage, or null if any
        // link in that chain is missing.
        return getReaderPageBrowserSettings() != null ? getReaderPageBrowserSettings().fallbackImage : null;
    }

    @Override
    public String getPageBrowserErrorImage() {
        return getReaderPageBrowserSettings() != null ? getReaderPageBrowserSettings().errorImage : null;
    }

    @Override
    public String getPageBrowserPlaceholderImage() {
        // Same precedence as getAdvert: a string from setPageBrowserPlaceholderImage wins, then
        // config.pageBrowser.settings.placeholderImage, then null.
        return mPageBrowserPlaceholderImage != null ? mPageBrowserPlaceholderImage : (getReaderPageBrowserSettings() != null ? getReaderPageBrowserSettings().placeholderImage : null);
    }

    @Override
    public PSConfigGenericViewSettings getReaderPageBrowserSettings() {
        return getPageBrowser() != null ? getPageBrowser().settings : null;
    }

    @Override
    public PSConfigGenericReader getReader() {
        return mConfig != null ? mConfig.reader : null;
    }

    @Override
    public PSConfigGenericReader getArticles() {
        return mConfig != null ? mConfig.articles : null;
    }

    @Override
    public PSConfigGenericReaderSettings getReaderSettings() {
        return getReader() != null ? getReader().settings : null;
    }

    @Override
    public PSConfigGenericReaderSettings getArticleSettings() {
        return getArticles() != null ? getArticles().settings : null;
    }

    @Override
    public PSRadiusStyle getReaderNavBarHeaderRadius() {
        return mReaderNavBarHeaderRadius;
    }

    @Override
    public PSRadiusStyle getReaderNavBarFooterRadius() {
        return mReaderNavBarFooterRadius;
    }

    @Override
    public PSRadiusStyle getArticleNavBarHeaderRadius() {
        return mArticleNavBarHeaderRadius;
    }

    @Override
    public PSRadiusStyle getArticleNavBarFooterRadius() {
        return mArticleNavBarFooterRadius;
    }

    @Override
    public boolean getUseDialogForPageSelectPrompt() {
        return mUseDialogForPageSelectPrompt;
    }

    @Override
    public boolean getUseSectionPageNumbering() {
        return mUseSectionPageNumbering;
    }

    @Override
    public boolean getFlatDesign() {
        return mFlatDesign;
    }

    @Override
    public void applyFlatDesign(final boolean useFlatDesign) {
        mFlatDesign = useFlatDesign;
    }

    @Override
    public boolean isRightToLeft() {
        // An OR of both sources, so the app can turn right-to-left on but cannot turn off a config
        // that enables it. setIsRightToLeft(false) with settings.rightToLeft true still returns
        // true.
        return mIsRightToLeft || (getReaderSettings() != null && getReaderSettings().rightToLeft);
    }

    @Override
    public boolean isBroadsheet() {
        // Same rule as isRightToLeft: setBroadsheet(false) leaves a config broadsheet value of
        // true in force.
        return mBroadsheet || (getReaderSettings() != null && getReaderSettings().broadsheet);
    }

    @Override
    public void setBroadsheet(final boolean broadsheet) {
        mBroadsheet = broadsheet;
    }

    @Override
    public void setIsRightToLeft(final boolean value) {
        mIsRightToLeft = value;
    }

    @Override
    public void disableNativeShare(final boolean disableNativeShare) {
        mDisableNativeShare = disableNativeShare;
    }

    @Override
    public void showPageBrowserPlaceholderImage(final boolean show) {
        mShowPlaceholderImage = show;
    }

    @Override
    public boolean showPageBrowserPlaceholderImage() {
        // Reports only the app-set flag. A placeholder image string in the config does not turn it
        // on.
        return mShowPlaceholderImage;
    }

    @Override
    public void showPageBrowserOnLaunch(final boolean showPageBrowserOnLaunch) {
        mShowPageBrowserOnLaunch = showPageBrowserOnLaunch;
    }

    @Override
    public void setPageBrowserPlaceholderImage(final String placeholderImage) {
        mPageBrowserPlaceholderImage = placeholderImage;
    }

    @Override
    public void setJumpToPage(final boolean allow) {
        mJumpToPage = allow;
    }

    @Override
    public HashMap<String, String> getsExternalQueryParameters() {
        return mExternalQueryParameters;
    }

    @Override
    public void setExternalQueryParametersToURL(final HashMap<String, String> parameters) {
        mExternalQueryParameters = parameters;
    }

    @Override
    public void setReaderTranslations(final String translations) {
        mReaderTranslations = translations;
    }

    @Override
    public void setHtmlDataParserSelectors(final String selectors) {
        mHtmlDataParserSelectors = selectors;
    }

    @Override
    public void persistPDFPageZoomState(final boolean persist) {
        mPersistPDFPageZoomState = persist;
    }

    @Override
    public void setShowToasts(boolean show) {
        mShowToasts = show;
    }

    @Override
    public void setThemeMode(Consts.ThemeMode themeMode) {
        mThemeMode = themeMode;
    }

    @Override
    public Consts.ThemeMode getThemeMode() {
        // Null until setThemeMode is called; no default theme is chosen here.
        return mThemeMode;
    }

    @Override
    public boolean shouldShowToasts() {
        // Returns mShowToasts, the field written by setShowToasts.
        return mShowToasts;
    }

    @Override
    public void setAllowScreenshots(final boolean allowScreenshots) {
        mAllowScreenshots = allowScreenshots;
    }

    @Override
    public void setDPSOnLaunch(final boolean useDPS) {
        mDPSOnLaunch = useDPS;
    }

    @Override
    public void setTTSLocale(final String ttsLocale) {
        mTTSLocale = ttsLocale;
    }

    @Override
    public void setArticleNavBarHeaderRadius(final PSRadiusStyle hightlightRadius) {
        mArticleNavBarHeaderRadius = hightlightRadius;
    }

    @Override
    public void setArticleNavBarFooterRadius(final PSRadiusStyle hightlightRadius) {
        mArticleNavBarFooterRadius = hightlightRadius;
    }

    @Override
    public void setReaderNavBarHeaderRadius(final PSRadiusStyle hightlightRadius) {
        mReaderNavBarHeaderRadius = hightlightRadius;
    }

    @Override
    public void setReaderNavBarFooterRadius(final PSRadiusStyle hightlightRadius) {
        mReaderNavBarFooterRadius = hightlightRadius;
    }

    @Override
    public boolean isPersistPDFPageZoomState() {
        return mPersistPDFPageZoomState;
    }

    @Override
    public void setPageBrowserBackgroundColor(final int backgroundColor) {
        mPageBrowserBackgroundColor = backgroundColor;
    }

    @Override
    public String getReaderBackgroundColor() {
        // Comes from the config's reader settings as a string. The int from
        // setPageBrowserBackgroundColor is held separately in mPageBrowserBackgroundColor.
        return getReaderSettings() != null ? getReaderSettings().backgroundColor : null;
    }

    @Override
    public void setReaderAutoHideNavBars(final int autoHide) {
        mReaderAutoHideNavBars = autoHide;
    }

    @Override
    public int getReaderAutoHideNavBars() {
        // Returned exactly as set, with no range check, and zero until setReaderAutoHideNavBars is
        // called.
        return mReaderAutoHideNavBars;
    }

    @Override
    public void setReaderAutoHideNavBarsOnPinchToZoom(final boolean autoHide) {
        mReaderAutoHideNavBarsOnPinchToZoom = autoHide;
    }

    @Override
    public boolean getReaderAutoHideNavBarsOnPinchToZoom() {
        return mReaderAutoHideNavBarsOnPinchToZoom;
    }

    @Override
    public boolean getReaderMagazineMode() {
        // Combined like isRightToLeft: true if setReaderMagazineMode(true) was called or the
        // reader settings enable magazine mode.
        return mReaderMagazineMode || (getReaderSettings() != null && getReaderSettings().magazineMode);
    }

    @Override
    public void setReaderMagazineMode(final boolean enabled) {
        mReaderMagazineMode = enabled;
    }

    @Override
    public void setReaderNavbarOverlayMode(boolean reader) {
        mReaderNavbarOverlayMode = reader;
    }

    @Override
    public boolean getReaderNavbarOverlayMode() {
        return mReaderNavbarOverlayMode;
    }

    @Override
    public boolean shouldShowSearchSuggestions() {
        return mShouldShowSearchSuggestions;
    }

    @Override
    public boolean allowScreenshots() {
        // Returns false until setAllowScreenshots(true) is called.
        return mAllowScreenshots;
    }

    @Override
    public void showPageBrowserSectionLandscape(final boolean showLandscape) {
        mShowPageBrowserSectionLandscape = showLandscape;
    }

    @Override
    public boolean getUsePageDisplayName() {
        return mUsePageDisplayName;
    }

    @Override
    public void setReaderAutoHideNavBarOnScrollArticleScreen(final boolean autoHideReader) {
        mReaderAutoHideNavBarOnScrollArticleScreen = autoHideReader;
    }

    @Override
    public boolean isReaderAutoHideNavBarOnScrollArticleScreen() {
        return mReaderAutoHideNavBarOnScrollArticleScreen;
    }

    @Override
    public void setForceDoublePageSpread(boolean isForceDoublePageSpread) {
        mForceDoublePageSpread = isForceDoublePageSpread;
    }

    @Override
    public void setForceSinglePageSpread(boolean isForceSinglePageSpread) {
        mForceSinglePageSpread = isForceSinglePageSpread;
    }

    @Override
    public boolean isForceSinglePageSpread() {
        // The single and double spread flags are separate fields set independently. Each getter
        // reports only the last value given to its own setter.
        return mForceSinglePageSpread;
    }

    @Override
    public boolean isForceDoublePageSpread() {
        return mForceDoublePageSpread;
    }

    @Override
    public boolean isJumpToPageEnabled() {
        return mJumpToPage;
    }
}
