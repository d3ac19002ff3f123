/*
 * Parses the search-protocol JSON into in-memory collections keyed by position, merges a newer
 * reply into the stored copy, and does the file and asset I/O around it. parse fills the engine,
 * hot-word, top-site and top-rank collections; merge combines old and new JSON section by section;
 * the find methods read the collections back, falling back to the "default" position. Hot-word
 * lists are locked on themselves while written or read here; the maps are not locked.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tercel.searchprotocol.lib.HWInfo;
import org.tercel.searchprotocol.lib.SEChannelInfo;
import org.tercel.searchprotocol.lib.SEInfo;
import org.tercel.searchprotocol.lib.TopSiteInfo;
import org.tercel.searchprotocol.lib.model.TopRankCategory;

/**
 * Reads and writes the search-protocol data (the reply's JSON, also kept as files/se_hw.db):
 * {"data":{"SE":{pos:{"version","list":[{key,name,icon,color,channels:[{key,name,url}]}]}},
 * "HW":{pos:[{txt,comment,tag}]}, "HWDefault":{pos:[...]}, "TopSite":{pos:[{pos,title,img,url}]},
 * "TopRank":{pos:{"categories":[...]}}}}. Lookups by pos fall back to the "default" pos.
 */
public final class SearchDataParser {
    /**
     * Only these five sections are copied by merge; any other key under the new data is dropped.
     */
    private static final String[] SECTIONS = {"SE", "HW", "HWDefault", "TopSite", "TopRank"};

    private SearchDataParser() {
    }

