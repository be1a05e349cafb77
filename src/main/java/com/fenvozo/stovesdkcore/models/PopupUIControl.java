package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps one PopupUIInfo and makes it Parcelable by nesting it: writeToParcel writes ui with
 * writeParcelable, and the Parcel constructor reads it back.
 */
public class PopupUIControl implements Parcelable {
    public PopupUIInfo ui;

    public PopupUIControl() {

    }

    protected PopupUIControl(Parcel in) {
        // Uses PopupUIInfo's class loader so the nested type can be found. A null ui written by
        // writeParcelable reads back as null.
        this.ui = in.readParcelable(PopupUIInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PopupUIInfo getUi() {
        return ui;
    }

    public void setUi(PopupUIInfo ui) {
        this.ui = ui;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.ui, flags);
    }

    public static final Parcelable.Creator<PopupUIControl> CREATOR = new Parcelable.Creator<PopupUIControl>() {
        @Override
        public PopupUIControl createFromParcel(Parcel source) {
            return new PopupUIControl(source);
        }

        @Override
        public PopupUIControl[] newArray(int size) {
            return new PopupUIControl[size];
        }
    };
}
