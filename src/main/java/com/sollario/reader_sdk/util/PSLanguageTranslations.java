/*
 * Holds the app's translated interface strings, filled by Gson from JSON whose keys are given by
 * the @SerializedName annotations. After a parsed object is passed to setInstance, the static
 * getInstance returns it to the rest of the SDK. Because the constructor is private, instances
 * come from Gson's reflective construction rather than from outside code.
 */
package com.sollario.reader_sdk.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PSLanguageTranslations implements Serializable {
    /**
     * Static, so Gson and Java serialization both skip it; it is null until setInstance is first
     * called.
     */
    private static PSLanguageTranslations language;

    /**
     * Each annotation names a JSON key, here equal to its field name. A key missing from the JSON
     * leaves its field null, so every caller must be ready for a null string.
     */
    @SerializedName("yesPlease")
    public String yesPlease;
    @SerializedName("save")
    public String save;
    @SerializedName("downloadEditionTitle")
    public String downloadEditionTitle;
    @SerializedName("downloadEditionDesc")
    public String downloadEditionDesc;
    @SerializedName("bookmarks")
    public String bookmarks;
    @SerializedName("dpsDescriptionBookmark")
    public String dpsDescriptionBookmark;
    @SerializedName("dpsDescriptionRemoveBookmark")
    public String dpsDescriptionRemoveBookmark;
    @SerializedName("dpsDescriptionShare")
    public String dpsDescriptionShare;
    @SerializedName("of")
    public String of;
    @SerializedName("close")
    public String close;
    @SerializedName("firstArticle")
    public String firstArticle;
    @SerializedName("lastArticle")
    public String lastArticle;
    @SerializedName("previousArticle")
    public String previousArticle;
    @SerializedName("nextArticle")
    public String nextArticle;
    @SerializedName("viewAllArticle")
    public String viewAllArticle;
    @SerializedName("paragraphs")
    public String paragraphs;
    @SerializedName("article")
    public String article;
    @SerializedName("dpsTitle")
    public String dpsTitle;
    @SerializedName("whichPagesBookmark")
    public String whichPagesBookmark;
    @SerializedName("bookmarkAdded")
    public String bookmarkAdded;
    @SerializedName("bookmarkRemoved")
    public String bookmarkRemoved;
    @SerializedName("failedToAddBookmark")
    public String failedToAddBookmark;
    @SerializedName("failedToRemoveBookmark")
    public String failedToRemoveBookmark;
    @SerializedName("cancel")
    public String cancel;
    @SerializedName("next")
    public String next;
    @SerializedName("noInternet")
    public String noInternet;
    @SerializedName("tryRefresh")
    public String tryRefresh;
    @SerializedName("noThanks")
    public String noThanks;
    @SerializedName("tapToOpenEmbed")
    public String tapToOpenEmbed;
    @SerializedName("rightPage")
    public String rightPage;
    @SerializedName("leftPage")
    public String leftPage;
    @SerializedName("pageBrowser")
    public String pageBrowser;
    @SerializedName("viewAllPages")
    public String viewAllPages;
    @SerializedName("bothPages")
    public String bothPages;
    @SerializedName("right")
    public String right;
    @SerializedName("left")
    public String left;
    @SerializedName("page")
    public String page;
    @SerializedName("backPage")
    public String backPage;
    @SerializedName("frontPage")
    public String frontPage;
    @SerializedName("editionDownloadedMessage")
    public String editionDownloadedMessage;
    @SerializedName("previous")
    public String previous;
    @SerializedName("rememberDecision")
    public String rememberDecision;
    @SerializedName("textSizeDesc")
    public String textSizeDesc;
    @SerializedName("textSizeTitle")
    public String textSizeTitle;
    @SerializedName("textToSpeechDescription")
    public String textToSpeechDescription;
    @SerializedName("textToSpeechTitle")
    public String textToSpeechTitle;
    /**
     * Like every field here it is public and mutable, so code that reads the shared instance also
     * sees any later assignment.
     */
    @SerializedName("editionDownloadingMessage")
    public String editionDownloadingMessage;


    /**
     * These four text-to-speech messages come in success and failure pairs for saving and removing
     * audio.
     */
    @SerializedName("textToSpeechAudioSaved")
    public String textToSpeechAudioSaved;
    @SerializedName("textToSpeechAudioRemoved")
    public String textToSpeechAudioRemoved;

    @SerializedName("textToSpeechAudioSaveFailed")
    public String textToSpeechAudioSaveFailed;
    @SerializedName("textToSpeechAudioRemoveFailed")
    public String textToSpeechAudioRemoveFailed;


    /**
     * Returns null until an instance has been published through setInstance.
     */
    public static PSLanguageTranslations getInstance() {
        return language;
    }

    /**
     * Makes this object the shared one, replacing any earlier instance; the last call wins.
     */
    public void setInstance() {
        language = this;
    }
    
    /**
     * Gson can still build the object through this no-argument constructor by making it
     * accessible, which keeps all fields null until the JSON values are set.
     */
    private PSLanguageTranslations() {

    }
    
}
