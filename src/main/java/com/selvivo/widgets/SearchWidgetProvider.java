/*
 * Drives a home-screen search widget. onUpdate builds each widget's views and attaches broadcast
 * PendingIntents that point back at this same provider. onReceive turns those broadcasts into a
 * web-search activity launch. The clicked view travels in the broadcast's data URI as "apus:"
 * followed by the view's resource id, which onReceive parses back and compares with the two known
 * ids. The keyboard icon is shown and made clickable only when SearchPrefs reports voice search as
 * available, while the whole container is always clickable.
 */
package com.selvivo.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.selvivo.browser.R;

import unnamed.SearchPrefs;

public class SearchWidgetProvider extends AppWidgetProvider {

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // A fresh RemoteViews is built per widget id, so every instance gets the same layout
            // and click targets.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.search_widget);
            // When voice search is unavailable, the icon's visibility and click target stay as the
            // layout defines them.
            if (SearchPrefs.isVoiceSearchAvailable(context)) {
                views.setViewVisibility(R.id.widget_keyboard_icon, View.VISIBLE);
                views.setImageViewResource(R.id.widget_keyboard_icon, R.drawable.keyboard_icon_white);
                views.setOnClickPendingIntent(R.id.widget_keyboard_icon, buildPendingIntent(context, R.id.widget_keyboard_icon));
            }

            Intent mIntent = new Intent();
            mIntent.setClass(context, SearchWidgetProvider.class);
            views.setOnClickPendingIntent(R.id.container, buildPendingIntent(context, R.id.container));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A broadcast without data, such as the system's own widget update broadcast, keeps id -1
        // and falls to default. super.onReceive then dispatches the standard widget callbacks such
        // as onUpdate.
        int id = -1;
        Uri mData = intent.getData();
        if (mData != null) {
            // The scheme-specific part is the text after "apus:", which is the view id that
            // buildPendingIntent wrote.
            id = Integer.parseInt(mData.getSchemeSpecificPart());
        } else {
            id = -1;
        }
        switch (id) {
            case R.id.widget_keyboard_icon:
                // A keyboard icon tap adds the voice-button extra, while a container tap opens the
                // search screen without it.
                launchWebSearch(context, "com.millionaire.aries", true);
                break;
            case R.id.container:
                launchWebSearch(context, "com.millionaire.aries", false);
                break;
            default:
                break;
        }
        super.onReceive(context, intent);
    }

    /**
     * Both targets share request code 0. Their different data URIs still keep the two
     * PendingIntents distinct, because intent matching compares data. FLAG_IMMUTABLE keeps the
     * sender from altering the intent.
     */
    private static PendingIntent buildPendingIntent(final Context context, final int id) {
        Intent intent = new Intent();
        intent.setClass(context, SearchWidgetProvider.class);
        intent.setData(Uri.parse("apus" + ":" + String.valueOf(id)));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Sends an explicit action to a fixed package. NEW_TASK is required because the context here
     * is not an activity. If no activity resolves the intent, the tap is silently dropped.
     */
    private static void launchWebSearch(Context context, String packageName, boolean isOpenSearchKeyboard) {
        Intent intent = new Intent();
        intent.setAction("com.selvivo.browser.action.WEB_SEARCH");
        intent.setPackage(packageName);
        if (isOpenSearchKeyboard) {
            intent.putExtra("hasClickVoiceBtn", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

}
