/*
 * A composite call show row: a main preference plus up to two sub-options, built as AuthPreference
 * entries from the data items of StatLogger's call show modules. GControlCenterActivity handles
 * clicks on the main row and calls applyState, which enables or disables the sub-options together
 * with the main grant. Clicks on the sub-options are handled by this widget itself.
 */
package com.selvivo.browser.authorization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fantasy.manager.api.GdprModule;
import com.selvivo.browser.R;
import com.selvivo.browser.widgets.SuperBrowserPreference;

import java.util.ArrayList;
import java.util.List;

import unnamed.AuthPreference;
import unnamed.StatLogger;

public class PreferenceAuthCallShow extends LinearLayout implements View.OnClickListener {

    private Context context;

    private final SuperBrowserPreference mainPref;
    final SuperBrowserPreference firstOptionPref;
    final SuperBrowserPreference secondOptionPref;
    /**
     * Holds zero to two entries in data item order; fkaOption is the second entry when it exists
     * and null otherwise.
     */
    private final List<AuthPreference> options;
    private AuthPreference fkaOption;

    public PreferenceAuthCallShow(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.widget_preference_call_show, this);

        this.context = context;
        mainPref = findViewById(R.id.preference_call_show_main);
        firstOptionPref = findViewById(R.id.preference_call_show_3rd_screen);
        secondOptionPref = findViewById(R.id.preference_call_show_fka);
        // The data items of all modules are flattened into one list. The first item maps to
        // firstOptionPref (MD_20) and the second to secondOptionPref (MD_48); any further items
        // are ignored.
        List<GdprModule.ModuleData> dataList = new ArrayList<>();
        for (GdprModule m : StatLogger.getCallShowData(this.context).getModuleList()) {
            dataList.addAll(m.getDataList());
        }

        firstOptionPref.setOnClickListener(this);
        secondOptionPref.setOnClickListener(this);

        options = new ArrayList<>();

        if (dataList.size() > 0 && dataList.get(0) != null)
            options.add(new AuthPreference(this.context, "FM_265", "MD_20",
                    !dataList.get(0).unnecessary, dataList.get(0).desc,
                    R.string.call_show_3rd_screen, firstOptionPref));

        if (dataList.size() > 1 && dataList.get(1) != null)
            options.add(fkaOption = new AuthPreference(this.context, "FM_265", "MD_48",
                    !dataList.get(1).unnecessary, dataList.get(1).desc,
                    R.string.call_show_fka, secondOptionPref));
    }

    /**
     * When enabled is true, this checks the main row; with alertUp it also calls
     * applyChecked(false) on every unlocked option, then enables the unlocked options and leaves
     * locked ones as they were. When enabled is false it disables every option. Both paths end
     * with refreshChecked, so each checkbox shows its stored state.
     */
    public final void applyState(boolean enabled, boolean alertUp) {
        mainPref.setChecked(enabled);
        if (enabled) {
            if (alertUp) {
                for (AuthPreference pref : options) {
                    if (!pref.locked) {
                        pref.applyChecked(false);
                    }
                }
            }
            for (AuthPreference pref : options) {
                if (!pref.locked) {
                    pref.setPreferenceEnabled(true);
                }
            }
            for (AuthPreference pref : options) {
                pref.refreshChecked();
            }
        } else {
            for (AuthPreference pref : options) {
                pref.setPreferenceEnabled(false);
                pref.refreshChecked();
            }
        }
    }

    public SuperBrowserPreference getPreferenceMain() {
        return mainPref;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.preference_call_show_fka:
                // Null when there are fewer than two data items. The option is set to the inverse
                // of its checkbox, and the checkbox is then re-read from isAuthorized, so it shows
                // what was actually stored.
                if (fkaOption != null) {
                    fkaOption.applyChecked(!secondOptionPref.isChecked());
                    secondOptionPref.setChecked(fkaOption.isAuthorized());
                }
                break;
            case R.id.preference_call_show_3rd_screen:
                break;
            default:
                break;
        }
    }
}
