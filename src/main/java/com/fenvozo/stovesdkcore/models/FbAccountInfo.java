/*
 * Android Parcelable holder for a Facebook id and an app id. writeToParcel writes fb_id and then
 * app_id, and the Parcel constructor reads them back in that same order; changing the order on
 * either side would swap the two values.
 */
package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FbAccountInfo implements Parcelable {
  private String fb_id;
  private String app_id;

  public FbAccountInfo() {

  }

  public FbAccountInfo(Parcel in) {
    fb_id = in.readString();
    app_id = in.readString();
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written to the parcel.
    return 0;
  }

  public String getApp_id() {
    return app_id;
  }

  public String getFb_id() {
    return fb_id;
  }

  public void setAppId(String app_id) {
    this.app_id = app_id;
  }

  public void setFbId(String fb_id) {
    this.fb_id = fb_id;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(fb_id);
    dest.writeString(app_id);
  }

  /**
   * Android calls this to rebuild instances through the Parcel constructor and to make typed
   * arrays.
   */
  public static final Creator<FbAccountInfo> CREATOR = new Creator<FbAccountInfo>() {
    @Override
    public FbAccountInfo createFromParcel(Parcel p) {
      return new FbAccountInfo(p);
    }

    @Override
    public FbAccountInfo[] newArray(int size) {
      return new FbAccountInfo[size];
    }
  };
}
