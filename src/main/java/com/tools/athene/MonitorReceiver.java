/*
 * Records app install and update broadcasts as analytics events. For a fresh install or a
 * replacement, it looks the package up in the "app_name" string set of the "sp_athena"
 * preferences. A listed package yields its stored trigger string and is then removed from both the
 * set and its own key, so that trigger is reported once. Installs go through
 * EventLogger.logPackageEvent, while replacements are sent as a Bundle to LockerAnalytics only
 * when EventLogger.isEnabled(). Both events carry the current time, whether "com.android.vending"
 * is installed, and whether the network is connected.
 */
package com.tools.athene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

import unnamed.AppInstallChecker;
import unnamed.LockerAnalytics;
import unnamed.EventLogger;
import unnamed.NetworkUtils;
import unnamed.PrefsReader;

public class MonitorReceiver extends BroadcastReceiver {
    public MonitorReceiver() {

    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // An add that is part of an update carries EXTRA_REPLACING=true and is skipped here.
            // The PACKAGE_REPLACED branch below handles that update instead, so it is not also
            // counted as an install.
            if (TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_ADDED") && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                String packageName = getPackageFromIntent(intent);
                if (!TextUtils.isEmpty(packageName) && context != null) {
                    // The literal "null" marks an event with no recorded trigger. It is also the
                    // fallback when the package is in the set but has no trigger key.
                    String trigger = "null";
                    Set<String> mSet = PrefsReader.getStringSet(context, "sp_athena", "app_name");
                    if (mSet != null && mSet.contains(packageName)) {
                        trigger = PrefsReader.getString(context, "sp_athena", packageName, "null");
                        // Dropping the package from the set and deleting its key means a later
                        // install of the same package reports "null".
                        mSet.remove(packageName);
                        PrefsReader.putStringSet(context, "sp_athena", "app_name", mSet);
                        PrefsReader.remove(context, "sp_athena", packageName);
                    }
                    EventLogger.logPackageEvent(packageName, System.currentTimeMillis(), AppInstallChecker.isInstalled(context, "com.android.vending"), NetworkUtils.isConnected(context), trigger);
                }
            } else if (TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_REPLACED")) {
                String packageName = getPackageFromIntent(intent);
                if (!TextUtils.isEmpty(packageName) && context != null) {
                    String trigger = "null";
                    Set<String> mSet = PrefsReader.getStringSet(context, "sp_athena", "app_name");
                    if (mSet != null && mSet.contains(packageName)) {
                        trigger = PrefsReader.getString(context, "sp_athena", packageName, "null");
                        mSet.remove(packageName);
                        PrefsReader.putStringSet(context, "sp_athena", "app_name", mSet);
                        PrefsReader.remove(context, "sp_athena", packageName);
                    }
                    // Despite their names, fromPosition holds the event time, category holds
                    // whether "com.android.vending" is installed, and container holds whether the
                    // network is connected.
                    long fromPosition = System.currentTimeMillis();
                    boolean category = AppInstallChecker.isInstalled(context, "com.android.vending");
                    boolean container = NetworkUtils.isConnected(context);
                    if (EventLogger.isEnabled()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "replaced");
                        bundle.putString("package_s", packageName);
                        // Every value, including the timestamp and both flags, is stored as a
                        // string under a key ending in "_s".
                        bundle.putString("from_position_s", String.valueOf(fromPosition));
                        bundle.putString("category_s", String.valueOf(category));
                        bundle.putString("container_s", String.valueOf(container));
                        bundle.putString("trigger_s", trigger);
                        LockerAnalytics.logBundle(bundle);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in either branch is reported as a package event named "Exception" with
            // an empty trigger. The context checks keep this report from being attempted with a
            // null context.
            boolean isInstalled = context != null && AppInstallChecker.isInstalled(context, "com.android.vending");
            boolean isConnected = context != null && NetworkUtils.isConnected(context);
            EventLogger.logPackageEvent("Exception", System.currentTimeMillis(), isInstalled, isConnected, "");
        }
    }

    /**
     * Reads the package name from the data URI's scheme-specific part. It returns null when there
     * is no data or that part is empty, and callers then skip logging.
     */
    private static String getPackageFromIntent(final Intent intent) {
        if (intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();
            if (!TextUtils.isEmpty(packageName)) {
                return packageName;
            }
        }
        return null;
    }
}
