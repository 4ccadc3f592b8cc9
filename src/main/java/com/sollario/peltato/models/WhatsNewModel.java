/*
 * Carries a what's-new screen: an integer version, a title, a list of item models and an omniture
 * record. The copy constructor makes a deep copy of the items. Parceling sends the version as an
 * int, the list through WhatsNewItemModel.CREATOR and the omniture record as a parcelable.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class WhatsNewModel implements Parcelable, Serializable {
    public int version;
    public String title;
    public ArrayList<WhatsNewItemModel> items;
    public OmnitureModel omniture;

    public WhatsNewModel() {}

    public WhatsNewModel(WhatsNewModel clone) {
        if(clone != null) {
            this.version = clone.version;
            this.title = clone.title;

            // A null items list stays null; otherwise each element is copied through
            // WhatsNewItemModel's copy constructor, so edits to the copy never reach the source
            // items.
            if(clone.items != null) {
                this.items = new ArrayList<>();
                for (WhatsNewItemModel item : clone.items) {
                    this.items.add(new WhatsNewItemModel(item));
                }
                this.items.trimToSize();
            }

            this.omniture = new OmnitureModel(clone.omniture);
        }
    }

    public static final Parcelable.Creator<WhatsNewModel> CREATOR = new Parcelable.Creator<WhatsNewModel>() {
        public WhatsNewModel createFromParcel(Parcel source) {
            return new WhatsNewModel(source);
        }
        public WhatsNewModel[] newArray(int size) {
            return new WhatsNewModel[size];
        }
    };

    protected WhatsNewModel(Parcel source) {
        this.version = source.readInt();
        this.title = source.readString();
        this.items = source.createTypedArrayList(WhatsNewItemModel.CREATOR);
        this.omniture = source.readParcelable(OmnitureModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeString(this.title);
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.omniture, flags);
    }

    @Override
    public String toString() {
        // items prints through the list's own toString, which calls each item's toString; a
        // missing omniture record prints as an empty string.
        return "version: " + this.version + "\r\ntitle: " + this.title + "\r\nitems: " + this.items + "\r\nOmniture: " + (this.omniture != null ? this.omniture.toString() : "");
    }
}
