/*
 * Describes a section front page: title, link, content type, text, a swipe flag, three dedicated
 * modules, a list of content modules, tabs and an omniture record. It is built empty and filled
 * field by field, or rebuilt from a parcel in the same order writeToParcel writes. The type enum
 * crosses the parcel as its constant name, and the swipe flag as one byte.
 */
package com.sollario.peltato.models.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltato.readerui.models.navigation.TabModel;
import com.peltato.readerui.utilities.ContentType;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.utilities.ParserConsts;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionFrontModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 3440714328704789394L;

    public String title;
    public String link;
    public ContentType type;
    public String text;
    public boolean swipe;
    public ModuleModel mBigBox;
    public ModuleModel mTopStories;
    public ModuleModel mVideoNow;
    public ArrayList<ModuleModel> content;
    public ArrayList<TabModel> tabs;
    public OmnitureModel omniture;

    public SectionFrontModel() {}

    public static final Parcelable.Creator<SectionFrontModel> CREATOR = new Parcelable.Creator<SectionFrontModel>() {
        public SectionFrontModel createFromParcel(Parcel source) {
            return new SectionFrontModel(source);
        }
        public SectionFrontModel[] newArray(int size) {
            return new SectionFrontModel[size];
        }
    };

    protected SectionFrontModel(Parcel source) {
        this.title = source.readString();
        this.link = source.readString();
        // type travels as its constant name and is rebuilt through
        // ParserConsts.PeltatoContentType.valueOf. A name that enum lacks throws
        // IllegalArgumentException, and a null string throws NullPointerException.
        this.type = ParserConsts.PeltatoContentType.valueOf(source.readString());
        this.text = source.readString();
        this.swipe = (source.readByte() != 0);
        // readParcelable restores each module from the class name written alongside it, so any of
        // the three may be null and still round-trip.
        this.mBigBox = source.readParcelable(ModuleModel.class.getClassLoader());
        this.mTopStories = source.readParcelable(ModuleModel.class.getClassLoader());
        this.mVideoNow = source.readParcelable(ModuleModel.class.getClassLoader());
        this.content = source.createTypedArrayList(ModuleModel.CREATOR);
        this.tabs = source.createTypedArrayList(TabModel.CREATOR);
        this.omniture = source.readParcelable(OmnitureModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.link);
        // type must be set before parceling because name() is called on it, and the name written
        // here must exist in ParserConsts.PeltatoContentType for the constructor's valueOf to
        // succeed.
        dest.writeString(this.type.name());
        dest.writeString(this.text);
        dest.writeByte((byte) (this.swipe ? 1 : 0));
        dest.writeParcelable(this.mBigBox, flags);
        dest.writeParcelable(this.mTopStories, flags);
        dest.writeParcelable(this.mVideoNow, flags);
        dest.writeTypedList(this.content);
        dest.writeTypedList(this.tabs);
        dest.writeParcelable(this.omniture, flags);
    }

    @Override
    public String toString() {
        // Delegates to Object's default, giving the class name and hash code rather than any field
        // values.
        return super.toString();
    }
}
