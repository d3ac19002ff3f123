/*
 * Runs the browser's settings screen. onCreate first records in the DefaultBrowserGuide where the
 * screen was opened from, and may start the set-default-browser flow. It then inflates and themes
 * the layout and wires every preference row. Each toggle row keeps its stored value in a
 * checked-change listener. onClick either opens a sub-screen or flips a switch to the opposite of
 * its stored value, so the listener does the saving. onResume finishes any pending default-browser
 * request, reports its result, and refreshes the summaries that sub-screens may have changed.
 * onDestroy detaches the guide's handler and activity.
 */
package com.selvivo.browser.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fantasy.guide.activity.CountrySettingActivity;
import com.selvivo.browser.R;
import com.selvivo.browser.ad.locker.LockerSettingActivity;
import com.selvivo.browser.adblock.AdBlockSettingActivity;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.authorization.GControlCenterActivity;
import com.selvivo.browser.download_v2.location.FileExplorerActivity;
import com.selvivo.browser.settings.languageswitch.LanguageSettingActivity;
import com.selvivo.browser.widgets.SuperBrowserPreference;
import com.selvivo.browser.widgets.TitleBar;
import com.selvivo.launcher.search.SearchEngineActivity;

import unnamed.AbTestConfig;
import unnamed.AdLoader;
import unnamed.Analytics;
import unnamed.AssetReader;
import unnamed.BottomConfirmDialog;
import unnamed.BrowserCommonPrefs;
import unnamed.BrowserSettings;
import unnamed.CopyFloatManager;
import unnamed.CreditTaskHelper;
import unnamed.DefaultBrowserGuide;
import unnamed.DeviceBrandChecker;
import unnamed.HomeNewsPreferences;
import unnamed.HomepageSearchManager;
import unnamed.LinkOpener;
import unnamed.NetworkUtils;
import unnamed.NewsCenterConfig;
import unnamed.PackageChecker;
import unnamed.PrefsHelper;
import unnamed.PrefsReader;
import unnamed.SearchNotifyManager;
import unnamed.SearchPrefs;
import unnamed.StatsReporter;
import unnamed.StorageHelper;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;
import unnamed.UrlUtils;
import unnamed.UrlValidator;

