/*
 * Holds search data parsed from the local "se_hw.db" file, in primary maps and lists plus a
 * parallel backup set, and writes fresh server data to that file. SearchManager fills these
 * collections through SearchDataParser.parse. It reads them as a fallback when its ConfigStore has
 * nothing for a pos. saveSeHwDb merges new data into any existing file before replacing it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.tercel.searchprotocol.lib.HWInfo;
import org.tercel.searchprotocol.lib.TopSiteInfo;
import org.tercel.searchprotocol.lib.model.TopRankCategory;

public final class SearchCache {
    Context context;
    public Map<String, SeCache> seCaches;
    List<HWInfo> hwInfos;
    List<HWInfo> hwInfosDefault;
    List<String> hotwords;
    Map<String, List<TopSiteInfo>> topSites;
    Map<String, List<TopRankCategory>> topRanks;
    /**
     * Backup collections, filled from the fallback stream only when the primary load lacks entries
     * or lacks a "default" entry.
     */
    Map<String, SeCache> seCachesBackup;
    Map<String, List<TopSiteInfo>> topSitesBackup;
    Map<String, List<TopRankCategory>> topRanksBackup;
    List<HWInfo> hwInfosBackup;
    List<HWInfo> hwInfosBackup2;
    List<String> hotwordsBackup;

    /**
     * Returns 0 when the file was written and -1 when saveToFile reports any non-zero result. The
     * update flag is committed first, even if parsing or saving fails later.
     */
    public final int saveSeHwDb(Context context, String data) {
        File filef = context.getFileStreamPath("se_hw.db");
        SharedPreferences.Editor editor = context.getSharedPreferences("search_protocol_default", 4).edit();
        editor.putBoolean("search_hotword_update_flag", true);
        editor.commit();
        try {
            // Stamps the top rank save time only when data.TopRank has at least one key whose
            // value is a JSON object. Malformed JSON only skips the stamp, and the save below
            // still runs.
            JSONObject topRank = new JSONObject(data).getJSONObject("data").optJSONObject("TopRank");
            boolean hasTopRank = false;
            if (topRank != null) {
                Iterator<String> it = topRank.keys();
                while (it.hasNext()) {
                    JSONObject item = topRank.optJSONObject(String.valueOf(it.next()));
                    if (item != null) {
                        hasTopRank = true;
                    }
                }
            }
            if (hasTopRank) {
                PreferenceUtil.putLong(context, "sp_key_top_rank_cache_save_time", System.currentTimeMillis());
            }
        } catch (JSONException e) {
        }

        String merged = null;
        // When an old file exists, its content is merged with the new data for the current pos and
        // the old file is deleted. If reading fails or the merge comes back empty, the new data is
        // saved alone.
        if (filef.exists()) {
            try {
                merged = SearchDataParser.merge(SearchDataParser.readString(new FileInputStream(filef)), data, ProtocolState.getInstance(this.context).getPos());
            } catch (FileNotFoundException ignored) {
            }
            filef.delete();
        }
        if (SearchDataParser.saveToFile(context, !TextUtils.isEmpty(merged) ? merged : data, "se_hw.db") != 0) {
            return -1;
        }
        return 0;
    }

    public SearchCache(Context context) {
        this.context = context.getApplicationContext();
        seCaches = new HashMap<>();
        hwInfos = new ArrayList<>();
        hwInfosDefault = new ArrayList<>();
        hotwords = new ArrayList<>();
        topSites = new HashMap<>();
        topRanks = new HashMap<>();

        seCachesBackup = new HashMap<>();
        topSitesBackup = new HashMap<>();
        topRanksBackup = new HashMap<>();
        hwInfosBackup = new ArrayList<>();
        hwInfosBackup2 = new ArrayList<>();
        hotwordsBackup = new ArrayList<>();
    }

    /**
     * Returns a snapshot taken under a lock on the list, or null rather than an empty list when
     * there is nothing to copy, which is why callers check for null.
     */
    public final List<HWInfo> getHwInfoCopy() {
        List<HWInfo> hwInfoList = null;

        if ((this.hwInfos != null) && (this.hwInfos.size() != 0)) {
            synchronized (this.hwInfos) {
                List<HWInfo> temp = new ArrayList<>(hwInfos.size());
                temp.addAll(hwInfos);
                hwInfoList = temp;
            }
        }
        return hwInfoList;
    }
}
