/*
 * Wraps one GdprModule as a row model for the consent list. The constructor takes the first module
 * description as the name, collects every data item id, and builds one display description from
 * the items' descriptions. consented starts true for necessary modules and is otherwise changed
 * through setConsented. setConsented notifies the listener only on a real change outside
 * initialization. The state field selects the row layout in ModuleAdapter.
 */
package unnamed;

import android.text.TextUtils;

import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;
import java.util.List;

public final class ConsentModule {
    public String moduleName;
    public GdprModule module;
    public boolean consented;
    public int state;
    public ConsentListener listener;
    /**
     * Ids of every data item in the bound module, in list order, including items whose description
     * is empty.
     */
    private List<String> dataIds = new ArrayList<>();
    String description;

    public ConsentModule(GdprModule gdprModule) {
        if (gdprModule != null) {
            bindModule(gdprModule);
        }
    }

    /**
     * With several data items, each description contributes only its first space-separated word.
     * The sl_consent_data_and string follows the word of every item but the last, and
     * sl_consent_data_data follows the last. A single item contributes its whole description with
     * no suffix. For example, items described "location data" and "contacts list" give "location"
     * + and-string + "contacts" + data-string. Items with empty descriptions add neither a word
     * nor a connector.
     */
    private void bindModule(GdprModule gdprModule) {
        if (gdprModule == null) {
            return;
        }
        module = gdprModule;
        ArrayList<String> moduleDesc = gdprModule.getModuleDesc();
        if (moduleDesc != null && moduleDesc.size() > 0) {
            moduleName = moduleDesc.get(0);
        }

        ArrayList<GdprModule.ModuleData> dataList = gdprModule.getDataList();
        StringBuilder aggregateDesc = new StringBuilder();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                GdprModule.ModuleData data = dataList.get(i);
                dataIds.add(data.id);
                if (!TextUtils.isEmpty(data.desc)) {
                    String usedDesc = "";
                    if (dataList.size() > 1) {
                        if (!TextUtils.isEmpty(data.desc)) {
                            String[] split = data.desc.split(" ");
                            if (split.length > 0 && !TextUtils.isEmpty(split[0])) {
                                usedDesc = split[0];
                            }
                        }
                    } else {
                        usedDesc = data.desc;
                    }
                    if (!TextUtils.isEmpty(usedDesc)) {
                        aggregateDesc.append(usedDesc);
                        try {

                            if (dataList.size() > 1 && i < dataList.size() - 1) {
                                // Without an app context the connectors are skipped and the words
                                // are appended directly after one another.
                                if (SmartLockerSdk.appContext != null) {
                                    aggregateDesc.append(SmartLockerSdk.appContext.getResources().getString(R.string.sl_consent_data_and));
                                }
                            } else if ((i == dataList.size() - 1) && dataList.size() > 1) {
                                if (SmartLockerSdk.appContext != null) {
                                    aggregateDesc.append(SmartLockerSdk.appContext.getResources().getString(R.string.sl_consent_data_data));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        }
        description = aggregateDesc.toString();

        // Necessary modules start consented; all others keep the default false until setConsented
        // is called.
        if (gdprModule.isNecessary()) {
            consented = true;
        }
    }

    /**
     * With init true the value is stored silently. Otherwise the listener is called only when the
     * value really changes and a listener is set. consented is updated before the callback, so the
     * listener reads the new value. In every case consented ends equal to consent.
     */
    public final void setConsented(boolean consent, boolean init) {
        if (init) {
            consented = consent;
        } else {
            if (consented != consent) {
                if (listener != null) {
                    consented = consent;
                    listener.onConsentChanged(consent);
                    return;
                }
            }
            consented = consent;
        }
    }

    /**
     * State 0 is the consent-row view type that ModuleAdapter maps to ConsentViewHolder.
     */
    public final boolean isDefaultState() {
        return state == 0;
    }

    public interface ConsentListener {
        void onConsentChanged(boolean agree);
    }
}
