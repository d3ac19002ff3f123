/*
 * Callback that SearchChannelManager invokes with the engine it settles on, either the saved match
 * or the first engine.
 */
package unnamed;

import org.tercel.searchprotocol.lib.SEInfo;

/**
 * 选中的搜索引擎变更Listener
 */
public interface SearchEngineListener {

    void onEngineSelected(SEInfo engine);
}
