/*
 * Content provider used as a cross-process signal: an insert on the update path names a
 * configuration file that has just changed, and the matching in-memory settings of this process
 * are reset or reloaded. The name arrives in the key_update_filename value and is compared against
 * a fixed set of file names, one branch each, and an unknown name does nothing. No rows are
 * stored, and query, update, delete and getType return null or zero.
 */
package com.selvivo.browser.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.content.incubator.news.requests.prop.ContentProp;

import java.util.HashMap;

import unnamed.AdConfigStore;
import unnamed.BrowserLockerPrefs;
import unnamed.CommercialConfig;
import unnamed.CopyFloatManager;
import unnamed.CopyFloatPrefs;
import unnamed.LockerClickNewsInterstitialConfig;
import unnamed.NotifyConfig;
import unnamed.PrefsReader;
import unnamed.PropertyManager;
import unnamed.SearchNotifyManager;
import unnamed.UrlValidator;
import unnamed.VideoDetector;
import unnamed.BrowserCommonPrefs;

public class ProcessProvider extends ContentProvider {
    static final HashMap<String, Integer> codeMap = new HashMap<>();
    /**
     * Constructed with -1 as the no-match code, and only the update path is registered, as 1314,
     * so any other Uri matches -1 and insert does nothing.
     */
    static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        uriMatcher.addURI("com.millionaire.aries.processprovider", "update", 1314);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        try {
            switch (uriMatcher.match(uri)) {
                case 1314: {
                    // A null ContentValues throws here, and the catch below swallows that along
                    // with any failure inside a reload.
                    String filename = contentValues.getAsString("key_update_filename");
                    Context appContext = getContext();
                    if ("browser_common_new.prop".equals(filename)) {
                        BrowserCommonPrefs.getInstance(appContext).reset();
                        PrefsReader.putLong(appContext, "service_process_sp", "sp_download_host_file_time_new", 0L);
                    } else if ("apus_ad.prop".equals(filename)) {
                        AdConfigStore.resetInstance(appContext);
                    } else if ("v_r_i.dat".equals(filename)) {
                        // The static instance is replaced with a newly built one rather than
                        // reloaded in place.
                        VideoDetector.instance = new VideoDetector(appContext);
                    } else if ("s_p_global.prop".equals(filename)) {
                        PropertyManager.getInstance(appContext).reloadProp(appContext, "s_p_global.prop");
                    } else if ("se_comercial.dat".equals(filename)) {
                        CommercialConfig.getInstance(appContext).reload();
                    } else if ("browser_locker.prop".equals(filename)) {
                        BrowserLockerPrefs.getInstance(appContext).reload();
                    } else if ("s_copy_float.prop".equals(filename)) {
                        CopyFloatManager copyFloatManager = CopyFloatManager.getInstance(appContext);
                        CopyFloatPrefs.getInstance(copyFloatManager.context);
                        CopyFloatPrefs.reset(copyFloatManager.context);
                        // After the float settings are reset, the float is switched on only when
                        // the reloaded forced_open_copy_float value is 1; with the default of 0 it
                        // is left as it is.
                        if (CopyFloatPrefs.getInstance(copyFloatManager.context).getInt("forced_open_copy_float", 0) == 1) {
                            UrlValidator.enableFloat(copyFloatManager.context, true);
                        }
                    } else if ("s_notify_global.prop".equals(filename)) {
                        SearchNotifyManager searchNotifyManager = SearchNotifyManager.getInstance(appContext);
                        NotifyConfig.reload(searchNotifyManager.context);
                        // The forced flag is stored as true before the notification is shown.
                        PrefsReader.putBoolean(searchNotifyManager.context, "search_notify", "sp_forced_open_notification", true);
                        searchNotifyManager.showSearchNotification();
                    } else if ("locker_click_news_interstitial.prop".equals(filename)) {
                        LockerClickNewsInterstitialConfig.resetInstance(appContext);
                    } else if ("content_config.prop".equals(filename)) {
                        ContentProp.getInstance(appContext).reload();
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Returns null for every input, so callers never get a row Uri back.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returns false; the matcher needs no setup here because the static block fills it in.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
