/*
 * Describes one notice entry that can be sent through a Parcel and sorted. writeToParcel and
 * readFromParcel move four fields in one fixed order, and CREATOR rebuilds instances through the
 * Parcel constructor. compareTo orders entries by notice_ord alone.
 */
package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class NoticeListInfo implements Parcelable, Comparable<NoticeListInfo> {
    /**
     * Not written to or read from the parcel, so a copy rebuilt by CREATOR has control null. It is
     * also public, so it can change without setControl.
     */
    public PopupUIControl control;
    private String notice_seq;
    private int notice_ord;
    private String notice_seq_sub;
    private String notice_url;

    public NoticeListInfo() {
    }

    public NoticeListInfo(Parcel in) {
        readFromParcel(in);
    }

    public NoticeListInfo(@NonNull String notice_seq, int notice_ord, @NonNull String notice_seq_sub, @NonNull String notice_url) {
        this.notice_seq = notice_seq;
        this.notice_ord = notice_ord;
        this.notice_seq_sub = notice_seq_sub;
        this.notice_url = notice_url;
    }

    /**
     * Reads must follow the write order exactly: seq, seq_sub, ord, url. Swapping any two would
     * put strings in the wrong fields or misread the int.
     */
    private void readFromParcel(Parcel in) {
        this.notice_seq = in.readString();
        this.notice_seq_sub = in.readString();
        this.notice_ord = in.readInt();
        this.notice_url = in.readString();
    }

    @Override
    public int compareTo(@NonNull NoticeListInfo noticeListInfo) {
        int compareOrd = noticeListInfo.getNotice_ord();

        // Sorts by notice_ord ascending. For example, 3 compared with 5 gives -2, so the 3 comes
        // first. Equal values give 0, and there is no other tie-break.
        return this.notice_ord - compareOrd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PopupUIControl getControl() {
        return control;
    }

    public int getNotice_ord() {
        return notice_ord;
    }

    public String getNotice_seq() {
        return notice_seq;
    }

    public String getNotice_seq_sub() {
        return notice_seq_sub;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setControl(PopupUIControl control) {
        this.control = control;
    }

    public void setNotice_ord(int notice_ord) {
        this.notice_ord = notice_ord;
    }

    public void setNotice_seq(String notice_seq) {
        this.notice_seq = notice_seq;
    }

    public void setNotice_seq_sub(String notice_seq_sub) {
        this.notice_seq_sub = notice_seq_sub;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what readFromParcel depends on. The flags argument is not used.
        dest.writeString(notice_seq);
        dest.writeString(notice_seq_sub);
        dest.writeInt(notice_ord);
        dest.writeString(notice_url);
    }


    public static final Creator CREATOR = new Creator() {
        @Override
        public NoticeListInfo createFromParcel(Parcel source) {
            return new NoticeListInfo(source);
        }

        @Override
        public NoticeListInfo[] newArray(int size) {
            return new NoticeListInfo[size];
        }
    };
}
