/*
 * Parcels one share-list app as its ResolveInfo plus the selection int, so the pair can travel in
 * an Intent extra and be rebuilt by CREATOR.
 */
package com.selvivo.copy;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app of the share list with its on/off mark (nonzero means selected), carried to
 * SharedAppSettingsActivity in "extra_shared_app".
 */
public class SelectedAppResolveInfo implements Parcelable {
    public ResolveInfo mInfo;
    public int mSelected;

    public static final Creator<SelectedAppResolveInfo> CREATOR = new Creator<SelectedAppResolveInfo>() {
        public SelectedAppResolveInfo createFromParcel(Parcel in) {
            SelectedAppResolveInfo info = new SelectedAppResolveInfo();
            // Reads in the order writeToParcel writes, parcelable first then the int; changing one
            // order without the other misreads the parcel.
            info.mInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
            info.mSelected = in.readInt();
            return info;
        }

        public SelectedAppResolveInfo[] newArray(int size) {
            return new SelectedAppResolveInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mInfo, flags);
        dest.writeInt(mSelected);
    }
}
