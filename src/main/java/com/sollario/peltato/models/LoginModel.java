/*
 * Holds a user's login details (access level, ids, zip code, email, password, server response,
 * city and a subscription number) and moves them as a Parcel or through Java serialization. Eight
 * strings go into the Parcel first, then the subscription number as a long, and the Parcel
 * constructor reads them back in that order.
 */
package com.sollario.peltato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginModel implements Parcelable, Serializable {

    public static final Parcelable.Creator<LoginModel> CREATOR = new Parcelable.Creator<LoginModel>() {
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };
    private static final long serialVersionUID = 3620019775976881254L;
    public String accessLevel;
    public String userid;
    public String zipcode;
    public String emailaddress;
    public String password;
    public String response;
    public String city;
    public String ppid;
    /**
     * Declared as a boxed Long. writeToParcel unboxes it to write a primitive long, and the Parcel
     * constructor boxes the value it reads.
     */
    public Long SubscriptionID;

    public LoginModel() {
    }

    protected LoginModel(Parcel in) {
        accessLevel = in.readString();
        userid = in.readString();
        zipcode = in.readString();
        emailaddress = in.readString();
        password = in.readString();
        response = in.readString();
        city = in.readString();
        ppid = in.readString();
        // readLong returns a primitive that is autoboxed into the field. This read must come last
        // because writeToParcel writes the value last.
        SubscriptionID = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessLevel);
        dest.writeString(userid);
        dest.writeString(zipcode);
        dest.writeString(emailaddress);
        dest.writeString(password);
        dest.writeString(response);
        dest.writeString(city);
        dest.writeString(ppid);
        dest.writeLong(SubscriptionID);
    }

    @Override
    public String toString() {
        // Builds a single-line form with each string field in single quotes and SubscriptionID
        // unquoted, such as userid='42'.
        return "LoginModel{" +
                "accessLevel='" + accessLevel + '\'' +
                ", userid='" + userid + '\'' +
                ", zipcode='" + zipcode + '\'' +
                ", emailaddress='" + emailaddress + '\'' +
                ", password='" + password + '\'' +
                ", response='" + response + '\'' +
                ", city='" + city + '\'' +
                ", ppid='" + ppid + '\'' +
                ", SubscriptionID=" + SubscriptionID +
                '}';
    }

}
