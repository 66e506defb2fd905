/*
 * Holds four flags (chocolate, wine, flower and fragnance), stored as the ints the JSON carries
 * but exposed as booleans. Getters treat only 1 as true, and setters store exactly 1 or 0, so a
 * value such as 2 from the reply reads as false until a setter overwrites it. The raw ints are
 * parcelled in a fixed order that the Parcel constructor mirrors, and CREATOR routes unparcelling
 * to it.
 */
package com.veldelia.apis.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class UserTraits implements Parcelable {
    @SerializedName("chocolate")
    private int chocolate;
    @SerializedName("wine")
    private int wine;
    @SerializedName("flower")
    private int flower;
    @SerializedName("fragnance")
    private int fragnance;

    public boolean isChocolate() {
        return chocolate == 1;
    }

    public void setChocolate(boolean chocolate) {
        this.chocolate = chocolate ? 1 : 0;
    }

    public boolean isWine() {
        return wine == 1;
    }

    public void setWine(boolean wine) {
        this.wine = wine ? 1 : 0;
    }

    public boolean isFlower() {
        return flower == 1;
    }

    public void setFlower(boolean flower) {
        this.flower = flower ? 1 : 0;
    }

    public boolean isFragnance() {
        return fragnance == 1;
    }

    public void setFragnance(boolean fragnance) {
        this.fragnance = fragnance ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Raw ints are written rather than booleans, so an unusual value like 2 survives the round
        // trip unchanged.
        dest.writeInt(this.chocolate);
        dest.writeInt(this.wine);
        dest.writeInt(this.flower);
        dest.writeInt(this.fragnance);
    }

    /**
     * All four flags start at 0, so every getter returns false until Gson or a setter fills them.
     */
    public UserTraits() {
    }

    protected UserTraits(Parcel in) {
        // Reads the four ints in the same order they were written.
        this.chocolate = in.readInt();
        this.wine = in.readInt();
        this.flower = in.readInt();
        this.fragnance = in.readInt();
    }

    public static final Parcelable.Creator<UserTraits> CREATOR = new Parcelable.Creator<UserTraits>() {
        @Override
        public UserTraits createFromParcel(Parcel source) {
            return new UserTraits(source);
        }

        @Override
        public UserTraits[] newArray(int size) {
            return new UserTraits[size];
        }
    };
}
