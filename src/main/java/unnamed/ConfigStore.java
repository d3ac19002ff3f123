package unnamed;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tercel.searchprotocol.lib.HWInfo;
import org.tercel.searchprotocol.lib.SEInfo;
import org.tercel.searchprotocol.lib.TopSiteInfo;
import org.tercel.searchprotocol.lib.model.TopRankCategory;

/**
 * The search-protocol request for the models and position in ProtocolState, and the data of the
 * latest network response (filled by SearchDataParser.parse).
 */
public final class ConfigStore extends SearchRequest {
    public Context context;
    public Map<String, SeCache> seCaches = new HashMap<>();
    public List<HWInfo> hwInfos = new ArrayList<>();
    public List<HWInfo> hwInfosDefault = new ArrayList<>();
    public List<String> hotwords = new ArrayList<>();
    public Map<String, List<TopSiteInfo>> topSites = new HashMap<>();
    public Map<String, List<TopRankCategory>> topRanks = new HashMap<>();

    public ConfigStore(Context context) {
        this.context = context.getApplicationContext();
        this.url = PropertyManager.getInstance(this.context).get("search_protocol.url", "");
    }

    /**
     * Form body: pos, the enabled models joined by commas, and the device JSON.
     */
    @Override
    public final String getBody() {
        ProtocolState state = ProtocolState.getInstance(context);
        StringBuilder models = new StringBuilder();
        for (String model : state.dataModels) {
            if (models.length() > 0) {
                models.append(',');
            }
            models.append(model);
        }
        try {
            return "pos=" + URLEncoder.encode(state.getPos(), "UTF-8")
                    + "&models=" + URLEncoder.encode(models.toString(), "UTF-8")
                    + "&device=" + URLEncoder.encode(SearchDeviceInfo.getInstance(context).toJson().toString(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final List<SEInfo> getSeInfos(String pos) {
        return SearchDataParser.findSeInfos(seCaches, pos);
    }

    /**
     * A copy taken under the list's lock, or null when the list is empty.
     */
    public final List<HWInfo> getHwInfoCopy() {
        if (hwInfos.isEmpty()) {
            return null;
        }
        synchronized (hwInfos) {
            return new ArrayList<>(hwInfos);
        }
    }
}
