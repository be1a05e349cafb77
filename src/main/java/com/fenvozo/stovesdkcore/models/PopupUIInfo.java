/*
 * Carries a popup's UI settings between Android components as a Parcelable. It holds seven on/off
 * flags (PopupButtonStatus), a pair of image references for the close button (CloseButtonData,
 * built from two ButtonInfo entries) and an int disallowed_day. Each type writes its fields in
 * writeToParcel and reads them back in its Parcel constructor in the same order. The outer class
 * hands its two nested objects to their own writeToParcel and CREATOR through writeParcelable and
 * readParcelable. Plain setters fill the objects before they are parcelled.
 */
package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PopupUIInfo implements Parcelable {

    /**
     * Android uses this CREATOR to rebuild instances on the receiving side; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<PopupUIInfo> CREATOR = new Creator<PopupUIInfo>() {
        @Override
        public PopupUIInfo createFromParcel(Parcel in) {
            return new PopupUIInfo(in);
        }

        @Override
        public PopupUIInfo[] newArray(int size) {
            return new PopupUIInfo[size];
        }
    };

    /**
     * Null until set; writeParcelable then writes a null marker and the read side gets null back,
     * so callers of getVisible must expect null.
     */
    private PopupButtonStatus visible;
    private CloseButtonData close_button_image;
    private int disallowed_day;

    /**
     * Reads visible, then close_button_image, then disallowed_day, the exact order writeToParcel
     * uses; swapping either side would feed the wrong bytes to each field. Each nested read passes
     * its own class's loader so that class's CREATOR can be found.
     */
    public PopupUIInfo(Parcel in) {
        visible = in.readParcelable(PopupButtonStatus.class.getClassLoader());
        close_button_image = in.readParcelable(CloseButtonData.class.getClassLoader());
        disallowed_day = in.readInt();
    }

    /**
     * Leaves both nested objects null and disallowed_day at 0 until the setters run.
     */
    public PopupUIInfo() {}

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public CloseButtonData getCloseButtonImage() {
        return close_button_image;
    }

    public int getDisallowed_day() {
        return disallowed_day;
    }

    public PopupButtonStatus getVisible() {
        return visible;
    }

    public void setCloseButtonImage(CloseButtonData close_button_image) {
        this.close_button_image = close_button_image;
    }

    public void setDisallowed_day(int disallowed_day) {
        this.disallowed_day = disallowed_day;
    }

    public void setVisible(PopupButtonStatus visible) {
        this.visible = visible;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor above; flags are passed on so
        // the nested objects are written with the same flags.
        dest.writeParcelable(visible, flags);
        dest.writeParcelable(close_button_image, flags);
        dest.writeInt(disallowed_day);
    }

    /**
     * One image entry, a file id and a file URL, both written with writeString, which accepts null
     * and reads back as null.
     */
    public static class ButtonInfo implements Parcelable {
        public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
            @Override
            public ButtonInfo createFromParcel(Parcel in) {
                return new ButtonInfo(in);
            }

            @Override
            public ButtonInfo[] newArray(int size) {
                return new ButtonInfo[size];
            }
        };

        private String file_id;
        private String file_url;

        public ButtonInfo() {}

        /**
         * Reads file_id before file_url, matching writeToParcel.
         */
        protected ButtonInfo(Parcel in) {
            file_id = in.readString();
            file_url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getFile_id() {
            return file_id;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(file_id);
            dest.writeString(file_url);
        }
    }

    /**
     * Close button appearance: an int type plus one ButtonInfo for the normal state and one for
     * the pressed state.
     */
    public static class CloseButtonData implements Parcelable {
        public static final Creator<CloseButtonData> CREATOR = new Creator<CloseButtonData>() {
            @Override
            public CloseButtonData createFromParcel(Parcel in) {
                return new CloseButtonData(in);
            }

            @Override
            public CloseButtonData[] newArray(int size) {
                return new CloseButtonData[size];
            }
        };

        private ButtonInfo normal;
        private ButtonInfo pressed;
        private int type;

        public CloseButtonData() {}

        /**
         * Reads type first, then normal, then pressed. writeToParcel below uses this same order,
         * which differs from the field declaration order, so any new field must go in at the same
         * position on both sides.
         */
        protected CloseButtonData(Parcel in) {
            type = in.readInt();
            normal = in.readParcelable(ButtonInfo.class.getClassLoader());
            pressed = in.readParcelable(ButtonInfo.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public ButtonInfo getNormal() {
            return normal;
        }

        public ButtonInfo getPressed() {
            return pressed;
        }

        public int getType() {
            return type;
        }

        public void setNormal(ButtonInfo normal) {
            this.normal = normal;
        }

        public void setPressed(ButtonInfo pressed) {
            this.pressed = pressed;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeParcelable(normal, flags);
            dest.writeParcelable(pressed, flags);
        }
    }

    /**
     * Seven booleans, each parcelled as one byte: 1 for true and 0 for false. On read, any
     * non-zero byte counts as true.
     */
    public static class PopupButtonStatus implements Parcelable {
        public static final Creator<PopupButtonStatus> CREATOR = new Creator<PopupButtonStatus>() {
            @Override
            public PopupButtonStatus createFromParcel(Parcel in) {
                return new PopupButtonStatus(in);
            }

            @Override
            public PopupButtonStatus[] newArray(int size) {
                return new PopupButtonStatus[size];
            }
        };

        private boolean back_button;
        private boolean home_button;
        private boolean forward_button;
        private boolean refresh_button;
        private boolean close_button;
        private boolean disallowed_button;
        private boolean navigation_bar;

        public PopupButtonStatus() {}

        /**
         * Reads close, navigation bar, back, forward, refresh, home, disallowed, which is not the
         * declaration order; writeToParcel uses the same sequence. Example: bytes 1,0,1,0,0,1,0
         * give close, back and home true and the rest false.
         */
        public PopupButtonStatus(Parcel in) {
            close_button = in.readByte() != 0;
            navigation_bar = in.readByte() != 0;
            back_button = in.readByte() != 0;
            forward_button = in.readByte() != 0;
            refresh_button = in.readByte() != 0;
            home_button = in.readByte() != 0;
            disallowed_button = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean isBackButton() {
            return back_button;
        }

        public boolean isCloseButton() {
            return close_button;
        }

        public boolean isDisallowedButton() {
            return disallowed_button;
        }

        public boolean isForwardButton() {
            return forward_button;
        }

        public boolean isHomeButton() {
            return home_button;
        }

        public boolean isNavigationBar() {
            return navigation_bar;
        }

        public boolean isRefreshButton() {
            return refresh_button;
        }

        public void setBackButton(boolean back_button) {
            this.back_button = back_button;
        }

        public void setCloseButton(boolean close_button) {
            this.close_button = close_button;
        }

        public void setDisallowedButton(boolean disallowed_button) {
            this.disallowed_button = disallowed_button;
        }

        public void setForwardButton(boolean forward_button) {
            this.forward_button = forward_button;
        }

        public void setHomeButton(boolean home_button) {
            this.home_button = home_button;
        }

        public void setNavigationBar(boolean navigation_bar) {
            this.navigation_bar = navigation_bar;
        }

        public void setRefreshButton(boolean refresh_button) {
            this.refresh_button = refresh_button;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this sequence identical to the Parcel constructor; writing in declaration order
            // instead would shift every flag into a different field on read.
            dest.writeByte((byte) (close_button ? 1 : 0));
            dest.writeByte((byte) (navigation_bar ? 1 : 0));
            dest.writeByte((byte) (back_button ? 1 : 0));
            dest.writeByte((byte) (forward_button ? 1 : 0));
            dest.writeByte((byte) (refresh_button ? 1 : 0));
            dest.writeByte((byte) (home_button ? 1 : 0));
            dest.writeByte((byte) (disallowed_button ? 1 : 0));
        }
    }
}
