/*
 * Keeps the home page's site tiles: the search protocol's top sites minus the ones the user
 * removed, plus the sites the user added, all stored as JSON strings in one preferences file. Each
 * write holds the prefs lock and then calls refresh, which sends message 1000 to the main handler.
 * That handler forwards message 2 to the worker thread, where load rebuilds both lists and posts
 * them back to the main thread for items and the listeners. load and saveSite run on one worker
 * thread, so they never overlap, and the lock keeps them apart from writes made on other threads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tercel.searchprotocol.lib.TopSiteInfo;

/**
 * The sites of the home page: set 1 is the search protocol's top sites ("homepage"), set 2 the
 * sites the user added. The user's additions, removals and order are kept in preferences
 * "home_sites". Lists reach the listeners on the main thread.
 */
public final class HistoryManager {
    /**
     * Tile colours with a dark flag (1 when white text suits the colour).
     */
    public static final int[][] defaultColors = {
            {0xff5c6bc0, 1}, {0xff26a69a, 1}, {0xffffca28, 0}, {0xffef5350, 1}, {0xff8d6e63, 1}, {0xff78909c, 1}};
    /**
     * Stored shapes: added is an array of {title, url, icon} objects, removed and order are arrays
     * of url strings, and visits is an object mapping a url to its last visit time.
     */
    private static final String KEY_ADDED = "added";
    private static final String KEY_REMOVED = "removed";
    private static final String KEY_ORDER = "order";
    private static final String KEY_VISITS = "visits";
    public static HistoryManager instance;
    /**
     * Main thread; message 1000 starts a load, message 1001 saves the site in obj.
     */
    public Handler handler;
    /**
     * Worker thread; message 2 loads the lists, message 3 saves the site in obj.
     */
    public Handler workHandler;
    public List<FeedListListener> listeners;
    /**
     * The sites of the last load, both sets.
     */
    public List<HotSizeItem> items;
    private final Context context;
    private final SharedPreferences prefs;

