/*
 * Extends StubModel with one promo image string, parcelled after the StubModel fields and read
 * back in that order through CREATOR.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PromoModel extends StubModel {

    private static final long serialVersionUID = -1131876804206152181L;

    public String promoImage;

    public PromoModel() {
    }

    /**
     * Copies only the StubModel fields; promoImage stays null.
     */
    public PromoModel(StubModel promoModel) {
        super(promoModel);
    }

    /**
     * Copies only promoImage; the inherited StubModel fields are left as the implicit no-argument
     * StubModel constructor sets them.
     */
    public PromoModel(PromoModel promoModel) {
        if (promoModel != null) {
            promoImage = promoModel.promoImage;
        }
    }

    /**
     * Reads the StubModel fields first, matching the order writeToParcel uses.
     */
    public PromoModel(Parcel in) {
        super(in);

        promoImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(promoImage);
    }

    public static final Parcelable.Creator<PromoModel> CREATOR = new Parcelable.Creator<PromoModel>() {
        @Override
        public PromoModel createFromParcel(Parcel in) {
            return new PromoModel(in);
        }

        @Override
        public PromoModel[] newArray(int size) {
            return new PromoModel[size];
        }
    };

    @Override
    public String toString() {
        return super.toString() +
                "\r\npromoImage: " + promoImage;
    }
}