public class SettingsActivity extends ThemeBaseActivity implements View.OnClickListener {
    /**
     * Each preference row is looked up once in onCreate after setContentView, and gets this
     * activity as its click listener.
     */
    private SuperBrowserPreference privacyPolicyPref;
    private SuperBrowserPreference thirdPartyPolicyPref;
    private SuperBrowserPreference privacyNoticePref;
    private SuperBrowserPreference countrySettingPref;
    private SuperBrowserPreference searchEnginePref;
    private SuperBrowserPreference voiceSearchPref;
    private SuperBrowserPreference searchSuggestionPref;
    private SuperBrowserPreference clearDataPref;
    private SuperBrowserPreference defaultBrowserPref;
    private SuperBrowserPreference updatePref;
    private SuperBrowserPreference quickSearchPref;
    private SuperBrowserPreference fontSizePref;
    private SuperBrowserPreference confirmExitPref;
    private SuperBrowserPreference clearHistoryPref;
    private SuperBrowserPreference notificationBarPref;
    private SuperBrowserPreference nightModePref;
    private SuperBrowserPreference adBlockPref;
    private SuperBrowserPreference downloadLocationPref;
    private SuperBrowserPreference flashPref;
    private SuperBrowserPreference inputAssociationPref;
    private SuperBrowserPreference restorePagePref;
    private SuperBrowserPreference downloadNotificationPref;
    private SuperBrowserPreference forceZoomPref;
    private SuperBrowserPreference pageOptionPref;
    private SuperBrowserPreference lockerPref;
    private SuperBrowserPreference languagePref;
    private SuperBrowserPreference aboutPref;
    private SuperBrowserPreference controlCenterPref;
    /**
     * Only passed to ToastUtils.cancelLoad in onStop and onDestroy.
     */
    private AdLoader adLoader;
    private ScrollView scrollView;
    /**
     * Set from the open_setting_from_notification extra; when true, onCreate scrolls toward the
     * notification bar row.
     */
    private boolean openedFromNotification = false;
    /**
     * Together with tapStartTime, counts taps on the about category header in onClick.
     */
    private int tapCount = 0;
    private long tapStartTime = 0;
    /**
     * Created in onCreate and shared by the extras handling, the default-browser switch listener,
     * the default_browser click case, onResume's result check and onDestroy's cleanup.
     */
    DefaultBrowserGuide defaultBrowserManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide must exist before the extras are read, because every branch below writes its
        // clearSource and setSource fields.
        defaultBrowserManager = new DefaultBrowserGuide(this);
        DefaultBrowserGuide browserGuide = defaultBrowserManager;
        Bundle extras = getIntent().getExtras();
        // Each known from_source value, if this app is not already the default browser, stores its
        // own source codes and starts resetDefaultBrowser. The home page guide uses 2/2, the
        // option menu guide 3/3, and the credit center 4 for clear and 5 for set. Any other value
        // leaves the source fields as they are.
        if (extras != null) {
            String fromSource = extras.getString("from_source");
            if (TextUtils.equals("home_page_set_default_guide", fromSource) && !browserGuide.isSelfDefaultBrowser()) {
                browserGuide.clearSource = 2;
                browserGuide.setSource = 2;
                // Kept false for non-credit entries, so onResume does not send the bonus_point
                // result event for them.
                CreditTaskHelper.openedSettings = false;
                browserGuide.resetDefaultBrowser();
            }
            if (TextUtils.equals("option_menu_guide_set_default_guide", fromSource) && !browserGuide.isSelfDefaultBrowser()) {
                browserGuide.clearSource = 3;
                browserGuide.setSource = 3;
                CreditTaskHelper.openedSettings = false;
                browserGuide.resetDefaultBrowser();
            }
            if (TextUtils.equals("credit_center", fromSource) && !browserGuide.isSelfDefaultBrowser()) {
                browserGuide.clearSource = 4;
                browserGuide.setSource = 5;
                // Set to true so that onResume sends a bonus_point event with result code 1 or 0
                // once the set attempt is checked.
                CreditTaskHelper.openedSettings = true;
                browserGuide.resetDefaultBrowser();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "browser_setting");
            bundle.putString("from_source_s", "browser_setting");
            Analytics.getTracker("default").sendEvent(67240565, bundle);
            browserGuide.setSource = 1;
            browserGuide.clearSource = 1;
        }
        // Sent on every creation while another app is the default browser, whatever the entry
        // point.
        if (!browserGuide.isSelfDefaultBrowser()) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "default_show");
            Analytics.getTracker("default").sendEvent(67240565, bundle);
        }

        // The layout is set only after the extras are handled; every findViewById below depends on
        // it.
        setContentView(R.layout.activity_settings);
        TitleBar titleBar = findViewById(R.id.btitlebar);
        titleBar.findViewById(R.id.btn_back).setOnClickListener(this);
        // Night mode paints the container and the four category headers with fixed dark colors.
        // Otherwise ThemeHelper applies the picture background and the alternate text color.
        if (BrowserSettings.getInstance().nightMode) {
            findViewById(R.id.scroll_container)
                    .setBackgroundColor(0xFF12171A); //主要背景色
            applyDarkTextStyle((TextView) findViewById(R.id.category_title_text));
            applyDarkTextStyle((TextView) findViewById(R.id.category_header_text));
            applyDarkTextStyle((TextView) findViewById(R.id.category_third_text));
            applyDarkTextStyle((TextView) findViewById(R.id.category_about_text));
        } else {
            ThemeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.scroll_container), this);
            ThemeHelper.getInstance(appContext).applyAltTextColor((TextView) findViewById(R.id.category_title_text));
            ThemeHelper.getInstance(appContext).applyAltTextColor((TextView) findViewById(R.id.category_header_text));
            ThemeHelper.getInstance(appContext).applyAltTextColor((TextView) findViewById(R.id.category_third_text));
            ThemeHelper.getInstance(appContext).applyAltTextColor((TextView) findViewById(R.id.category_about_text));
        }

        privacyPolicyPref = findViewById(R.id.privacy_policy);
        privacyPolicyPref.setOnClickListener(this);
        thirdPartyPolicyPref = findViewById(R.id.privacy_third);
        thirdPartyPolicyPref.setOnClickListener(this);
        scrollView = findViewById(R.id.scroll_view);
        countrySettingPref = findViewById(R.id.setting_country);
        countrySettingPref.setOnClickListener(this);
        searchEnginePref = findViewById(R.id.search_engine);
        searchEnginePref.setOnClickListener(this);
        voiceSearchPref = findViewById(R.id.voice_search);
        // The voice search row is made visible and clickable only when voice search is available
        // and the external preferences activity resolves. Otherwise it gets no click listener, so
        // onClick's voice_search case cannot be reached.
        if (SearchPrefs.isVoiceSearchAvailable(this)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.google.android.googlequicksearchbox"
                    , "com.google.android.voicesearch.VoiceSearchPreferences"));
            if (appContext.getPackageManager().resolveActivity(intent, 0) != null) {
                voiceSearchPref.setVisibility(View.VISIBLE);
                voiceSearchPref.setOnClickListener(this);
            }
        }
        searchSuggestionPref = findViewById(R.id.search_suggestion);
        searchSuggestionPref.setOnClickListener(this);//设置view的点击事件
        // The stored state is applied before the listener is attached, so loading it does not
        // write preferences or log a change.
        searchSuggestionPref.setChecked(BrowserSettings.getInstance().supportInputSuggestion);
        searchSuggestionPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates both the in-memory singleton field and the persisted preference. The
                // stats call gets the old value (!isChecked) and the new one.
                BrowserSettings settings = BrowserSettings.getInstance();
                settings.supportInputSuggestion = isChecked;
                PrefsHelper.putBoolean(settings.context, "sp_key_support_input_suggestion", isChecked);
                StatsReporter.logBooleanEvent("search_suggestion", !isChecked, isChecked);
            }
        });
        clearDataPref = findViewById(R.id.clear_data);
        clearDataPref.setOnClickListener(this);
        defaultBrowserPref = findViewById(R.id.default_browser);
        defaultBrowserPref.setOnClickListener(this);

        // Acts only when the switch turns on. onResume sets it back to unchecked, so each tap in
        // onClick can fire this listener again.
        defaultBrowserPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DefaultBrowserGuide browserGuide = defaultBrowserManager;
                // Cleared even after a credit center entry, so a set attempt started from this
                // switch does not send the bonus_point event.
                CreditTaskHelper.openedSettings = false;
                if (isChecked) {

                    try {
                        // On devices where the brand check passes, the system default-apps screen
                        // of that vendor is opened directly. Elsewhere, or if that start throws
                        // (for example, the component is missing), the guide's own
                        // resetDefaultBrowser flow runs instead.
                        if (DeviceBrandChecker.isOppo()) {// 跳转到oppo系统设置界面
                            Intent intent = new Intent();
                            ComponentName componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.defaultapp.activity.DefaultAppListActivity");
                            intent.setComponent(componentName);
                            // The start goes through the guide's context rather than this
                            // activity; NEW_TASK allows that start from a non-activity context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            browserGuide.appContext.startActivity(intent);

                        } else browserGuide.resetDefaultBrowser();

                    } catch (Exception e) {
                        browserGuide.resetDefaultBrowser();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "default_switch");
                    bundle.putString("from_source_s", "browser_setting");
                    Analytics.getTracker("default").sendEvent(67262581, bundle);
                }
            }
        });
        updatePref = (SuperBrowserPreference) findViewById(R.id.update);
        updatePref.setOnClickListener(this);
        // Builds "<app_name>.<app_name_short>" and inserts it into the app_update format string
        // for the summary.
        StringBuilder buffer = new StringBuilder(getString(R.string.app_name))
                .append(".")
                .append(getString(R.string.app_name_short));
        String appName = buffer.toString();
        updatePref.setSummary(appContext.getString(R.string.app_update, appName));
        quickSearchPref = (SuperBrowserPreference) findViewById(R.id.quick_search);
        quickSearchPref.setOnClickListener(this);
        // The early return skips the write and logging whenever the switch already matches the
        // stored value. This covers onResume re-applying the stored state on each resume.
        quickSearchPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == UrlValidator.isQuickSearchEnabled(appContext)) {
                    return;
                }
                UrlValidator.setQuickSearchEnabled( appContext, isChecked);
                StatsReporter.logBooleanEvent("quick_search", !isChecked, isChecked);
                // Marks the float setting as chosen by the user before logging that the change
                // came from settings.
                CopyFloatManager.getInstance(appContext).markUserSetFloat();
                StatsReporter.logFromSource( "copy", "settings");
            }
        });

        fontSizePref = (SuperBrowserPreference) findViewById(R.id.font_size);
        fontSizePref.setOnClickListener(this);
        confirmExitPref = findViewById(R.id.confirm_exit);
        confirmExitPref.setOnClickListener(this);
        // Persistence goes through BrowserSettings' setter; the stats for this row are logged in
        // onClick instead.
        confirmExitPref.setChecked(BrowserSettings.getInstance().confirmOnExit);
        confirmExitPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BrowserSettings.getInstance().setConfirmOnExit(isChecked);
            }
        });
        clearHistoryPref = findViewById(R.id.clear_history);
        clearHistoryPref.setOnClickListener(this);
        clearHistoryPref.setChecked(BrowserSettings.getInstance().clearCacheOnExit);
        clearHistoryPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BrowserSettings.getInstance().setClearCacheOnExit(isChecked);
            }
        });
        notificationBarPref = (SuperBrowserPreference) findViewById(R.id.notification_bar);
        // Hidden unconditionally here. Its click and checked listeners are still wired, and the
        // scroll helper still targets it.
        notificationBarPref.setVisibility(View.GONE);
        notificationBarPref.setOnClickListener(this);
        notificationBarPref.setChecked(SearchNotifyManager.getInstance(appContext).isSearchNotificationEnabled());
        notificationBarPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The user-closed flag is written as true on every change, on or off. Then the
                // chosen state is stored and showSearchNotification is called to apply it.
                PrefsReader.putBoolean(SearchNotifyManager.getInstance(appContext).context, "search_notify", "sp_search_notification_user_closed", true);
                PrefsReader.putBoolean(SearchNotifyManager.getInstance(appContext).context, "search_notify", "sp_show_search_notification", isChecked);
                SearchNotifyManager.getInstance(appContext);
                SearchNotifyManager.getInstance(appContext).showSearchNotification();
                StatsReporter.logBooleanEvent("notification_bar", !isChecked, isChecked);
            }
        });
        nightModePref = (SuperBrowserPreference) findViewById(R.id.night_mode);
        nightModePref.setOnClickListener(this);
        adBlockPref = (SuperBrowserPreference) findViewById(R.id.ad_block);
        adBlockPref.setOnClickListener(this);
        // The ad block row is shown only when BrowserCommonPrefs says ads should be blocked.
        if (BrowserCommonPrefs.getInstance(appContext).shouldBlockAds()) {
            adBlockPref.setVisibility(View.VISIBLE);
        } else {
            adBlockPref.setVisibility(View.GONE);
        }
        downloadLocationPref = (SuperBrowserPreference) findViewById(R.id.download_location);
        downloadLocationPref.setOnClickListener(this);
        flashPref = (SuperBrowserPreference) findViewById(R.id.flash_settings);
        flashPref.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= 19) {
            // Flash settings for KitKat and later is not supported
            flashPref.setVisibility(View.GONE);
        }
        inputAssociationPref = (SuperBrowserPreference) findViewById(R.id.input_association);
        inputAssociationPref.setOnClickListener(this);
        inputAssociationPref.setChecked(BrowserSettings.getInstance().showInputAssociation);
        inputAssociationPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BrowserSettings settings = BrowserSettings.getInstance();
                settings.showInputAssociation = isChecked;
                PrefsHelper.putBoolean(settings.context, "sp_key_show_input_association", isChecked);
                StatsReporter.logBooleanEvent("input_association", !isChecked, isChecked);
            }
        });
        restorePagePref = (SuperBrowserPreference) findViewById(R.id.restore_page);
        restorePagePref.setOnClickListener(this);
        restorePagePref.setChecked(BrowserSettings.getInstance().restoreLastWebpage);
        restorePagePref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BrowserSettings settings = BrowserSettings.getInstance();
                settings.restoreLastWebpage = isChecked;
                PrefsHelper.putBoolean(settings.context, "sp_key_restore_last_webpage_on_startup", isChecked);
                StatsReporter.logBooleanEvent("restore_page", !isChecked, isChecked);
            }
        });
        findViewById(R.id.category_about_text).setOnClickListener(this);
        downloadNotificationPref = (SuperBrowserPreference) findViewById(R.id.download_notification);
        downloadNotificationPref.setOnClickListener(this);
        // Read from the "service_process_sp" file, where the value defaults to true. The listener
        // writes the same file and key, so the two stay in step.
        downloadNotificationPref.setChecked(isDownloadNotificationOn());
        downloadNotificationPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsReader.putBoolean(appContext, "service_process_sp", "sp_key_is_show_download_notification", isChecked);
                StatsReporter.logBooleanEvent("download_notification", !isChecked, isChecked);
            }
        });
        forceZoomPref = (SuperBrowserPreference) findViewById(R.id.force_zoom);
        forceZoomPref.setOnClickListener(this);
        forceZoomPref.setChecked(BrowserSettings.getInstance().forceZoom);
        forceZoomPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BrowserSettings settings = BrowserSettings.getInstance();
                settings.forceZoom = isChecked;
                PrefsHelper.putBoolean(settings.context, "sp_key_force_zoom", isChecked);
                StatsReporter.logBooleanEvent("force_zoom", !isChecked, isChecked);
            }
        });
        pageOptionPref = (SuperBrowserPreference) findViewById(R.id.page_option);
        pageOptionPref.setOnClickListener(this);
        // Desktop mode is saved through BrowserSettings.setDesktopMode with the app context.
        pageOptionPref.setChecked(BrowserSettings.getInstance().desktopModeEnabled);
        pageOptionPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BrowserSettings.getInstance().setDesktopMode(appContext,isChecked);
            }
        });
        lockerPref = (SuperBrowserPreference) findViewById(R.id.locker_setting);
        lockerPref.setOnClickListener(this);
        languagePref = (SuperBrowserPreference) findViewById(R.id.language_setting);
        languagePref.setOnClickListener(this);
        aboutPref = (SuperBrowserPreference) findViewById(R.id.about_us);
        aboutPref.setOnClickListener(this);
        controlCenterPref = (SuperBrowserPreference) findViewById(R.id.control_center);
        controlCenterPref.setOnClickListener(this);
        privacyNoticePref = (SuperBrowserPreference) findViewById(R.id.privacy_notice);
        privacyNoticePref.setOnClickListener(this);
        // Network availability is checked once here and not again in onResume. The two rows keep
        // this visibility until the activity is recreated.
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            privacyNoticePref.setVisibility(View.VISIBLE);
            controlCenterPref.setVisibility(View.VISIBLE);
        } else {
            privacyNoticePref.setVisibility(View.GONE);
            controlCenterPref.setVisibility(View.GONE);
        }

        // Both extras lead to the same delayed scroll; if both are true, it is scheduled twice.
        openedFromNotification = getIntent().getBooleanExtra("open_setting_from_notification", false);
        if (openedFromNotification) {
            scrollToNotificationPref();
        }
        if (getIntent().getBooleanExtra("open_setting_from_credit_task", false)) {
            scrollToNotificationPref();
        }
        // Status bar and overlay colors are applied last, after every row has been set up.
        ThemeHelper.getInstance(appContext).applyStatusBar( this);
        ThemeHelper.getInstance(appContext).applyOverlayColor(findViewById(R.id.view_title_overlay));
        ThemeHelper.getInstance(appContext).applyOverlayColor(findViewById(R.id.view_preferences));
        ThemeHelper.getInstance(appContext).applyOverlayColor(findViewById(R.id.view_bottom));
    }

    /**
     * Delays 500 ms so the layout has run and the row has a real screen position. The scroll
     * target is the row's screen y minus 57 dp minus the status bar height. For example, y = 1400
     * px, 57 dp at density 3 = 171 px and a 72 px status bar give smoothScrollTo(0, 1157). A
     * result of zero or less leaves the scroll unchanged. The Handler binds to the looper of the
     * thread calling this, the main thread in onCreate.
     */
    private void scrollToNotificationPref() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (notificationBarPref != null && scrollView != null) {
                    int[] prefPosition = new int[2];
                    notificationBarPref.getLocationOnScreen(prefPosition);
                    int scrollY = prefPosition[1] - ToastUtils.dpToPx(SettingsActivity.this, 57.0f) - ToastUtils.getStatusBarHeight(SettingsActivity.this);
                    if (scrollY > 0) {
                        scrollView.smoothScrollTo(0, scrollY);
                    }
                }
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        // onResume also runs on return from the system default-app screens, so this is where a set
        // or clear attempt is checked.
        super.onResume();
        // Together, these two checks call clearDefaultBrowser when either the global goto-clear
        // flag or the guide's own clearRequested flag is set.
        DefaultBrowserGuide browserGuide = defaultBrowserManager;
        if (BrowserSettings.getInstance().defaultBrowserGotoClearDefault
                && !browserGuide.clearRequested) {
            browserGuide.clearDefaultBrowser();
        }
        if (browserGuide.clearRequested) {
            browserGuide.clearDefaultBrowser();
        }

        // The global flag is reset on every resume, so it triggers a clear at most once.
        BrowserSettings.getInstance().setDefaultBrowserGotoClearDefault(false);
        // setRequested is consumed here, so each set attempt is reported once. Success shows a
        // toast, uploads credit task 486 and logs default_success. Failure shows a text toast and
        // logs default_fail. In both cases, a credit center entry also sends the bonus_point event
        // with result code 1 or 0 and clears openedSettings.
        if (browserGuide.setRequested) {
            browserGuide.setRequested = false;
            if (browserGuide.isSelfDefaultBrowser()) {
                ToastUtils.showToast(browserGuide.appContext,
                        browserGuide.appContext.getString(R.string.toast_default_browser_success), Toast.LENGTH_SHORT);
                CreditTaskHelper.uploadTask(486);
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "default_success");
                Analytics.getTracker("default").sendEvent(67240565, bundle);
                if (CreditTaskHelper.openedSettings) {
                    CreditTaskHelper.openedSettings = false;
                    Bundle bonusPointEvent = new Bundle();
                    bonusPointEvent.putString("name_s", "set_default");
                    bonusPointEvent.putString("from_source_s", "bonus_point");
                    bonusPointEvent.putString("result_code_s", "1");
                    Analytics.getTracker("default").sendEvent(67262581, bonusPointEvent);
                }
            } else {
                ToastUtils.showTextToast(browserGuide.appContext, browserGuide.appContext.getString(R.string.set_default_browser_fail));
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "default_fail");
                Analytics.getTracker("default").sendEvent(67240565, bundle);

                if (CreditTaskHelper.openedSettings) {
                    CreditTaskHelper.openedSettings = false;
                    Bundle bonusPointEvent = new Bundle();
                    bonusPointEvent.putString("name_s", "set_default");
                    bonusPointEvent.putString("from_source_s", "bonus_point");
                    bonusPointEvent.putString("result_code_s", "0");
                    Analytics.getTracker("default").sendEvent(67262581, bonusPointEvent);
                }
            }
        }
        // Refreshed on each resume because the search engine, font size and download location
        // screens can change these values.
        String defaultEngine = HomepageSearchManager.getInstance(appContext).getSelectedName(appContext);
        searchEnginePref.setSummary(defaultEngine);
        if (PrefsReader.getBoolean(appContext, "service_process_sp", "sp_key_has_new_version", false)) {
            updatePref.setNewTagVisible(true);
        } else {
            updatePref.setNewTagVisible(false);
        }
        // Falls back to 100 when unset, shown as "100%".
        int fontSize = PrefsHelper.getInt(appContext, "sp_key_new_font_size_setting", 100);
        String fontSizeString = String.valueOf(fontSize) + "%";
        fontSizePref.setSummary(fontSizeString);
        // The row is hidden when the system default browser package is this app's own. Otherwise
        // it is shown unchecked, so the next tap turns it on and fires its listener.
        if (TextUtils.equals(UrlValidator.getDefaultBrowserPackage(appContext), appContext.getPackageName())) {
            defaultBrowserPref.setVisibility(View.GONE);
        } else {
            defaultBrowserPref.setVisibility(View.VISIBLE);
            defaultBrowserPref.setChecked(false);
        }
        String downloadPath;
        // Shows the localized "default" label when the configured path equals the default path.
        // Otherwise it shows the path returned by StorageHelper.getStoragePath.
        if (AssetReader.getDownloadPath(appContext).equals(AssetReader.getDefaultDownloadPath())) {
            downloadPath = appContext.getResources().getString(R.string.downloads_location_default);
        } else {
            downloadPath = StorageHelper.getStoragePath(appContext);
        }
        downloadLocationPref.setSummary(downloadPath);
        // Formats the blocked-ad count into the summary. The hot point stays visible until
        // hasOpenedAdBlockSetting is true.
        adBlockPref.setSummary(String.format(appContext.getString(R.string.adblock_intercepted_summary), BrowserSettings.getInstance().adBlockedCount));
        if (!BrowserSettings.getInstance().hasOpenedAdBlockSetting) {
            adBlockPref.setHotPointVibility(View.VISIBLE);
        } else {
            adBlockPref.setHotPointVibility(View.GONE);
        }

        // Only computed while the flash row is visible, which onCreate allows below API 19. Option
        // 1 maps to "on only", 2 to "off only", and 0 or any other value to "on request".
        if (flashPref != null && flashPref.getVisibility() == View.VISIBLE) {
            String flashSummary;
            switch (BrowserSettings.getInstance().flashSettingOption) {
                case 1:
                    flashSummary = appContext.getString(R.string.config_flash_on_only);
                    break;
                case 2:
                    flashSummary = appContext.getString(R.string.config_flash_off_only);
                    break;
                case 0:
                default:
                    flashSummary = appContext.getString(R.string.config_flash_on_request);
                    break;
            }
            flashPref.setSummary(flashSummary);
        }
        // The language row is hidden only when all three hold: the news country is "CN", news
        // requests are not allowed, and the language has not been changed. Otherwise it is shown.
        if (TextUtils.equals(HomeNewsPreferences.getInstance(appContext).newsCountry, "CN")
                && !NewsCenterConfig.getInstance(appContext).isRequestAllowed()
                && !HomeNewsPreferences.getInstance(appContext).languageChanged) {
            languagePref.setVisibility(View.GONE);
        } else {
            languagePref.setVisibility(View.VISIBLE);
        }

        // Re-syncs these two switches after sub-screens; for quick search, the listener's early
        // return keeps this from re-writing or logging.
        restorePagePref.setChecked(BrowserSettings.getInstance().restoreLastWebpage);
        quickSearchPref.setChecked(UrlValidator.isQuickSearchEnabled(appContext));
    }

    /**
     * Uses the same dark background as the night-mode container. The text color has alpha 0x80,
     * about half opacity.
     */
    private static void applyDarkTextStyle(TextView textView) {
        textView.setBackgroundColor(0xFF12171A);//主要颜色
        textView.setTextColor(0x80919EA9);
    }

    /**
     * Rows with a switch are flipped to the opposite of their stored value; the checked-change
     * listener attached in onCreate then saves it. Other rows start a sub-screen, open a URL or
     * run an action.
     */
    @Override
    public void onClick(final View view) {
        if (view == null) return;
        int viewId = view.getId();
        switch (viewId) {
            // The URL comes from AbTestConfig, under a different key when online than offline,
            // with the same fallback URL in both branches.
            case R.id.privacy_policy:
                if (NetworkUtils.isNetworkAvailable(appContext)) {
                    LinkOpener.openUrl(this,
                            AbTestConfig.getConfigValue("KPcQ5Wu",
                                    "http://privacy-api.example/policy/uri?packageName=com.example.browser&countryCode=ALL&languageCode=en_US&versionCode=1&type=7"));
                } else {
                    LinkOpener.openUrl(this, AbTestConfig.getConfigValue("jHURjkf",
                            "http://privacy-api.example/policy/uri?packageName=com.example.browser&countryCode=ALL&languageCode=en_US&versionCode=1&type=7"));
                }
                break;
            case R.id.privacy_third:
                if (NetworkUtils.isNetworkAvailable(appContext)) {
                    LinkOpener.openUrl(this,
                            AbTestConfig.getConfigValue("6aTWVG7",
                                    "http://privacy-api.example/policy/uri?packageName=com.example.browser&countryCode=ALL&languageCode=en_US&versionCode=1&type=9"));
                } else {
                    LinkOpener.openUrl(this,
                            AbTestConfig.getConfigValue("jHgvIyC",
                                    "http://privacy-api.example/policy/uri?packageName=com.example.browser&countryCode=ALL&languageCode=en_US&versionCode=1&type=9"));
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_engine: {
                Intent intent = new Intent(SettingsActivity.this,
                        SearchEngineActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.clear_data:
                Intent preferencesIntent;
                preferencesIntent = new Intent(this,
                        BrowserDataClearActivity.class);
                startActivity(preferencesIntent);
                break;
            // A tap resets both source codes to 1 (settings entry) and turns the switch on. That
            // fires its listener, which starts the set-default flow.
            case R.id.default_browser: {
                if (defaultBrowserManager != null) {
                    DefaultBrowserGuide browserGuide = defaultBrowserManager;
                    browserGuide.clearSource = 1;
                    browserGuide.setSource = 1;
                }
                if (defaultBrowserPref != null) {
                    defaultBrowserPref.setChecked(true);
                }
                break;
            }

            case R.id.voice_search:
                // Any failure to start the external voice search preferences is silently ignored.
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.google.android.googlequicksearchbox"
                            , "com.google.android.voicesearch.VoiceSearchPreferences"));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.download_location: {
                Intent intent = new Intent(this, FileExplorerActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.update: {
                // Starts the update check and logs an update event tagged with the settings
                // source.
                UrlUtils.checkForUpdate(appContext);
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "update");
                bundle.putString("from_source_s", "settings");
                StatsReporter.sendEvent(67262581, bundle);
                break;
            }
            case R.id.about_us: {
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.font_size: {
                Intent intent = new Intent(this, FontSizeSettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.confirm_exit: {
                // Sets the switch to the inverse of the stored value. The listener persists it,
                // and the change is logged here with old and new values.
                boolean confirmOnExit = BrowserSettings.getInstance().confirmOnExit;
                confirmExitPref.setChecked(!confirmOnExit);
                StatsReporter.logBooleanEvent("confirm_on_exit", confirmOnExit, !confirmOnExit);
                break;
            }
            case R.id.clear_history: {
                boolean clearOnExit = BrowserSettings.getInstance().clearCacheOnExit;
                clearHistoryPref.setChecked(!clearOnExit);
                StatsReporter.logBooleanEvent("clear_history", clearOnExit, !clearOnExit);
                break;
            }
            case R.id.notification_bar:
                // Flips against the manager's current notification state, not the switch's own
                // state.
                notificationBarPref.setChecked(!SearchNotifyManager.getInstance(appContext).isSearchNotificationEnabled());
                break;
            case R.id.night_mode:
                Intent intent = new Intent(this, AdjustNightModeBrightnessActivity.class);
                startActivity(intent);
                break;
            case R.id.ad_block:
                Intent adblock = new Intent(this, AdBlockSettingActivity.class);
                startActivity(adblock);
                Bundle values = new Bundle();
                values.putString("name_s", "ad_block");
                values.putString("from_source_s", "settings");
                StatsReporter.sendEvent(67262581, values);
                break;
            case R.id.flash_settings:
                // When the checked package is not installed, only a notice dialog is shown and the
                // flash settings screen is not opened.
                if (!PackageChecker.isPackageInstalled( appContext, "com.adobe.flashplayer")){
                    BottomConfirmDialog.showSimpleNotice(this);
                } else {
                    Intent flashIntent = new Intent(this, FlashSettingsActivity.class);
                    startActivity(flashIntent);
                }
                break;
            case R.id.category_about_text:
                // Tap counter; restarts when the seventh tap comes more than 30 seconds after the first
                if (tapCount == 0) {
                    tapStartTime = System.currentTimeMillis();
                }
                tapCount++;
                // For example, first tap at t = 0 and seventh at t = 31 s resets both fields to
                // zero. A seventh tap at t = 20 s leaves the count at 7, and later taps keep
                // raising it past the value checked here.
                if (tapCount == 7 && System.currentTimeMillis() - tapStartTime > 30 * 1000) {
                    tapStartTime = 0;
                    tapCount = 0;
                }
                break;
            case R.id.input_association:
                inputAssociationPref.setChecked(!BrowserSettings.getInstance().showInputAssociation);
                break;
            case R.id.search_suggestion:
                searchSuggestionPref.setChecked(!BrowserSettings.getInstance().supportInputSuggestion);
                break;
            case R.id.restore_page:
                restorePagePref.setChecked(!BrowserSettings.getInstance().restoreLastWebpage);
                break;
            case R.id.quick_search:
                quickSearchPref.setChecked(!UrlValidator.isQuickSearchEnabled(appContext));
                break;
            case R.id.download_notification:
                downloadNotificationPref.setChecked(!isDownloadNotificationOn());
                break;
            case R.id.page_option:
                pageOptionPref.setChecked(!BrowserSettings.getInstance().desktopModeEnabled);
                break;
            case R.id.force_zoom:
                forceZoomPref.setChecked(!BrowserSettings.getInstance().forceZoom);
                break;
            case R.id.locker_setting: {
                Intent lockerSettings = new Intent(this, LockerSettingActivity.class);
                startActivity(lockerSettings);
                break;
            }
            case R.id.setting_country: {
                // Started from the application context, which Android allows only with
                // FLAG_ACTIVITY_NEW_TASK.
                Intent countrySettings = new Intent(appContext, CountrySettingActivity.class);
                countrySettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(countrySettings);
                break;
            }
            case R.id.language_setting: {
                Intent languageSettings = new Intent(this, LanguageSettingActivity.class);
                startActivity(languageSettings);
                break;
            }
            case R.id.control_center: {
                Intent controlCenterSettings = new Intent(this, GControlCenterActivity.class);
                startActivity(controlCenterSettings);
                break;
            }
            case R.id.privacy_notice: {
                // No network check here; the row is visible only if the network was available in
                // onCreate.
                LinkOpener.openUrl(this,
                        AbTestConfig.getConfigValue("WGQ2YjH",
                                "http://privacy-api.example/policy/uri?packageName=com.example.browser&countryCode=ALL&languageCode=en_US&versionCode=1&type=8"));
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels through ToastUtils whenever the screen stops being visible.
        ToastUtils.cancelLoad(adLoader);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the same cancel again on destruction. removeCallbacksAndMessages(null) then drops
        // every pending callback and message on the guide's handler, and clearing its activity
        // field releases the guide's reference to this activity.
        ToastUtils.cancelLoad(adLoader);
        if (defaultBrowserManager != null) {
            DefaultBrowserGuide browserGuide = defaultBrowserManager;
            if (browserGuide.handler != null) {
                browserGuide.handler.removeCallbacksAndMessages(null);
            }
            browserGuide.activity = null;
        }
    }

    private boolean isDownloadNotificationOn() {
        // Defaults to true when the key has never been written; the download notification listener
        // writes the same key.
        return PrefsReader.getBoolean(appContext, "service_process_sp", "sp_key_is_show_download_notification", true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged, and only for RESULT_OK; no request code changes any state.
        if (resultCode == RESULT_OK) {
            Log.d("SettingsActivity", "onActivityResult: requestCode = " + requestCode);
        }
    }
}
