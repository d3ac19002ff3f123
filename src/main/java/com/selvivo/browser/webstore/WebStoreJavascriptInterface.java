/*
 * Exposes methods that page JavaScript can call through the WebView bridge, using mContext,
 * mHandler and mWebViewController from BaseJavascriptInterface. The calls open screens or hand
 * URLs on, exchange data that is encrypted, URL-encoded or Base64-encoded, show toasts or change
 * bookmarks, and send statistics events that share one event id and differ only in the bundle keys
 * they fill. WebView runs these methods on its own background thread, not the UI thread.
 */
package com.selvivo.browser.webstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.selvivo.browser.R;
import com.selvivo.browser.main.OpenVideoUrlActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StatsReporter;
import unnamed.HotSizeItem;
import unnamed.BookmarkManager;
import unnamed.CryptoUtils;
import unnamed.UrlValidator;
import unnamed.ToastUtils;
import unnamed.BaseJavascriptInterface;
import unnamed.CountryUtils;

public class WebStoreJavascriptInterface extends BaseJavascriptInterface {

    public WebStoreJavascriptInterface(Context context) {
        super(context);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity, which
     * Android otherwise rejects.
     */
    @JavascriptInterface
    public void openVideoUrl(String url) {
        Intent intent = new Intent(mContext, OpenVideoUrlActivity.class);
        intent.putExtra("extra_video_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Builds the parameter string, encrypts it, then URL-encodes the result as UTF-8 so it fits in
     * a query string; if encoding throws, the empty string is returned.
     */
    @JavascriptInterface
    public String getH5UrlParam(String sourceUrl) {
        String newUrl = "";
        try {
            newUrl = URLEncoder.encode(CryptoUtils.encrypt(CountryUtils.getInstance().buildH5UrlParam(mContext, sourceUrl)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newUrl;
    }

    @JavascriptInterface
    public void showToast(String msg) {
        ToastUtils.showToast(mContext, msg);
    }

    /**
     * URL-decodes first and decrypts second, the reverse of getH5UrlParam; the literal "error"
     * comes back only when decoding throws, and URLDecoder turns any '+' into a space.
     */
    @JavascriptInterface
    public String decryptData(String srcData) {
        try {
            return CryptoUtils.decrypt(URLDecoder.decode(srcData, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "error";
    }

    @JavascriptInterface
    public void addOrRemoveBookmark(String url, boolean add) {
        BookmarkManager.getInstance().addOrRemove(url, add);
    }

    @JavascriptInterface
    public void h5VideoUnlikeToast() {
        ToastUtils.showToast(mContext, mContext.getString(R.string.likes_st_text));
    }

    /**
     * Sent as a handler message with what 1, arg1 ctcMode, arg2 -1 and obj the URL, so the work
     * runs on the handler's thread; with no handler the request is dropped silently.
     */
    @JavascriptInterface
    public void dealWithUrl(String url, int ctcMode) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(1, ctcMode, -1, url));
        }
    }

    /**
     * Produces {"base_info":{"locale":...}} and returns it Base64-encoded from its UTF-8 bytes; if
     * building the JSON throws, the initial empty string is returned.
     */
    @JavascriptInterface
    public String getCountryInfo() {
        String info = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("locale", CountryUtils.getLocale());
            JSONObject object = new JSONObject();
            object.put("base_info", jsonObject);
            info = object.toString();
            String sourceData = info;
            if (info == null) {
                throw new IllegalArgumentException("要进行解码的数据不能为null!");
            }
            String charsetName = "utf-8";
            if (charsetName.trim().length() == 0) {
                throw new IllegalArgumentException("字符集不能为空!");
            }
            // NO_WRAP keeps the encoded text on one line, with no embedded newlines for the page
            // to strip.
            info = Base64.encodeToString(sourceData.getBytes(Charset.forName(charsetName)), Base64.NO_WRAP);    // Android虚拟机自带
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns an empty string without a controller or tab list; otherwise site_key lists each tab
     * URL that is non-null, non-empty and accepted by UrlValidator, so three tabs where one is
     * null and one has an empty URL yield at most one entry.
     */
    @JavascriptInterface
    public String getClientInfo() {
        if (mWebViewController == null) {
            return "";
        }
        List<HotSizeItem> baseItems = mWebViewController.getTabList();
        if (baseItems == null) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            String params = getParamsJSON();
            if (!TextUtils.isEmpty(params)) {
                // params is stored as a JSON string, not a nested object, so the page must parse
                // it again; the key is left out when getParamsJSON returns empty text.
                object.put("params", params);
            }
            JSONArray siteArray = new JSONArray();
            for (HotSizeItem item : baseItems) {
                if (item == null || TextUtils.isEmpty(item.url) || !UrlValidator.isValid(item.url)) {
                    continue;
                }
                siteArray.put(item.url);
            }
            object.put("site_key", siteArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Every statistics method below sends event 67293301 and is told apart by the keys it fills;
     * this one records a video type tap under container_s.
     */
    @JavascriptInterface
    public void clickVideoType(String name, String from_source, String container, String position) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", from_source);
        bundle.putString("container_s", container);
        bundle.putString("position_s", position);
        StatsReporter.sendEvent(67293301, bundle);
    }

    @JavascriptInterface
    public void clickVideoSecondType(String name, String from_source, String son_container, String position) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", from_source);
        bundle.putString("son_container_s", son_container);
        // Unlike the other statistics methods, position is optional here and its key is omitted
        // when empty.
        if (!TextUtils.isEmpty(position)) {
            bundle.putString("position_s", position);
        }
        StatsReporter.sendEvent(67293301, bundle);
    }

    @JavascriptInterface
    public void clickVideoItem(String name, String from_source, String son_container, String position, String vid, String container_text) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("vid_s", vid);
        bundle.putString("from_source_s", from_source);
        bundle.putString("son_container_s", son_container);
        bundle.putString("position_s", position);
        bundle.putString("container_text_s", container_text);
        StatsReporter.sendEvent(67293301, bundle);
    }

    @JavascriptInterface
    public void showVideoItem(String name, String from_source, String type, String son_container, String vid, String position, int request_count) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("vid_s", vid);
        bundle.putString("from_source_s", from_source);
        bundle.putString("son_container_s", son_container);
        bundle.putString("position_s", position);
        bundle.putString("type_s", type);
        bundle.putInt("request_count_l", request_count);
        StatsReporter.sendEvent(67293301, bundle);
    }

    /**
     * A channel tap is the only event here that records both container_s and son_container_s.
     */
    @JavascriptInterface
    public void clickChannel(String name, String from_source, String container, String son_container) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", from_source);
        bundle.putString("container_s", container);
        bundle.putString("son_container_s", son_container);
        StatsReporter.sendEvent(67293301, bundle);
    }
}
