/*
 * Holds the engine list and the selected engine's channels for search UIs, and leaves fetching to
 * subclasses through fetchEngines. loadEngines or reloadEngines fill the engines and derive the
 * channels. resolveEngine matches the saved key against the list, tells the listener and saves the
 * choice. The getters read the saved key and fall back to the first engine when the key is empty
 * or unknown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.tercel.searchprotocol.lib.SEChannelInfo;
import org.tercel.searchprotocol.lib.SEInfo;

/**
 * search engines and channels data manager
 */
public abstract class SearchChannelManager {

    /**
     * Set by the subclass; findChannels and getChannelName read it.
     */
    protected Context context;

    public SearchEngineListener listener;

    /**
     * Null until a fetch returns a non-empty list; a later empty fetch never clears it.
     */
    public List<SEInfo> engines;

    /**
     * Channels of the selected engine, or of the first engine when none matches.
     */
    public List<SEChannelInfo> channels;

    /**
     * Requires engines to be loaded when a key is saved, since the loop walks the list directly.
     */
    public final void resolveEngine(Activity ctx) {
        if (!TextUtils.equals(SearchPrefs.getSelectedEngineKey(ctx), "")) {
            boolean found = false;
            String selectedEngine = SearchPrefs.getSelectedEngineKey(ctx);
            for (SEInfo engine : engines) {
                // Matching here uses SearchPrefs.isSameEngine, while findChannels compares keys
                // with equals.
                if (!SearchPrefs.isSameEngine(selectedEngine, engine.key)) {
                    continue;
                }

                found = true;
                if (listener != null) {
                    listener.onEngineSelected(engine);
                }
                SearchPrefs.saveSelectedEngine(ctx, engine);
                break;
            }

            // An unknown saved key is cleared, and the first engine is announced instead.
            if (!found) {
                SearchPrefs.saveSelectedEngineKey(ctx, "");
                notifySelectedEngine();
            }
        } else {
            notifySelectedEngine();
        }
        channels = findChannels(engines);
    }

    public abstract List<SEInfo> fetchEngines();

    /**
     * Falls back to the first engine's channels when no key is saved or none matches; returns null
     * when there are no engines.
     */
    private List<SEChannelInfo> findChannels(List<SEInfo> seInfos) {
        String selectedKey = SearchPrefs.getSelectedEngineKey(context);
        if ("".equals(selectedKey)) {
            if (seInfos != null && seInfos.size() != 0) {
                return seInfos.get(0).channelInfoList;
            } else {
                return null;
            }
        } else {
            if (seInfos != null && seInfos.size() != 0) {
                for (SEInfo seInfo : seInfos) {
                    if (seInfo.key.equals(selectedKey)) {
                        return seInfo.channelInfoList;
                    }
                }
                SEInfo firstEngine = seInfos.get(0);
                if (firstEngine != null) {
                    return firstEngine.channelInfoList;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public final String getSelectedKey(Context context) {
        String selectedKey = SearchPrefs.getSelectedEngineKey(context);
        if (!TextUtils.equals(selectedKey, "")) {
            return selectedKey;
        }

        // With no saved key, the first engine's key is returned, or "" when nothing is loaded.
        if (this.engines != null && this.engines.size() > 0) {
            return this.engines.get(0).key;
        }

        return "";
    }

    public final String getSelectedName(Context context) {
        // Loads the engines first, so this works before any explicit load.
        loadEngines();
        String selectedKey = getSelectedKey(context);
        if ("".equals(selectedKey)) {
            if (engines != null && engines.size() != 0) {
                return engines.get(0).name;
            } else {
                return "";
            }
        } else {
            if (engines != null && engines.size() != 0) {
                for (SEInfo seInfo : engines) {
                    if (seInfo.key.equals(selectedKey)) {
                        return seInfo.name;
                    }
                }
                // A key that matches no engine falls back to the first engine's name.
                return engines.get(0).name;
            } else {
                return "";
            }
        }
    }

    public final String getChannelName(int position) {
        String selectedName = context.getString(R.string.all);
        // Out-of-range positions clamp to the last channel; for example, with 3 channels, position
        // 5 reads index 2. Negative positions or no channels give the R.string.all text.
        if (channels != null && channels.size() > 0 && position >= 0) {
            int count = channels.size();
            if (position >= count) {
                position = count - 1;
            }
            SEChannelInfo info = channels.get(position);
            selectedName = info.channelName;
        }
        return selectedName;
    }

    public final int getChannelCount() {
        return channels == null ? 0 : channels.size();
    }

    public final void loadEngines() {
        // Fetches only when nothing is loaded; an empty fetch leaves engines unset, so the next
        // call tries again.
        if (engines == null || engines.size() == 0) {
            List<SEInfo> seInfos = fetchEngines();
            if (seInfos != null && seInfos.size() > 0) {
                engines = seInfos;
                channels = findChannels(engines);
            }
        }
    }

    /**
     * Fetches again; a null or empty fetch keeps the loaded engines.
     */
    public final void reloadEngines() {
        List<SEInfo> seInfos = fetchEngines();
        if (seInfos != null && seInfos.size() > 0) {
            engines = seInfos;
            channels = findChannels(engines);
        }
    }

    private void notifySelectedEngine() {
        if (engines != null && engines.size() > 0) {
            SEInfo engine = engines.get(0);
            if (listener != null) {
                listener.onEngineSelected(engine);
            }
        }
    }

}
