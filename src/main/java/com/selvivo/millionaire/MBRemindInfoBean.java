/*
 * Holds the display data for one reminder and checks whether that data is complete enough for its
 * style. It can travel between components inside an Android Parcel: writeToParcel and the Parcel
 * constructor handle the same eight fields in the same fixed order, and CREATOR depends on that
 * order. Every setter returns this, so a bean can be built in one chained expression and then
 * tested with isValidInfo before use.
 */
package com.selvivo.millionaire;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MBRemindInfoBean implements Parcelable {
    /**
     * Decides which fields isValidInfo requires. Only 1 and 2 can pass, so a bean from the
     * no-argument constructor, where this is 0, is always invalid.
     */
    private int mStyle;
    private String mTitle;
    private String mDesc;
    private String mImageUrl;
    private String mButtonText;
    private String mTimeStart;
    private String mTimeEnd;
    private String mDateExpire;

    public MBRemindInfoBean() {

    }

    /**
     * Reads one int and then seven strings in exactly the order writeToParcel writes them.
     * Changing the order on one side but not the other shifts every string into the wrong field.
     */
    protected MBRemindInfoBean(Parcel in) {
        mStyle = in.readInt();
        mTitle = in.readString();
        mDesc = in.readString();
        mImageUrl = in.readString();
        mButtonText = in.readString();
        mTimeStart = in.readString();
        mTimeEnd = in.readString();
        mDateExpire = in.readString();
    }

    public static final Creator<MBRemindInfoBean> CREATOR = new Creator<MBRemindInfoBean>() {
        @Override
        public MBRemindInfoBean createFromParcel(Parcel in) {
            return new MBRemindInfoBean(in);
        }

        @Override
        public MBRemindInfoBean[] newArray(int size) {
            return new MBRemindInfoBean[size];
        }
    };

    /**
     * Style 1 needs title, description, start time and end time. Style 2 needs the same plus
     * button text. Image URL and expiry date are not checked for either style. TextUtils.isEmpty
     * counts null as missing. For example, a style 2 bean with every field set except the button
     * text returns false, and any other style falls through to false.
     */
    public boolean isValidInfo() {
        switch (mStyle) {
            case 1: {
                return !TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mDesc)
                        && !TextUtils.isEmpty(mTimeStart) && !TextUtils.isEmpty(mTimeEnd);
            }
            case 2: {
                return !TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mDesc)
                        && !TextUtils.isEmpty(mButtonText)
                        && !TextUtils.isEmpty(mTimeStart) && !TextUtils.isEmpty(mTimeEnd);
            }
            default: {
            }
        }
        return false;
    }

    public int getStyle() {
        return mStyle;
    }

    public MBRemindInfoBean setStyle(int style) {
        mStyle = style;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public MBRemindInfoBean setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getDesc() {
        return mDesc;
    }

    public MBRemindInfoBean setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public MBRemindInfoBean setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public MBRemindInfoBean setButtonText(String buttonText) {
        mButtonText = buttonText;
        return this;
    }

    public String getTimeStart() {
        return mTimeStart;
    }

    public MBRemindInfoBean setTimeStart(String timeStart) {
        mTimeStart = timeStart;
        return this;
    }

    public String getTimeEnd() {
        return mTimeEnd;
    }

    public MBRemindInfoBean setTimeEnd(String timeEnd) {
        mTimeEnd = timeEnd;
        return this;
    }

    public String getDateExpire() {
        return mDateExpire;
    }

    public MBRemindInfoBean setDateExpire(String dateExpire) {
        mDateExpire = dateExpire;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, because Parcel data
        // carries no field names.
        dest.writeInt(mStyle);
        dest.writeString(mTitle);
        dest.writeString(mDesc);
        dest.writeString(mImageUrl);
        dest.writeString(mButtonText);
        dest.writeString(mTimeStart);
        dest.writeString(mTimeEnd);
        dest.writeString(mDateExpire);
    }
}
