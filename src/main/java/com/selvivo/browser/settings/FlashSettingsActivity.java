/*
 * Shows three labelled rows and marks the one matching BrowserSettings.flashSettingOption. A tap
 * writes the chosen value to the settings singleton and to preferences under
 * sp_key_flash_setting_option. Rows map to stored values in reverse order, so row 0 stands for
 * value 2. The adapter reads the shared options list, and onItemClick updates the selected flags
 * in that list before asking the adapter to redraw the check icons.
 */
package com.selvivo.browser.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobi.sdk.R;
import com.selvivo.browser.app.ThemeBaseActivity;

import java.util.ArrayList;

import unnamed.BrowserSettings;
import unnamed.PrefsHelper;
import unnamed.ThemeHelper;

public class FlashSettingsActivity extends ThemeBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ListView listView;
    /**
     * Row models in display order; the adapter reads this list directly, and onDestroy sets it to
     * null.
     */
    private ArrayList<FlashOption> options = new ArrayList<>();
    private FlashOptionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_setttings);
        listView = (ListView)findViewById(R.id.list_view);
        findViewById(R.id.back).setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // Exactly one row is marked when the stored value is 0, 1 or 2; any other value leaves all
        // three unmarked.
        int flashSettingOption = BrowserSettings.getInstance().flashSettingOption;
        if (options != null) {
            options.add(new FlashOption(appContext.getString(R.string.always_allow),
                    flashSettingOption== 2? true : false));
            options.add(new FlashOption(appContext.getString(R.string.web_settings_default_zoom_medium),
                    flashSettingOption == 1 ? true : false));
            options.add(new FlashOption(appContext.getString(R.string.always_forbidden),
                    flashSettingOption == 0 ? true : false));
        }

        adapter = new FlashOptionAdapter();
        listView.setAdapter(adapter);
        ThemeHelper.getInstance(appContext).applyStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        options = null;
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BrowserSettings settings = BrowserSettings.getInstance();
        // List rows are shown in reverse order of the stored option values
        int option = 3 - position - 1;
        settings.flashSettingOption = option >= 0 ? option : 0;
        PrefsHelper.putInt(settings.context, "sp_key_flash_setting_option", option);
        if (options != null) {
            int count = options.size();
            // Only the tapped row keeps its check mark; notifyDataSetChanged below then redraws
            // the icons.
            for (int i = 0; i < count; i++) {
                options.get(i).selected = (i == position);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int vId = v.getId();
        switch (vId) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Holds a row's views in the row's tag, so recycled rows skip findViewById.
     */
    final class ViewHolder {
        TextView titleView;
        ImageView checkIcon;
    }

    static final class FlashOption {
        String label;
        boolean selected;

        public FlashOption(String label, boolean selected) {
            this.label = label;
            this.selected = selected;
        }
    }

    final class FlashOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 once onDestroy has cleared the list.
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            if (options != null && options.size() > position) {
                return options.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // A null convertView means there is no recycled row, so a new row is inflated and its
            // holder is stored as the tag.
            if (convertView == null) {
                view = LayoutInflater.from(appContext).inflate(R.layout.font_option_list_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView)view.findViewById(R.id.item_title);
                holder.checkIcon = (ImageView)view.findViewById(R.id.check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            FlashOption font = options.get(position);
            holder.titleView.setText(font.label);
            holder.checkIcon.setVisibility(font.selected ? View.VISIBLE : View.GONE);
            return view;
        }
    }

}
