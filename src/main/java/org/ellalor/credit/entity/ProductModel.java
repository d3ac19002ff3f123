/*
 * Holds an app's display name and package name. It is built either from a JSON object by parse or
 * from a Parcel, and both paths fill the same two fields.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An app whose tasks earn credits: its name and package.
 */
public class ProductModel implements Parcelable {
    public String name;
    public String packageName;

    public ProductModel() {
    }

    public static ProductModel parse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        ProductModel model = new ProductModel();
        model.name = jo.optString("name");
        // A missing "name" becomes an empty string, but a missing "package" leaves packageName
        // null.
        model.packageName = jo.optString("package", null);
        return model;
    }

    /**
     * Reads the strings in the order writeToParcel writes them, name then package; changing one
     * order without the other swaps the fields.
     */
    protected ProductModel(Parcel in) {
        name = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
    }

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
