package com.content.incubator.news.requests.utils;

import android.content.Context;

/** Stand-in for the content (news) SDK's helpers: the news country sent with every request. */
public final class Utils {
    static volatile String newsCountry = "";

    public static void setNewsCountry(Context context, String country) {
        newsCountry = country == null ? "" : country;
    }

    public static String getNewsCountry() {
        return newsCountry;
    }
}
