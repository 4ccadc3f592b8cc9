package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.IManager;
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
 *
 * Interface for config manager
 *
 */

public interface IConfigManager extends IManager {

    void setConfig(PSConfig config);
    PSConfig getConfig();

    /**
     * Two separate accessors; this interface does not say how their results relate.
     */
    EditionState getEditionStateInstance();
    EditionState getEditionState();

    PSConfigItemState getDefaultConfigItemState();
    void setDefaultConfigItemState(PSConfigItemState defaultConfigItemState);

    PSAdvert getAdvert();
    void setAdvert(final PSAdvert mAdvert);

    PSConfigFloatingMenu getArticlesFloatingMenu();
    PSConfigFloatingMenu getReaderFloatingMenu();

    IConfigNavigationBar getReaderNavBarConfig();
    IConfigNavigationBar getArticleNavBarConfig();

    IConfigNavigationBar getReaderFooter();
    IConfigNavigationBar getArticlesNavigationBar();

    List<IConfigItem> getMenuItems();
    /**
     * EditionState.updateNavBarStates(Action, ITEM_STATE, boolean) matches actions against these
     * items for header and footer alike. It writes the new state back onto the matched items.
     */
    PSConfigNavigationBarItems getReaderNavBarItems();
    PSConfigNavigationBarItems getArticleNavBarItems();
    /**
     * Must be non-null whenever EditionState.updateMenuStates(Action, ITEM_STATE) runs, because
     * that method reads getDefaultKey and getItems from it without a check.
     */
    IConfigMenu getMenu();
    String getUniqueId();

    PSConfigGenericView getPageBrowser();
    String getPageBrowserFallbackImage();
    String getPageBrowserErrorImage();
    String getPageBrowserPlaceholderImage();
    PSConfigGenericViewSettings getReaderPageBrowserSettings();

    PSConfigGenericReader getReader();
    PSConfigGenericReader getArticles();
    PSConfigGenericReaderSettings getReaderSettings();
    PSConfigGenericReaderSettings getArticleSettings();
    /**
     * Radii are kept separately for header and footer on both the reader and article bars. Each
     * has a matching setter further down.
     */
    PSRadiusStyle getReaderNavBarHeaderRadius();
    PSRadiusStyle getReaderNavBarFooterRadius();
    PSRadiusStyle getArticleNavBarHeaderRadius();
    PSRadiusStyle getArticleNavBarFooterRadius();
    boolean getUseDialogForPageSelectPrompt();
    boolean getUseSectionPageNumbering();
    boolean getFlatDesign();
    void applyFlatDesign(final boolean useFlatDesign);
    boolean isRightToLeft();
    boolean isBroadsheet();
    void setBroadsheet(final boolean broadsheet);
    void setIsRightToLeft(final boolean value);

    void disableNativeShare(final boolean disableNativeShare);
    void showPageBrowserPlaceholderImage(final boolean show);
    boolean showPageBrowserPlaceholderImage();

    /**
     * Write-only here; no getter for this setting is declared.
     */
    void showPageBrowserOnLaunch(final boolean showPageBrowserOnLaunch);
    void setPageBrowserPlaceholderImage(final String placeholderImage);

    void setJumpToPage(final boolean allow);

    HashMap<String, String> getsExternalQueryParameters();

    void setExternalQueryParametersToURL(final HashMap<String, String> parameters);

    void setReaderTranslations(final String translations);

    void setHtmlDataParserSelectors(final String selectors);

    void persistPDFPageZoomState(final boolean persist);

    void setShowToasts(boolean show);

    /**
     * Pairs with getThemeMode below.
     */
    void setThemeMode(Consts.ThemeMode themeMode);

    Consts.ThemeMode getThemeMode();

    boolean shouldShowToasts();

    void setAllowScreenshots(final boolean allowScreenshots);

    void setDPSOnLaunch(final boolean useDPS);

    void setTTSLocale(final String ttsLocale);

    void setArticleNavBarHeaderRadius(final PSRadiusStyle hightlightRadius);
    void setArticleNavBarFooterRadius(final PSRadiusStyle hightlightRadius);
    void setReaderNavBarHeaderRadius(final PSRadiusStyle hightlightRadius);
    void setReaderNavBarFooterRadius(final PSRadiusStyle hightlightRadius);

    boolean isPersistPDFPageZoomState();

    void setPageBrowserBackgroundColor(final int backgroundColor);
    String getReaderBackgroundColor();

    /**
     * Takes an int, unlike the boolean pinch-to-zoom setting below, and this interface sets no
     * range for it.
     */
    void setReaderAutoHideNavBars(final int autoHide);
    int getReaderAutoHideNavBars();

    void setReaderAutoHideNavBarsOnPinchToZoom(final boolean autoHide);
    boolean getReaderAutoHideNavBarsOnPinchToZoom();
    boolean getReaderMagazineMode();
    void setReaderMagazineMode(final boolean enabled);

    /**
     * Pairs with getReaderNavbarOverlayMode below. The parameter name does not say which bar it
     * applies to.
     */
    void setReaderNavbarOverlayMode(boolean reader);
    boolean getReaderNavbarOverlayMode();

    /**
     * Should user have search suggestions
     * @return boolean
     */
    boolean shouldShowSearchSuggestions();

    /**
     * Should screen shots be enabled for the app
     * @return boolean
     */
    boolean allowScreenshots();

    /**
     * Sets whether the page browser shows sections in landscape
     *
     * @param showLandscape boolean
     */
    void showPageBrowserSectionLandscape(final boolean showLandscape);

    boolean getUsePageDisplayName();

    /**
     * Set the reader auto hide nav bar method
     *
     * @param autoHideReader boolean
     */
    void setReaderAutoHideNavBarOnScrollArticleScreen(final boolean autoHideReader);

    /**
     * True if the reader nav bars auto hide on scroll of the article screen
     *
     * @return boolean
     */
    boolean isReaderAutoHideNavBarOnScrollArticleScreen();

    /**
     * Sets if the PDF should be forced to display as double pages
     *
     * @param isForceDoublePageSpread boolean
     */
    void setForceDoublePageSpread(boolean isForceDoublePageSpread);

    /**
     * Sets if the PDF should be forced to display as single pages
     *
     * @param isForceSinglePageSpread boolean
     */
    void setForceSinglePageSpread(boolean isForceSinglePageSpread);

    /**
     * True if the PDF should be displayed as forced single page
     *
     * @return boolean
     */
    boolean isForceSinglePageSpread();

    /**
     * True if the PDF should be displayed as forced double page
     *
     * @return boolean
     */
    boolean isForceDoublePageSpread();

    /**
     * True if the user should be able to enter a page number to jump to
     *
     * @return boolean
     */
    boolean isJumpToPageEnabled();

}
