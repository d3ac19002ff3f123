/*
 * Lets the user choose which apps appear as share targets, from a list passed in the intent
 * extras. Row taps and switch taps both flip an item's mSelected between 0 and 1 and mark the list
 * as changed. In onStop, a changed list replaces the stored preferences with one entry for each
 * selected app. The finish button and the back key both make onDestroy start CoreService with an
 * action string.
 */
package com.selvivo.copy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.service.CoreService;
import com.selvivo.browser.widgets.SuperBrowserPreference;
import com.selvivo.browser.widgets.Switch;

import java.util.List;

import unnamed.PrefsUtil;
import unnamed.SharedAppPrefs;

public class SharedAppSettingsActivity extends ThemeBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private AppListAdapter adapter;
    private List<SelectedAppResolveInfo> selectedApps;
    /**
     * Fixed in onCreate from the list size; it stays 0, giving an empty list, when the intent has
     * no extras.
     */
    private int appCount;
    /**
     * Set by any toggle; onStop writes preferences only when it is true.
     */
    private boolean hasChanged = false;

    /**
     * Caches the row's preference view in the row's tag, so recycled rows skip the lookup and
     * onItemClick can reach it.
     */
    static final class ViewHolder {
        SuperBrowserPreference preference;

        ViewHolder() {
        }
    }

    final class AppListAdapter extends BaseAdapter {
        private AppListAdapter() {
        }

        public final int getCount() {
            return appCount;
        }

        public final Object getItem(int position) {
            if (selectedApps == null || selectedApps.size() <= position - 1) {
                return null;
            }
            return selectedApps.get(position);
        }

        public final long getItemId(int position) {
            return (long) position;
        }

        /**
         * Rows are recycled; icon, label, checked state and switch listener are all rebound each
         * time, so the listener always refers to the current position.
         */
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SharedAppSettingsActivity.this).inflate(R.layout.shared_app_setting_list_item_layout, null);
                viewHolder.preference = (SuperBrowserPreference) convertView.findViewById(R.id.shared_app_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SelectedAppResolveInfo appResolveInfo = (SelectedAppResolveInfo) selectedApps.get(position);
            viewHolder.preference.setIconView(appResolveInfo.mInfo.loadIcon(appContext.getPackageManager()));
            viewHolder.preference.setTitle(appResolveInfo.mInfo.loadLabel(appContext.getPackageManager()));
            // Any non-zero mSelected counts as selected.
            viewHolder.preference.setChecked(appResolveInfo.mSelected != 0);
            Switch aSwitch = viewHolder.preference.getSwitch();
            if (aSwitch != null) {
                aSwitch.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        hasChanged = true;
                        if (((SelectedAppResolveInfo) selectedApps.get(position)).mSelected == 0) {
                            ((SelectedAppResolveInfo) selectedApps.get(position)).mSelected = 1;
                        } else {
                            ((SelectedAppResolveInfo) selectedApps.get(position)).mSelected = 0;
                        }
                    }
                });
            }
            return convertView;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_app_setting_layout);
        this.listView = (ListView) findViewById(R.id.shared_app_list);
        this.listView.setOnItemClickListener(this);
        findViewById(R.id.shared_app_setting_finish).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The list is read from the "extra_shared_app" key of the extras.
                this.selectedApps = bundle.getParcelableArrayList("extra_shared_app");
                this.appCount = this.selectedApps.size();
            }
        }
        this.adapter = new AppListAdapter();
        this.listView.setAdapter(adapter);
    }

    protected void onStop() {
        super.onStop();
        // Runs on every stop, but only after a change and with a list present.
        if (this.hasChanged && selectedApps != null) {
            // Records that the user has edited this setting.
            if (!PrefsUtil.getBoolean(appContext, "sp_key_has_setting_shared_app", false)) {
                PrefsUtil.putBoolean(appContext, "sp_key_has_setting_shared_app", true);
            }
            int count = selectedApps.size();
            SharedPreferences.Editor editor = SharedAppPrefs.getPrefs(appContext).edit();
            // All stored entries are cleared and committed first, so apps that were switched off
            // disappear from the preferences.
            editor.clear();
            editor.commit();
            for (int i = 0; i < count; i++) {
                SelectedAppResolveInfo info = (SelectedAppResolveInfo) selectedApps.get(i);
                // Each selected app is stored with its package name as the key and its label as
                // the value; a second app with the same package name overwrites the first.
                if (info.mSelected != 0) {
                    String label = info.mInfo.loadLabel(appContext.getPackageManager()).toString();
                    String packageName = info.mInfo.activityInfo.packageName;
                    SharedPreferences.Editor prefsEditor = SharedAppPrefs.getPrefs(appContext).edit();
                    prefsEditor.putString(packageName, label);
                    prefsEditor.commit();
                }
            }
        }
    }

    /**
     * Set by the finish button or the back key, and read in onDestroy.
     */
    private boolean shouldRestartService = false;

    protected void onDestroy() {
        super.onDestroy();
        // The service is started only if the screen was left by the finish button or the back key.
        if (this.shouldRestartService) {
            Intent intent = new Intent(this, CoreService.class);
            intent.setAction("com.selvivo.browser.show.float.copy.view");
            startService(intent);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.hasChanged = true;
        if (this.selectedApps != null) {
            // The tag is the ViewHolder stored in getView, so the row's checkmark is updated
            // together with the model.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (((SelectedAppResolveInfo) this.selectedApps.get(position)).mSelected == 0) {
                ((SelectedAppResolveInfo) this.selectedApps.get(position)).mSelected = 1;
                viewHolder.preference.setChecked(true);
                return;
            }
            ((SelectedAppResolveInfo) this.selectedApps.get(position)).mSelected = 0;
            viewHolder.preference.setChecked(false);
        }
    }

    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.shared_app_setting_finish) {
            this.shouldRestartService = true;
            finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only sets the flag; the normal key handling still runs and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.shouldRestartService = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finish() {
        super.finish();
    }
}