    /**
     * Puts every pos of the content into the collections, replacing what they held for that pos.
     * Returns 0, or -1 when the content is not the expected JSON.
     */
    public static int parse(Context context, String content, Map<String, SeCache> seCaches, List<HWInfo> hwInfos,
                            List<HWInfo> hwInfosDefault, List<String> hotwords, Map<String, List<TopSiteInfo>> topSites,
                            Map<String, List<TopRankCategory>> topRanks) {
        try {
            // Content that is not JSON or lacks a data object returns -1 before any collection
            // changes.
            JSONObject data = new JSONObject(content).getJSONObject("data");
            JSONObject se = data.optJSONObject("SE");
            if (se != null) {
                for (Iterator<String> it = se.keys(); it.hasNext(); ) {
                    String pos = it.next();
                    // A pos mapping to anything but an object throws, ending the whole parse with
                    // -1.
                    JSONObject item = se.getJSONObject(pos);
                    SeCache cache = new SeCache();
                    cache.pos = pos;
                    cache.version = item.optString("version");
                    cache.seInfos = new ArrayList<>();
                    JSONArray list = item.optJSONArray("list");
                    // A missing list leaves the cache with an empty seInfos rather than null.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        cache.seInfos.add(parseEngine(list.getJSONObject(i)));
                    }
                    // Each pos gets a fresh SeCache, so engines from an earlier parse of that pos
                    // are dropped, not merged.
                    seCaches.put(pos, cache);
                }
            }
            // hotwords names the positions with an operated word, over which the home bar does not
            // rotate; this reply carries no such section, so it stays empty.
            parseHotWords(data.optJSONObject("HW"), hwInfos);
            parseHotWords(data.optJSONObject("HWDefault"), hwInfosDefault);
            JSONObject ts = data.optJSONObject("TopSite");
            if (ts != null) {
                for (Iterator<String> it = ts.keys(); it.hasNext(); ) {
                    String pos = it.next();
                    JSONArray list = ts.getJSONArray(pos);
                    List<TopSiteInfo> sites = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        TopSiteInfo site = new TopSiteInfo();
                        // An entry without "pos" takes its index, e.g. the third entry gets 2.
                        site.pos = item.optInt("pos", i);
                        site.title = item.optString("title");
                        site.imgUrl = item.optString("img");
                        site.url = item.optString("url");
                        sites.add(site);
                    }
                    topSites.put(pos, sites);
                }
            }
            JSONObject tr = data.optJSONObject("TopRank");
            if (tr != null) {
                for (Iterator<String> it = tr.keys(); it.hasNext(); ) {
                    String pos = it.next();
                    JSONObject item = tr.optJSONObject(pos);
                    // A pos whose value is not an object, or has no categories array, is stored
                    // with an empty list.
                    JSONArray list = item == null ? null : item.optJSONArray("categories");
                    List<TopRankCategory> categories = new ArrayList<>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        categories.add(new TopRankCategory());
                    }
                    topRanks.put(pos, categories);
                }
            }
            return 0;
        } catch (JSONException | RuntimeException e) {
            // RuntimeExceptions are caught as well; sections stored before the failure stay, so -1
            // can leave the collections partly updated.
            return -1;
        }
    }

    /**
     * Missing fields read as empty strings through optString, and a missing channels array gives
     * an empty channel list.
     */
    private static SEInfo parseEngine(JSONObject item) throws JSONException {
        SEInfo info = new SEInfo();
        info.key = item.optString("key");
        info.name = item.optString("name");
        info.iconDownloadUrl = item.optString("icon");
        info.color = item.optString("color");
        info.channelInfoList = new ArrayList<>();
        JSONArray channels = item.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channelJson = channels.getJSONObject(i);
            SEChannelInfo channel = new SEChannelInfo();
            channel.channelKey = channelJson.optString("key");
            channel.channelName = channelJson.optString("name");
            channel.channelUrl = channelJson.optString("url");
            info.channelInfoList.add(channel);
        }
        return info;
    }

    /**
     * Replaces the words of each pos in the section.
     */
    private static void parseHotWords(JSONObject section, List<HWInfo> out) throws JSONException {
        if (section == null) {
            return;
        }
        // Locks on the list itself, the same lock findHwInfos takes, so a reader never sees a pos
        // half replaced.
        synchronized (out) {
            for (Iterator<String> it = section.keys(); it.hasNext(); ) {
                String pos = it.next();
                // A pos whose value is not an array throws; pos handled earlier in this section
                // stay replaced.
                JSONArray list = section.getJSONArray(pos);
                // Example: out holds two "home" words and one "default" word; a section
                // {"home":[w]} leaves the "default" word and w.
                for (Iterator<HWInfo> old = out.iterator(); old.hasNext(); ) {
                    if (pos.equals(old.next().pos)) {
                        old.remove();
                    }
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    HWInfo info = new HWInfo();
                    info.pos = pos;
                    info.txt = item.optString("txt");
                    info.comment = item.optString("comment");
                    info.tagImgUrl = item.optString("tag");
                    out.add(info);
                }
            }
        }
    }

    /**
     * The old file's JSON with the new data's entries for pos (all entries when pos is empty) put
     * over it; null when either is not the expected JSON.
     */
    public static String merge(String oldContent, String newContent, String pos) {
        try {
            // Example: old SE {"default":A}, new SE {"home":B,"default":C} and pos "home" give SE
            // {"default":A,"home":B}; with an empty pos the result holds "default":C and "home":B.
            JSONObject merged = new JSONObject(oldContent);
            JSONObject oldData = merged.getJSONObject("data");
            JSONObject newData = new JSONObject(newContent).getJSONObject("data");
            for (String name : SECTIONS) {
                JSONObject section = newData.optJSONObject(name);
                if (section == null) {
                    continue;
                }
                JSONObject target = oldData.optJSONObject(name);
                // A section missing from the old data is created empty, so new positions can be
                // added to it.
                if (target == null) {
                    target = new JSONObject();
                    oldData.put(name, target);
                }
                for (Iterator<String> it = section.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (pos == null || pos.length() == 0 || pos.equals(key)) {
                        // The whole value under the key is replaced; lists inside it are not
                        // merged item by item.
                        target.put(key, section.get(key));
                    }
                }
            }
            return merged.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static InputStream openCachedStream(Context context, String name) {
        try {
            // Opens a file in the app's private files directory; a missing file throws
            // FileNotFoundException, an IOException, so null is returned.
            return context.openFileInput(name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The copy shipped in the assets.
     */
    public static InputStream openFallbackStream(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the stream as UTF-8 and closes it; "" when reading fails.
     */
    public static String readString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded once at the end, so a multi-byte character split across two chunks
            // still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            // The stream is closed on success and on failure; a failing close is ignored.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns 0 when written, -1 otherwise.
     */
    public static int saveToFile(Context context, String content, String name) {
        // MODE_PRIVATE replaces any existing file of that name; try-with-resources closes the
        // stream even when the write fails.
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes("UTF-8"));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static List<SEInfo> findSeInfos(Map<String, SeCache> seCaches, String pos) {
        // Falls back to "default" only when pos has no entry; null when neither exists.
        SeCache cache = seCaches.get(pos);
        if (cache == null) {
            cache = seCaches.get("default");
        }
        return cache == null ? null : cache.seInfos;
    }

    public static List<TopSiteInfo> findTopSites(Map<String, List<TopSiteInfo>> topSites, String pos) {
        List<TopSiteInfo> sites = topSites.get(pos);
        // A pos stored with an empty list is returned as is, without falling back to "default".
        return sites != null ? sites : topSites.get("default");
    }

    public static List<TopRankCategory> findTopRanks(Map<String, List<TopRankCategory>> topRanks, String pos) {
        List<TopRankCategory> ranks = topRanks.get(pos);
        return ranks != null ? ranks : topRanks.get("default");
    }

    /**
     * The words of pos, else those of "default"; an empty list when neither has any.
     */
    public static List<HWInfo> findHwInfos(List<HWInfo> hwInfos, String pos) {
        List<HWInfo> found = new ArrayList<>();
        synchronized (hwInfos) {
            // Example: with words only for "default", pos "home" finds nothing on the first pass,
            // so the second pass returns the default words; a null pos matches nothing and also
            // gets the default words.
            for (String key : new String[]{pos, "default"}) {
                for (HWInfo info : hwInfos) {
                    if (key != null && key.equals(info.pos)) {
                        found.add(info);
                    }
                }
                // Stops after the first key that found words, so pos words never mix with default
                // words.
                if (!found.isEmpty()) {
                    break;
                }
            }
        }
        // The result is a new list, so callers can iterate it after the lock is released while
        // parse changes hwInfos.
        return found;
    }

    public static boolean contains(List<String> hotwords, String pos) {
        return hotwords.contains(pos);
    }
}
