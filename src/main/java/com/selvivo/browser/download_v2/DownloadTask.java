/*
 * Parcelable snapshot of one download's id, status, file name, byte progress, HTTP code, failure
 * message and control value. It can be built empty, from a DownloadInfo or from a Parcel. Building
 * from DownloadInfo starts the HTTP code at -1 and the failure message empty. updateValues later
 * refreshes only the DownloadInfo-backed fields, and only for a matching id.
 */
package com.selvivo.browser.download_v2;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DownloadInfo;

public class DownloadTask implements android.os.Parcelable {

    public long mId;
    public int mStatus;
    public String mFileName;
    public long mCurrentByte;
    public long mTotalByte;
    public int mHttpCode;
    public String mFailedMsg;
    public int mControl;

    public DownloadTask() {
    }

    public DownloadTask(DownloadInfo task) {
        mStatus = task.status;
        mFileName = task.fileName;
        mCurrentByte = task.currentByte;
        mTotalByte = task.totalByte;
        mHttpCode = -1;
        mFailedMsg = "";
        mId = task.id;
        mControl = task.control;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, status, failure message,
     * HTTP code, name, current bytes, total bytes, control. Changing the order on one side shifts
     * every later field.
     */
    public DownloadTask(Parcel in) {
        mId = in.readLong();
        mStatus = in.readInt();
        mFailedMsg = in.readString();
        mHttpCode = in.readInt();
        mFileName = in.readString();
        mCurrentByte = in.readLong();
        mTotalByte = in.readLong();
        mControl = in.readInt();
    }

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };

    /**
     * A null task, or one with a different id, leaves this object unchanged. The HTTP code and
     * failure message are never touched here.
     */
    public void updateValues(DownloadInfo task) {
        if (task == null) {
            return;
        }
        if (task.id == mId) {
            mStatus = task.status;
            mFileName = task.fileName;
            mCurrentByte = task.currentByte;
            mTotalByte = task.totalByte;
            mControl = task.control;
        }
    }

    @Override
    public String toString() {
        return "mId = " + mId + ", mFileName=" + mFileName + ", mStatus=" + mStatus + ", mFailMsg=" + mFailedMsg
                + ", httpCode=" + mHttpCode + ", currentByte=" + mCurrentByte;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mId);
        parcel.writeInt(mStatus);
        parcel.writeString(mFailedMsg);
        parcel.writeInt(mHttpCode);
        parcel.writeString(mFileName);
        parcel.writeLong(mCurrentByte);
        parcel.writeLong(mTotalByte);
        parcel.writeInt(mControl);
    }
}
