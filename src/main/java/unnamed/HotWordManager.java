package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.tercel.searchprotocol.lib.HWInfo;

/**
 * The hot words of the search protocol (SearchManager): the operated words of a position and the
 * default words.
 */
public final class HotWordManager {
    private static HotWordManager instance;
    private final SearchManager searchManager;

    private HotWordManager(Context context) {
        searchManager = SearchManager.getInstance(context);
    }

    public static synchronized HotWordManager getInstance(Context context) {
        if (instance == null) {
            instance = new HotWordManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The operated words of pos; null when there are none.
     */
    public final List<HWInfo> getHotWords(String pos) {
        List<HWInfo> all = searchManager.getAllHwInfos();
        if (all == null) {
            return null;
        }
        List<HWInfo> words = new ArrayList<>();
        for (HWInfo info : all) {
            if (pos.equals(info.pos)) {
                words.add(info);
            }
        }
        return words.isEmpty() ? null : words;
    }

    public final List<HWInfo> getDefaultHotWords() {
        return searchManager.getHwInfos("default");
    }

    public final boolean hasHotWord(String pos) {
        return searchManager.hasHotword(pos);
    }
}
