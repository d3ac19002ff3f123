/*
 * Panel asking the user to confirm the country detected for the device. Every constructor inflates
 * the same layout and fills the message with a country name. The name comes from CountryTable
 * through a static cache, or failing that from the platform's locale name for the code. The
 * settings button opens the country setting screen, and the confirm button records the
 * confirmation in preferences and hides the panel.
 */
package com.selvivo.browser.authorization;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fantasy.guide.activity.CountrySettingActivity;
import com.selvivo.browser.R;

import java.util.HashMap;
import java.util.Locale;

import unnamed.BrowserSettings;
import unnamed.CountryTable;
import unnamed.NetworkUtils;
import unnamed.PrefsReader;

public class ConfirmCountryView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout containerLayout;
    private TextView confirmButton;
    private TextView settingsButton;
    private TextView messageView;
    /**
     * Static, so it is shared by all instances; it holds only codes found in CountryTable, keyed
     * by the upper-cased code.
     */
    private static HashMap<String, String> countryNameCache = new HashMap<>();

    public ConfirmCountryView(Context context) {
        super(context);
        setupViews(context);
    }

    public ConfirmCountryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ConfirmCountryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    private void setupViews(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_confirm_country, this, true);

        confirmButton = (TextView) findViewById(R.id.confirm_button);
        messageView = (TextView) findViewById(R.id.confirm_message);
        String countryCode = NetworkUtils.getCountryCode(context);
        String countryName = getCountryName(countryCode);
        if (countryName == null) {
            // A code not found in the table falls back to its locale display name in the device's
            // default language, and an empty or null code gives an empty name.
            countryName = TextUtils.isEmpty(countryCode) ? "" : new Locale("", countryCode).getDisplayCountry();
        }
        messageView.setText(context.getString(R.string.confirm_browser_default_message, countryName));

        containerLayout = (LinearLayout) findViewById(R.id.confirm_country_layout);
        settingsButton = (TextView) findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Night mode sets fixed dark colours; otherwise fixed light colours are set.
        if (BrowserSettings.getInstance().nightMode) {
            containerLayout.setBackgroundColor(0xFF12171A);
            messageView.setTextColor(0xFF656972);
        } else {
            containerLayout.setBackgroundColor(0xFFF2F2F2);
            messageView.setTextColor(0xFF222222);
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Upper-cases the code first, so "us" and "US" share one cache entry. A cache hit returns at
     * once; otherwise CountryTable is scanned and the first entry with an equal code is cached. A
     * miss is not cached, so an unknown code rescans the table on every call and returns null.
     */
    private static String getCountryName(String countryCode) {
        String countryName = null;
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toUpperCase(Locale.US);
            if (countryNameCache.containsKey(countryCode)) {
                countryName = countryNameCache.get(countryCode);
            } else {
                boolean foundCountry = false;
                for (CountryTable.Entry country : CountryTable.countries) {
                    if (countryCode.equals(country.code)) {
                        foundCountry = true;
                        countryName = country.name;
                        countryNameCache.put(countryCode, countryName);
                        break;
                    }
                }
                if (!foundCountry) {
                    countryName = null;
                }
            }
        }
        return countryName;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_settings) {
            Intent intent = new Intent(context, CountrySettingActivity.class);
            context.startActivity(intent);
        } else if (viewId == R.id.confirm_button) {
            // Stores the confirmation flag before hiding the view; the settings branch leaves the
            // panel visible.
            PrefsReader.putBoolean(context, "service_process_sp", "sp_key_has_confirm_country", true);
            setVisibility(View.GONE);
        }
    }
}
