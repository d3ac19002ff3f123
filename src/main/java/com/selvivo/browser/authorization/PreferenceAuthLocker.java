/*
 * A composite locker row: a main preference plus sub-options built from the modules that
 * SmartLockerSdk returns for FM_271. The constructor maps each module to an AuthPreference entry
 * and a view. onClick toggles an option's grant and re-reads it, and setChecked, called by
 * GControlCenterActivity, shows the main grant and refreshes every option.
 */
package com.selvivo.browser.authorization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;
import com.selvivo.browser.R;
import com.selvivo.browser.widgets.SuperBrowserPreference;

import java.util.ArrayList;
import java.util.List;

import unnamed.AuthPreference;
import unnamed.BrowserSettings;
import unnamed.SmartLockerSdk;
import unnamed.ThemeHelper;

public class PreferenceAuthLocker extends LinearLayout implements View.OnClickListener {

    private Context context;

    private final SuperBrowserPreference mainPref;
    final SuperBrowserPreference firstOptionPref;
    final SuperBrowserPreference secondOptionPref;
    /**
     * Filled by the constructor; stays empty when the widget hides itself.
     */
    private List<AuthPreference> options;

    public PreferenceAuthLocker(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflate(context, R.layout.widget_preference_locker, this);
        mainPref = findViewById(R.id.preference_locker_main);
        firstOptionPref = findViewById(R.id.preference_locker_fka);
        secondOptionPref = findViewById(R.id.preference_locker_ear);
        firstOptionPref.setOnClickListener(this);
        secondOptionPref.setOnClickListener(this);

        options = new ArrayList<>();

        ExposedDataWrapper wrapper = SmartLockerSdk.getLockerData(this.context, "FM_271");
        // With no data, the whole widget is hidden and the constructor returns early, which also
        // skips the divider styling at its end.
        if (wrapper == null || wrapper.getModuleList() == null || wrapper.getModuleList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Module FM_15 is removed before the options are built, so it never gets a row.
        wrapper.removeModuleId("FM_15");
        for (GdprModule m : wrapper.getModuleList()) {
            if (m != null) {
                SuperBrowserPreference pref;
                String desc = null;
                int title = -1;
                if (m.getModuleDesc() != null && !m.getModuleDesc().isEmpty()) {
                    desc = m.getModuleDesc().get(0);
                }
                // The row is chosen by how many options already exist. At 0 the case falls through
                // to default, with title locker_fka and firstOptionPref. At 1 it takes locker_ear
                // and secondOptionPref. At 2 or more, default leaves the title at -1 and reuses
                // firstOptionPref. Example: three modules give first/fka, then second/ear, then
                // first/-1.
                switch (options.size()) {
                    case 0:
                        title = R.string.locker_fka;
                        // falls through
                    default:
                        pref = firstOptionPref;
                        firstOptionPref.setVisibility(VISIBLE);
                        break;
                    case 1:
                        title = R.string.locker_ear;
                        pref = secondOptionPref;
                        secondOptionPref.setVisibility(VISIBLE);
                        break;
                }
                // Collects the ids of the module's data items for its AuthPreference.
                ArrayList<String> ms = new ArrayList<>();
                for (GdprModule.ModuleData d : m.getDataList()) {
                    ms.add(d.id);
                }
                options.add(new AuthPreference(this.context, m.getModuleId(), ms,
                        m.isNecessary(), desc,
                        title, pref));
            }
        }

        // The divider is white at alpha 0x1a in night mode; otherwise it takes ThemeHelper's
        // overlay color.
        if (BrowserSettings.getInstance().nightMode) {
            findViewById(R.id.setting_divider).setBackgroundColor(0x1affffff);
        } else {
            ThemeHelper.getInstance(this.context).applyOverlayColor((View)(findViewById(R.id.setting_divider)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.preference_locker_fka:
                // Both options follow the same pattern: set the grant to the inverse of the
                // checkbox, then re-read the checkbox from isAuthorized.
                if (options != null && !options.isEmpty()) {
                    if (options.get(0) != null) {
                        options.get(0).applyChecked(!firstOptionPref.isChecked());
                        firstOptionPref.setChecked(options.get(0).isAuthorized());
                    }
                }
                break;
            case R.id.preference_locker_ear:
                if (options != null && !options.isEmpty()) {
                    if (options.get(1) != null) {
                        options.get(1).applyChecked(!secondOptionPref.isChecked());
                        secondOptionPref.setChecked(options.get(1).isAuthorized());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The main toggle shows the locker's grant; each option re-reads its checked state from its
     * own authorization.
     */
    public void setChecked(boolean checked) {
        mainPref.setChecked(checked);
        if (options != null && !options.isEmpty()) {
            for (AuthPreference pref : options) {
                pref.refreshChecked();
            }
        }
    }
}
