/*
 * Holds the result of one news list request: the main item list, a separate list of top and
 * promotion items, a request type code and whether the data came from cache. It is Parcelable, but
 * writeToParcel and the Parcel constructor carry only requestType and isCache, so a copy rebuilt
 * from a Parcel has both lists null.
 */
package com.garralia.newscenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.content.incubator.news.requests.bean.NewsListBaseBean;

import java.util.List;

public class NewsRequestBean implements Parcelable {
    private List<NewsListBaseBean> list;
    private List<NewsListBaseBean> topAndPromotionList;
    private int requestType;

    private boolean isCache;

    /**
     * Android finds this field by name when unparceling; createFromParcel hands each Parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<NewsRequestBean> CREATOR = new Parcelable.Creator() {
        public NewsRequestBean createFromParcel(Parcel source) {
            return new NewsRequestBean(source);
        }

        public NewsRequestBean[] newArray(int size) {
            return new NewsRequestBean[size];
        }
    };

    public NewsRequestBean(List<NewsListBaseBean> list, List<NewsListBaseBean> topAndPromotionList, int requestType, boolean isCache) {
        this.list = list;
        this.requestType = requestType;
        this.isCache = isCache;
        this.topAndPromotionList = topAndPromotionList;
    }


    protected NewsRequestBean(Parcel in) {
        // Reads must follow the write order in writeToParcel, int first and then the byte flag,
        // where any nonzero byte means true.
        this.requestType = in.readInt();
        this.isCache = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.requestType);
        dest.writeByte(this.isCache ? (byte) 1 : (byte) 0);
    }

    public List<NewsListBaseBean> getList() {
        return list;
    }

    public List<NewsListBaseBean> getTopAndPromotionList() {
        return topAndPromotionList;
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean isCache() {
        return isCache;
    }
}