    private HistoryManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("home_sites", Context.MODE_PRIVATE);
        HandlerThread thread = new HandlerThread("home sites");
        thread.start();
        workHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    load();
                } else if (msg.what == 3) {
                    saveSite((HotSizeItem) msg.obj);
                }
            }
        };
        // Only relays; all reading and writing of the lists happens on the worker thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    workHandler.sendEmptyMessage(2);
                } else if (msg.what == 1001) {
                    workHandler.obtainMessage(3, msg.obj).sendToTarget();
                }
            }
        };
    }

    /**
     * Keeps the application context, so the first caller's context is not held.
     */
    public static synchronized HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(context);
        }
        return instance;
    }

    public void refresh() {
        handler.sendEmptyMessage(1000);
    }

    /**
     * Puts a site on the home page, unless one with the same address is there already.
     */
    public void addItem(HotSizeItem item) {
        // A duplicate url ends the call without writing or refreshing.
        synchronized (prefs) {
            JSONArray added = readArray(KEY_ADDED);
            for (int i = 0; i < added.length(); i++) {
                if (item.url.equals(added.optJSONObject(i).optString("url"))) {
                    return;
                }
            }
            JSONObject site = new JSONObject();
            try {
                site.put("title", item.title);
                site.put("url", item.url);
                site.put("icon", item.iconUrl == null ? "" : item.iconUrl);
            } catch (JSONException e) {
                // Returns without saving or refreshing if a value cannot be stored.
                return;
            }
            added.put(site);
            // Adding drops the url from the removed list, so load shows a top site with that
            // address again.
            JSONArray removed = readArray(KEY_REMOVED);
            JSONArray keptRemoved = new JSONArray();
            for (int i = 0; i < removed.length(); i++) {
                if (!item.url.equals(removed.optString(i))) {
                    keptRemoved.put(removed.optString(i));
                }
            }
            prefs.edit().putString(KEY_ADDED, added.toString()).putString(KEY_REMOVED, keptRemoved.toString()).apply();
        }
        refresh();
    }

    /**
     * Keeps the result of the edit mode: the order of items, and the removal of removedItems.
     */
    public void applyEdit(List<HotSizeItem> items, List<HotSizeItem> removedItems, boolean modified, boolean hasRemovals) {
        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            // The order is rewritten only when modified is true, from the urls of items in the
            // order given.
            if (modified && items != null) {
                JSONArray order = new JSONArray();
                for (HotSizeItem item : items) {
                    order.put(item.url);
                }
                editor.putString(KEY_ORDER, order.toString());
            }
            // Removed urls are appended to the removed list, which hides matching top sites in
            // load, and are dropped from added, so the user's own sites disappear too.
            if (hasRemovals && removedItems != null) {
                JSONArray removed = readArray(KEY_REMOVED);
                JSONArray added = readArray(KEY_ADDED);
                JSONArray keptAdded = new JSONArray();
                Set<String> gone = new HashSet<>();
                for (HotSizeItem item : removedItems) {
                    gone.add(item.url);
                    removed.put(item.url);
                }
                for (int i = 0; i < added.length(); i++) {
                    if (!gone.contains(added.optJSONObject(i).optString("url"))) {
                        keptAdded.put(added.optJSONObject(i));
                    }
                }
                editor.putString(KEY_REMOVED, removed.toString()).putString(KEY_ADDED, keptAdded.toString());
            }
            // One apply covers both changes; with neither flag set it writes nothing but still
            // refreshes.
            editor.apply();
        }
        refresh();
    }

    /**
     * Keeps the site at its index in the saved order, and the title of a site the user added.
     */
    private void saveSite(HotSizeItem site) {
        synchronized (prefs) {
            JSONArray order = readArray(KEY_ORDER);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < order.length(); i++) {
                if (!site.url.equals(order.optString(i))) {
                    urls.add(order.optString(i));
                }
            }
            // The url is taken out of the order and put back at its index clamped to the list:
            // order [a, b, c] with b at index 5 gives [a, c] and then [a, c, b], and a negative
            // index puts it first.
            urls.add(Math.max(0, Math.min(site.index, urls.size())), site.url);
            JSONArray added = readArray(KEY_ADDED);
            for (int i = 0; i < added.length(); i++) {
                JSONObject entry = added.optJSONObject(i);
                // A null title leaves the stored one; sites that are not in added keep only their
                // place in the order.
                if (site.url.equals(entry.optString("url")) && site.title != null) {
                    try {
                        entry.put("title", site.title);
                    } catch (JSONException e) {
                        // A failed put drops the whole save, the order included.
                        return;
                    }
                }
            }
            prefs.edit().putString(KEY_ORDER, new JSONArray(urls).toString()).putString(KEY_ADDED, added.toString()).apply();
        }
    }

    /**
     * Takes the site off the home page.
     */
    public void deleteSite(HotSizeItem site) {
        // Works like an edit with no reorder: the order stays as stored and only the removal is
        // applied.
        List<HotSizeItem> removed = new ArrayList<>(1);
        removed.add(site);
        applyEdit(null, removed, false, true);
    }

    /**
     * A visit to the home site with this url: the visit time is kept, and the title and icon of a
     * site the user added are brought up to date (empty values leave them).
     */
    public void updateRecord(String title, String url, String summary, String iconUrl, String thumbPath, long id, long lastVisit) {
        if (url == null) {
            return;
        }
        synchronized (prefs) {
            JSONObject visits = readObject(KEY_VISITS);
            JSONArray added = readArray(KEY_ADDED);
            try {
                // The visit time is recorded for any url, whether the site was added or not; load
                // reads it back for both sets.
                visits.put(url, lastVisit);
                for (int i = 0; i < added.length(); i++) {
                    JSONObject entry = added.optJSONObject(i);
                    if (url.equals(entry.optString("url"))) {
                        if (title != null && title.length() > 0) {
                            entry.put("title", title);
                        }
                        if (iconUrl != null && iconUrl.length() > 0) {
                            entry.put("icon", iconUrl);
                        }
                    }
                }
            } catch (JSONException e) {
                return;
            }
            prefs.edit().putString(KEY_VISITS, visits.toString()).putString(KEY_ADDED, added.toString()).apply();
        }
    }

    /**
     * Both readers give an empty container for a missing or unparsable value, so callers never get
     * null or an exception.
     */
    private JSONObject readObject(String key) {
        try {
            return new JSONObject(prefs.getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private JSONArray readArray(String key) {
        try {
            return new JSONArray(prefs.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Builds both sets on the worker thread and hands them to the listeners on the main thread.
     * A site's score is its place in the saved order, else its top-site position (after the
     * ordered ones), else -1.
     */
    private void load() {
        final List<HotSizeItem> topSites = new ArrayList<>();
        final List<HotSizeItem> added = new ArrayList<>();
        synchronized (prefs) {
            Set<String> removed = new HashSet<>();
            JSONArray removedArray = readArray(KEY_REMOVED);
            for (int i = 0; i < removedArray.length(); i++) {
                removed.add(removedArray.optString(i));
            }
            List<String> order = new ArrayList<>();
            JSONArray orderArray = readArray(KEY_ORDER);
            for (int i = 0; i < orderArray.length(); i++) {
                order.add(orderArray.optString(i));
            }
            // Top sites are fetched from the search protocol on each load; a null result leaves
            // set 1 empty.
            List<TopSiteInfo> infos = SearchManager.getInstance(context).getTopSites("homepage");
            if (infos != null) {
                for (TopSiteInfo info : infos) {
                    if (removed.contains(info.url)) {
                        continue;
                    }
                    // The colour index is the tile's place among the kept top sites, so removing a
                    // site shifts the colours of the sites after it.
                    HotSizeItem item = newItem(info.title, info.url, info.imgUrl, topSites.size());
                    item.index = info.pos;
                    // With order [x, y], x scores 0; a site z at position 3 that is not in the
                    // order scores 2 + 3 = 5, behind every ordered site.
                    item.score = order.contains(info.url) ? order.indexOf(info.url) : order.size() + info.pos;
                    topSites.add(item);
                }
            }
            JSONArray addedArray = readArray(KEY_ADDED);
            for (int i = 0; i < addedArray.length(); i++) {
                JSONObject site = addedArray.optJSONObject(i);
                HotSizeItem item = newItem(site.optString("title"), site.optString("url"), site.optString("icon"), i);
                // An added site missing from the order scores -1; its colour index is its place in
                // the stored array.
                item.score = order.indexOf(item.url);
                added.add(item);
            }
            // Sites with no recorded visit get lastVisit 0.
            JSONObject visits = readObject(KEY_VISITS);
            for (HotSizeItem item : topSites) {
                item.lastVisit = visits.optLong(item.url, 0L);
            }
            for (HotSizeItem item : added) {
                item.lastVisit = visits.optLong(item.url, 0L);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // items is assigned on the main thread, so it is set even when no listener is
                // registered.
                List<HotSizeItem> all = new ArrayList<>(topSites);
                all.addAll(added);
                items = all;
                if (listeners == null) {
                    return;
                }
                // Iterates over a copy, so the loop is not disturbed if a listener changes
                // listeners during its callback; each listener gets set 1 before set 2.
                for (FeedListListener listener : new ArrayList<>(listeners)) {
                    listener.onItemsChangedWithFlag(topSites, 1, true);
                    listener.onItemsChangedWithFlag(added, 2, true);
                }
            }
        });
    }

    private static HotSizeItem newItem(String title, String url, String iconUrl, int index) {
        HotSizeItem item = new HotSizeItem((byte) 0);
        item.title = title;
        item.url = url;
        item.iconUrl = iconUrl;
        item.summary = "";
        // Colours cycle through the six entries: index 7 gives colorIndex 1, the second colour,
        // and its flag 1 makes darkColor true.
        item.colorIndex = index % defaultColors.length;
        item.color = defaultColors[item.colorIndex][0];
        item.darkColor = defaultColors[item.colorIndex][1] == 1;
        return item;
    }
}
