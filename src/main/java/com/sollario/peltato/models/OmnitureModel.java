/*
 * Gathers sixteen string values for a page view (page name, server, content type, hierarchy,
 * title, categories, source, ids, URL, section, three content levels, a blocking state, author and
 * publish date) and moves them by copy, Parcel or Java serialization. The copy constructor, the
 * Parcel constructor and writeToParcel each handle all sixteen fields, and the Parcel constructor
 * and writeToParcel must keep one shared order.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OmnitureModel implements Parcelable, Serializable {

    public static final Parcelable.Creator<OmnitureModel> CREATOR = new Parcelable.Creator<OmnitureModel>() {
        public OmnitureModel createFromParcel(Parcel in) {
            return new OmnitureModel(in);
        }

        public OmnitureModel[] newArray(int size) {
            return new OmnitureModel[size];
        }
    };
    private static final long serialVersionUID = 5546299240338503313L;
    public String pageName;
    public String server;
    public String contenttype;
    public String hier;
    public String title;
    public String categories;
    public String source;
    public String contentid;
    public String pageurl;
    public String section;
    public String contentlevel1;
    public String contentlevel2;
    public String contentlevel3;
    /**
     * Starts as "metered", while every other field starts as null.
     */
    public String setblocked = "metered";
    public String author;
    public String pubdate;

    public OmnitureModel() {
    }

    /**
     * Reads the sixteen strings in writeToParcel's order. setblocked therefore takes whatever
     * value was parceled, even null, in place of the "metered" default.
     */
    protected OmnitureModel(Parcel in) {
        pageName = in.readString();
        server = in.readString();
        contenttype = in.readString();
        hier = in.readString();
        title = in.readString();
        categories = in.readString();
        source = in.readString();
        contentid = in.readString();
        pageurl = in.readString();
        section = in.readString();
        contentlevel1 = in.readString();
        contentlevel2 = in.readString();
        contentlevel3 = in.readString();
        setblocked = in.readString();
        author = in.readString();
        pubdate = in.readString();
    }

    /**
     * Makes a shallow copy of all sixteen fields. With a null argument nothing is copied, so the
     * result has setblocked set to "metered" and every other field null, as with the no-argument
     * constructor.
     */
    public OmnitureModel(OmnitureModel omnitureModel) {
        if (omnitureModel != null) {
            pageName = omnitureModel.pageName;
            server = omnitureModel.server;
            contenttype = omnitureModel.contenttype;
            hier = omnitureModel.hier;
            title = omnitureModel.title;
            categories = omnitureModel.categories;
            source = omnitureModel.source;
            contentid = omnitureModel.contentid;
            pageurl = omnitureModel.pageurl;
            section = omnitureModel.section;
            contentlevel1 = omnitureModel.contentlevel1;
            contentlevel2 = omnitureModel.contentlevel2;
            contentlevel3 = omnitureModel.contentlevel3;
            setblocked = omnitureModel.setblocked;
            author = omnitureModel.author;
            pubdate = omnitureModel.pubdate;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes pageName first and pubdate last. A new field must be written and read at the same
        // position in both this method and the Parcel constructor.
        dest.writeString(pageName);
        dest.writeString(server);
        dest.writeString(contenttype);
        dest.writeString(hier);
        dest.writeString(title);
        dest.writeString(categories);
        dest.writeString(source);
        dest.writeString(contentid);
        dest.writeString(pageurl);
        dest.writeString(section);
        dest.writeString(contentlevel1);
        dest.writeString(contentlevel2);
        dest.writeString(contentlevel3);
        dest.writeString(setblocked);
        dest.writeString(author);
        dest.writeString(pubdate);
    }

    @Override
    public String toString() {
        // Prints one "name: value" line per field, separated by CRLF. Here section is listed
        // before pageurl, which differs from the Parcel order.
        return "pageName: " + pageName + "\r\n" +
                "server: " + server + "\r\n" +
                "contenttype: " + contenttype + "\r\n" +
                "hier: " + hier + "\r\n" +
                "title: " + title + "\r\n" +
                "categories: " + categories + "\r\n" +
                "source: " + source + "\r\n" +
                "contentid: " + contentid + "\r\n" +
                "section: " + section + "\r\n" +
                "pageurl: " + pageurl + "\r\n" +
                "contentlevel1: " + contentlevel1 + "\r\n" +
                "contentlevel2: " + contentlevel2 + "\r\n" +
                "contentlevel3: " + contentlevel3 + "\r\n" +
                "setblocked: " + setblocked + "\r\n" +
                "author: " + author + "\r\n" +
                "pubdate: " + pubdate;
    }

}
