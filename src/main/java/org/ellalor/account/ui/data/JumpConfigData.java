package org.ellalor.account.ui.data;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the login screen goes after a sign-in: the component to start with data as its extras.
 * NO_JUMP means stay where the login was started from.
 */
public class JumpConfigData implements Parcelable {
    public static final JumpConfigData NO_JUMP = new JumpConfigData();

    static {
        NO_JUMP.noJump = true;
    }

    public ComponentName componentName;
    public Bundle data;
    private boolean noJump;

    public JumpConfigData() {
    }

    JumpConfigData(Parcel in) {
        componentName = in.readParcelable(ComponentName.class.getClassLoader());
        data = in.readBundle(getClass().getClassLoader());
        noJump = in.readInt() != 0;
    }

    /**
     * Equal when both are "no jump", or both jump to the same component.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JumpConfigData)) {
            return false;
        }
        JumpConfigData other = (JumpConfigData) o;
        return noJump == other.noJump && (componentName == null ? other.componentName == null
                : componentName.equals(other.componentName));
    }

    @Override
    public int hashCode() {
        return (noJump ? 1 : 0) + (componentName == null ? 0 : componentName.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(componentName, flags);
        dest.writeBundle(data);
        dest.writeInt(noJump ? 1 : 0);
    }

    public static final Creator<JumpConfigData> CREATOR = new Creator<JumpConfigData>() {
        @Override
        public JumpConfigData createFromParcel(Parcel source) {
            return new JumpConfigData(source);
        }

        @Override
        public JumpConfigData[] newArray(int size) {
            return new JumpConfigData[size];
        }
    };
}
