/*
 * Describes one edition of a publication on top of the PageCollection base: names, popup-list
 * location, a last-modified string, a download time, article groups, a page zero and an edition
 * type. It travels between Android components as a Parcelable, writing the base collection first
 * and then its own five scalar fields in a fixed order that the Parcel constructor reads back.
 * addContent merges another copy of an edition into this one, adjusting the local fields both
 * before and after the base merge. Equality and hashing extend the base class's with those same
 * five fields.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ReaderEdition extends PageCollection {

    /**
     * Rebuilds an edition through the Parcel constructor.
     */
    public static final Parcelable.Creator<ReaderEdition> CREATOR = new Parcelable.Creator<ReaderEdition>() {
        @Override
        public ReaderEdition createFromParcel(Parcel source) {
            return new ReaderEdition(source);
        }

        @Override
        public ReaderEdition[] newArray(int size) {
            return new ReaderEdition[size];
        }
    };

    // ===========================================================
    // Final Variables
    // ===========================================================
    private static final String TAG = "PS_ReaderEdition";

    // ===========================================================
    // Private Variables
    // ===========================================================
    private String mPublicationName;
    private String mPopupListUrl;
    private String mPopupListFileName;
    private String mLastModifiedString;
    private long mDownloadTime;
    /**
     * Not parcelled and not part of equals or hashCode; the copy constructor and addContent share
     * the other edition's PageGroups object rather than copying it.
     */
    private PageGroups mArticles;
    /**
     * Not parcelled, not copied by the copy constructor and left out of equality.
     */
    private PageZero mPageZero;
    /**
     * Not parcelled, so an unparcelled edition holds UNKNOWN here.
     */
    private EditionType mEditionType = EditionType.UNKNOWN;

    // ===========================================================
    // Constructors
    // ===========================================================


    public ReaderEdition() {
        super();
    }

    public ReaderEdition(ReaderEdition readerEdition) {
        // mPageZero is not copied, and mArticles below refers to the same PageGroups object as the
        // source.
        super(readerEdition);

        try {
            mPublicationName = readerEdition.getPublicationName();
            mPopupListUrl = readerEdition.getPopupListUrl();
            mPopupListFileName = readerEdition.getPopupListFileName();
            mLastModifiedString = readerEdition.getLastModifiedString();
            mDownloadTime = readerEdition.getDownloadTime();
            mArticles = readerEdition.getArticles();
            mEditionType = readerEdition.getEditionType();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }

    }

    public ReaderEdition(Parcel in) {
        super(in);
        try {
            // Read order must match writeToParcel: publication name, popup URL, popup file name,
            // last-modified string, download time.
            mPublicationName = in.readString();
            mPopupListUrl = in.readString();
            mPopupListFileName = in.readString();
            mLastModifiedString = in.readString();
            mDownloadTime = in.readLong();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    // ===========================================================
    // Overriding
    // ===========================================================

    @Override
    public boolean addContent(IContent content) {
        try {
            // Only another ReaderEdition contributes these fields; other content goes straight to
            // the base merge.
            if (content instanceof ReaderEdition) {
                ReaderEdition newEdition = (ReaderEdition) content;
                PageGroups tmpArtices = newEdition.getArticles();
                if (tmpArtices != null) {
                    // Non-null incoming articles replace ours outright.
                    mArticles = tmpArtices;
                }

                String tmpLastModifiedString = newEdition.getLastModifiedString();
                // The incoming last-modified string is taken here only if ours is empty; otherwise
                // the decision waits until after the base merge.
                if (!TextUtils.isEmpty(tmpLastModifiedString) && TextUtils.isEmpty(getLastModifiedString())) {
                    setLastModifiedString(tmpLastModifiedString);
                }

                String tmpPopupListFileName = newEdition.getPopupListFileName();
                // Non-empty incoming values win; empty or null ones keep ours.
                if (!TextUtils.isEmpty(tmpPopupListFileName) && !tmpPopupListFileName.equals(getPopupListFileName())) {
                    setPopupListFileName(tmpPopupListFileName);
                }

                String tmpPopupListUrl = newEdition.getPopupListUrl();
                if (!TextUtils.isEmpty(tmpPopupListUrl) && !tmpPopupListUrl.equals(getPopupListUrl())) {
                    setPopupListUrl(tmpPopupListUrl);
                }

                String tmpPublicationName = newEdition.getPublicationName();
                if (!TextUtils.isEmpty(tmpPublicationName) && !tmpPublicationName.equals(getPublicationName())) {
                    setPublicationName(tmpPublicationName);
                }

                long tmpDownloadTime = newEdition.getDownloadTime();
                // Zero counts as no value, so it never overwrites.
                if (tmpDownloadTime != 0 && tmpDownloadTime != getDownloadTime()) {
                    setDownloadTime(tmpDownloadTime);
                }
            }
        } catch (Throwable e) {
            // A failure here is reported and the base merge still runs.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }

        // Snapshot taken before the base merge so a rise in getLastModified can be detected.
        long tmpLastModifed = getLastModified();
        boolean result = super.addContent(content);

        if (content instanceof ReaderEdition) {
            ReaderEdition newEdition = (ReaderEdition) content;
            String tmpLastModifiedString = newEdition.getLastModifiedString();
            if (!TextUtils.isEmpty(tmpLastModifiedString) && !tmpLastModifiedString.equals(getLastModifiedString())) {

                // A differing incoming string is adopted only when the base merge raised the
                // numeric value: ours "A" at 100, incoming "B", base now at 200, so "A" becomes
                // "B"; if it stays at 100, "A" is kept.
                if (getLastModified() > tmpLastModifed) {
                    setLastModifiedString(tmpLastModifiedString);
                }
            }

            long tmpDownloadTime = newEdition.getDownloadTime();
            // Applied again after the base merge, so a non-zero incoming time is what remains even
            // if that merge changed it.
            if (tmpDownloadTime != 0 && tmpDownloadTime != getDownloadTime()) {
                setDownloadTime(tmpDownloadTime);
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base collection first, matching the Parcel constructor, which reads it through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPublicationName);
        dest.writeString(this.mPopupListUrl);
        dest.writeString(this.mPopupListFileName);
        dest.writeString(this.mLastModifiedString);
        dest.writeLong(this.mDownloadTime);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a ReaderEdition.
        if (getClass() != obj.getClass())
            return false;
        ReaderEdition other = (ReaderEdition) obj;
        // Articles, page zero and edition type take no part, so editions differing only there are
        // equal.
        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(mLastModifiedString, other.mLastModifiedString)
                .append(mPopupListFileName, other.mPopupListFileName)
                .append(mPopupListUrl, other.mPopupListUrl)
                .append(mPublicationName, other.mPublicationName)
                .append(mDownloadTime, other.mDownloadTime)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal editions hash alike.
        return new HashCodeBuilder(17, 37)
                .appendSuper(super.hashCode())
                .append(mLastModifiedString)
                .append(mPopupListFileName)
                .append(mPopupListUrl)
                .append(mPublicationName)
                .append(mDownloadTime)
                .toHashCode();
    }

    // ===========================================================
    // Getters & Setters
    // ===========================================================

    @Override
    public String getEditionGuid() {
        // The edition GUID is the base collection's id; setting one sets the other.
        return getId();
    }

    @Override
    public void setEditionGuid(String editionGuid) {
        setId(editionGuid);
    }

    public String getLastModifiedString() {
        return mLastModifiedString;
    }

    public void setLastModifiedString(String lastModified) {
        mLastModifiedString = lastModified;
    }

    public long getDownloadTime() {
        return mDownloadTime;
    }

    public void setDownloadTime(long lastUpdated) {
        mDownloadTime = lastUpdated;
    }

    public String getPopupListFileName() {
        return mPopupListFileName;
    }

    public void setPopupListFileName(String popupListFilename) {
        mPopupListFileName = popupListFilename;
    }

    public String getPopupListUrl() {
        return mPopupListUrl;
    }

    public void setPopupListUrl(String popupListUrl) {
        mPopupListUrl = popupListUrl;
    }

    public String getPublicationName() {
        return mPublicationName;
    }

    public void setPublicationName(String publicationName) {
        mPublicationName = publicationName;
    }

    public PageGroups getArticles() {
        return mArticles;
    }

    public void setArticles(PageGroups articles) {
        mArticles = articles;
    }

    public PageZero getPageZero() {
        return mPageZero;
    }

    public void setPageZero(PageZero pageZero) {
        mPageZero = pageZero;
    }

    // ===========================================================
    // Public Methods
    // ===========================================================
    protected void inferEditionType() {
        // Always sets REPLICA_PDF, whatever the content.
        mEditionType = EditionType.REPLICA_PDF;

    }

    public EditionType getEditionType() {
        return mEditionType;
    }

    public void setEditionType(EditionType mEditionType) {
        this.mEditionType = mEditionType;
    }

    public enum EditionType {
        REPLICA_PDF, TEMPLATE, UNKNOWN
    }
}
