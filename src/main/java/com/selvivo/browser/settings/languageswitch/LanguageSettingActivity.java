/*
 * Shows a list of news languages from a NewsLanguageLoader, lets the user pick one, and saves the
 * pick in HomeNewsPreferences. In onCreate the activity registers itself as the loader's listener.
 * The loader's callbacks then post messages to UiHandler, which switches between the loading,
 * error and list views. List and error results are held back until one second has passed since the
 * last retry tap. The adapter reads and writes the activity's selection fields directly. Tapping a
 * new row saves its country, language and text, raises a changed flag, clears the channel cache
 * and reloads languages.
 */
package com.selvivo.browser.settings.languageswitch;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralia.newscenter.view.NewsCenterErrorView;
import com.garralia.newscenter.widget.ProgressWheel;
import com.content.incubator.news.requests.bean.NewsLanguageBean;
import com.mopub.mobileads.banner.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.theme.ThemeBaseInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.BrowserSettings;
import unnamed.HomeNewsPreferences;
import unnamed.NewsCenterRequest;
import unnamed.NewsDataManager;
import unnamed.NewsLanguageLoader;
import unnamed.NewsLanguageLoaderCallback;
import unnamed.ThemeHelper;

/**
 * Acts both as the click listener for the error view and as the listener that receives the
 * loader's results.
 */
public class LanguageSettingActivity extends ThemeBaseActivity
        implements View.OnClickListener, NewsLanguageLoader.Listener {

    private Context appContext;
    private ThemeBaseInfo themeInfo;
    /**
     * Read once in onCreate from BrowserSettings, then used for theming the progress wheel, the
     * error view and every row.
     */
    private boolean nightMode = false;
    /**
     * Row currently marked as selected; its select flag is cleared when another row is tapped, so
     * a tap leaves one row marked.
     */
    private NewsLanguageBean selectedLanguage;
    /**
     * Set to -1 until a row is auto-selected or tapped.
     */
    private int selectedPosition = -1;
    /**
     * Lets onBindViewHolder preselect the row matching currentLanguage only once; after the first
     * match it stays false, so later binds don't re-mark that row.
     */
    private boolean shouldAutoSelect = true;
    /**
     * Reused across taps so a new message updates the existing toast instead of creating another
     * one.
     */
    private Toast toast;
    /**
     * Text of the saved language, compared with each row's text both to find the preselected row
     * and to skip saving when the tapped row is already current.
     */
    private String currentLanguage;

    private RecyclerView recyclerView;
    private LanguageAdapter adapter;

    private FrameLayout loadingView;
    private ProgressWheel progressWheel;
    private NewsCenterErrorView errorView;

    /**
     * Created in onCreate; the show callbacks return early while it is still null.
     */
    private UiHandler handler;
    /**
     * Time in milliseconds of the last retry tap on the error view; it stays 0 until then, so
     * results of the first request are posted at once.
     */
    private long lastRequestTime;

    private NewsLanguageLoader languageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968605);
        appContext = getApplicationContext();

        // Night mode uses a fixed dark background colour, while any other mode gets the theme
        // helper's picture background.
        if (BrowserSettings.getInstance().nightMode) {
            findViewById(R.id.ll_language_content).setBackgroundColor(0xff12171a);
        } else {
            ThemeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.ll_language_content),
                    this);
        }
        ThemeHelper.getInstance(appContext).applyStatusBar(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        loadingView = (FrameLayout) findViewById(R.id.loading);
        errorView = (NewsCenterErrorView) findViewById(R.id.news_error_view);

        // Starts in the loading state; messages handled by UiHandler later switch to the list or
        // the error view.
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        adapter = new LanguageAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.setting_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nightMode = BrowserSettings.getInstance().nightMode;
        currentLanguage = HomeNewsPreferences.getInstance(appContext).checkedLanguageText;
        handler = new UiHandler(this);
        errorView.setOnClickListener(this);
        // Copies four fields of the helper's theme into a local ThemeBaseInfo; when the helper has
        // no theme, themeInfo stays null and the default styling below is used.
        ThemeBaseInfo currentTheme = ThemeHelper.getInstance(appContext).theme;
        if (currentTheme != null) {
            themeInfo = new ThemeBaseInfo();
            themeInfo.isDefault = currentTheme.isDefault;
            themeInfo.isFullScreenTheme = currentTheme.isFullScreenTheme;
            themeInfo.isPictureTheme = currentTheme.isPictureTheme;
            themeInfo.startColor = currentTheme.startColor;
        }
        // Progress wheel colour: night mode overrides everything, a default non-picture theme uses
        // its start colour, and any other theme keeps the first colour resource.
        if (themeInfo != null) {
            int mainColor = ContextCompat.getColor(appContext, 2131362077);
            if (nightMode) {
                mainColor = ContextCompat.getColor(appContext, 2131362163);
            } else if (!nightMode && !themeInfo.isPictureTheme && themeInfo.isDefault) {
                mainColor = themeInfo.startColor;
            }
            errorView.applyTheme(nightMode, themeInfo.isDefault, themeInfo.isFullScreenTheme,
                    themeInfo.isPictureTheme);
            progressWheel.applyTheme(nightMode, themeInfo.isDefault, themeInfo.isFullScreenTheme,
                    themeInfo.isPictureTheme, mainColor);
        } else {
            // Without a theme, both views are styled as the default, non-full-screen, non-picture
            // theme.
            errorView.applyTheme(nightMode, true, false, false);
            progressWheel.applyTheme(nightMode, true, false, false,
                    ContextCompat.getColor(appContext, 2131362077));
        }

        // Registers this activity as the listener, then starts the first request; lastRequestTime
        // is not set here, so no delay applies to its results.
        languageLoader = new NewsLanguageLoader(appContext);
        languageLoader.listener = this;
        languageLoader.requestLanguages();
    }

    @Override
    public void showLanguages(List<NewsLanguageBean> languages) {
        // Re-reads the saved language so that preselection in the adapter uses the latest stored
        // value.
        currentLanguage = HomeNewsPreferences.getInstance(appContext).checkedLanguageText;
        if (handler == null) {
            return;
        }
        // keep the loading state visible for at least one second after a retry
        long elapsed = System.currentTimeMillis() - lastRequestTime;
        // Example: a retry at t=5000 with a result at t=5300 gives elapsed 300, so the message is
        // posted with a 700 ms delay. Any pending list message is removed first, so only the
        // newest list is delivered.
        if (elapsed >= 1000) {
            handler.removeMessages(UiHandler.MSG_SHOW_LANGUAGES);
            handler.sendMessage(handler.obtainMessage(UiHandler.MSG_SHOW_LANGUAGES, languages));
        } else {
            handler.removeMessages(UiHandler.MSG_SHOW_LANGUAGES);
            handler.sendMessageDelayed(handler.obtainMessage(UiHandler.MSG_SHOW_LANGUAGES, languages), 1000 - elapsed);
        }
    }

    @Override
    public void showError() {
        if (handler == null) {
            return;
        }
        // Same one-second hold as in showLanguages, so a failed retry keeps the loading view on
        // screen for at least a second before the error appears.
        long elapsed = System.currentTimeMillis() - lastRequestTime;
        if (elapsed >= 1000) {
            handler.removeMessages(UiHandler.MSG_SHOW_ERROR);
            handler.sendEmptyMessage(UiHandler.MSG_SHOW_ERROR);
        } else {
            handler.removeMessages(UiHandler.MSG_SHOW_ERROR);
            handler.sendEmptyMessageDelayed(UiHandler.MSG_SHOW_ERROR, 1000 - elapsed);
        }
    }

    @Override
    public void showLoading() {
        if (handler == null) {
            return;
        }
        // Posted without delay; UiHandler starts a fresh language load and then shows the loading
        // view.
        handler.removeMessages(UiHandler.MSG_SHOW_LOADING);
        handler.sendEmptyMessage(UiHandler.MSG_SHOW_LOADING);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending list or error messages, including delayed ones, so none is handled after
        // destruction; handleMessage also checks the weak reference and isFinishing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        // A retry hides the error view, shows the loading view and records the time that the show
        // callbacks use for the one-second hold.
        if (view.getId() == R.id.news_error_view) {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            languageLoader.requestLanguages();
            lastRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * Built in onCreate, so it uses the main thread's looper and its view changes run on that
     * thread. It holds the activity only weakly, so queued messages don't keep the activity alive.
     */
    static final class UiHandler extends Handler {

        static final int MSG_SHOW_LANGUAGES = 1;
        static final int MSG_SHOW_ERROR = 2;
        static final int MSG_SHOW_LOADING = 3;

        WeakReference<LanguageSettingActivity> activityRef;

        UiHandler(LanguageSettingActivity languageSettingActivity) {
            activityRef = new WeakReference<>(languageSettingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LanguageSettingActivity settingActivity = activityRef.get();
            // Stops early if the activity has been collected or is finishing, so no views of a
            // closing screen are changed.
            if (settingActivity == null || settingActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_LANGUAGES:
                    // The list sent by showLanguages is handed to the adapter as is, and every row
                    // is redrawn.
                    List<NewsLanguageBean> languageList = (List<NewsLanguageBean>) msg.obj;
                    settingActivity.loadingView.setVisibility(View.GONE);
                    settingActivity.errorView.setVisibility(View.GONE);
                    settingActivity.recyclerView.setVisibility(View.VISIBLE);
                    settingActivity.adapter.languages = languageList;
                    settingActivity.adapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_ERROR:
                    settingActivity.loadingView.setVisibility(View.GONE);
                    settingActivity.recyclerView.setVisibility(View.GONE);
                    settingActivity.errorView.setVisibility(View.VISIBLE);
                    break;
                case MSG_SHOW_LOADING:
                    // Creates the loader's data manager and request channel if they are missing,
                    // resets the stored language request time to 0, then loads languages with a
                    // callback bound to the loader.
                    NewsLanguageLoader loader = settingActivity.languageLoader;
                    if (loader.dataManager == null) {
                        loader.dataManager = new NewsDataManager(loader.context);
                    }
                    if (loader.channel == null) {
                        loader.channel = new NewsCenterRequest(loader.context);
                    }
                    HomeNewsPreferences.getInstance(loader.context).writeLong("news_centerlang_request_time", 0L);
                    loader.dataManager.loadLanguages(loader.channel, new NewsLanguageLoaderCallback(loader));
                    settingActivity.loadingView.setVisibility(View.VISIBLE);
                    settingActivity.recyclerView.setVisibility(View.GONE);
                    settingActivity.errorView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Binds one row per language and handles taps; selection state lives in the enclosing
     * activity, not in the adapter.
     */
    final class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<NewsLanguageBean> languages;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageViewHolder(LayoutInflater.from(appContext)
                    .inflate(2130968655, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Preselection: the first bound row whose text equals currentLanguage is marked
            // selected and becomes selectedLanguage; an empty saved text preselects nothing.
            final NewsLanguageBean language = languages.get(position);
            if (!TextUtils.isEmpty(currentLanguage)
                    && TextUtils.equals(language.getText(), currentLanguage) && shouldAutoSelect) {
                language.setSelect(true);
                selectedLanguage = language;
                selectedPosition = position;
                shouldAutoSelect = false;
            }
            if (holder instanceof LanguageViewHolder) {
                LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
                languageHolder.titleView.setText(language.getText());
                // On a tap, the old selection is cleared and the tapped row is marked before the
                // redraw. If the row is already the saved language, the handler stops there and
                // writes nothing.
                languageHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedLanguage != null) {
                            selectedLanguage.setSelect(false);
                        }
                        language.setSelect(true);
                        adapter.notifyDataSetChanged();
                        selectedLanguage = language;
                        selectedPosition = position;
                        if (language == null || TextUtils.equals(language.getText(), currentLanguage)) {
                            return;
                        }
                        // Saves country, language code, the changed flag in memory and in shared
                        // preferences, and the row text. currentLanguage is then updated, so a
                        // second tap on the same row returns early.
                        HomeNewsPreferences.getInstance(appContext).setNewsCountry(language.getCountry());
                        HomeNewsPreferences.getInstance(appContext).setNewsLang(language.getLang());
                        HomeNewsPreferences newsPreferences = HomeNewsPreferences.getInstance(appContext);
                        newsPreferences.languageChanged = true;
                        newsPreferences.preferences.edit().putBoolean("news_center_language_changed", true).apply();
                        HomeNewsPreferences.getInstance(appContext).setCheckedLanguageText(language.getText());
                        currentLanguage = language.getText();
                        SuperBrowserActivity.instanceFlag = true;
                        if (toast == null) {
                            toast = Toast.makeText(appContext, appContext.getString(2131165950), Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(2131165950);
                        }
                        toast.show();
                        // Same lazy creation of the data manager and channel as in UiHandler, but
                        // this load passes a null callback.
                        NewsLanguageLoader loader = languageLoader;
                        if (loader.dataManager == null) {
                            loader.dataManager = new NewsDataManager(loader.context);
                        }
                        if (loader.channel == null) {
                            loader.channel = new NewsCenterRequest(loader.context);
                        }
                        // The channel and the language request time are reset before channels
                        // are requested again for the new language.
                        loader.dataManager.clearChannelCache(loader.channel);
                        HomeNewsPreferences.getInstance(loader.context).writeLong("news_centerlang_request_time", 0L);
                        loader.dataManager.loadLanguages(loader.channel, null);
                    }
                });
                // Text colour and row background depend on night mode; selected rows get the
                // checked icon and other rows the unchecked icon, each tinted for the current
                // mode.
                if (nightMode) {
                    languageHolder.titleView.setTextColor(0xff656978);
                    languageHolder.container.setBackgroundResource(2130837960);
                } else {
                    ThemeHelper.getInstance(appContext).applyTextColor(languageHolder.titleView);
                    languageHolder.container.setBackgroundResource(2130837959);
                }
                if (language.isSelect()) {
                    languageHolder.checkBox.setImageResource(2130837637);
                    if (nightMode) {
                        languageHolder.checkBox.setColorFilter(ContextCompat.getColor(appContext, 2131361851), PorterDuff.Mode.MULTIPLY);
                    } else {
                        ThemeHelper.getInstance(appContext).applyLightIconTint(languageHolder.checkBox);
                    }
                } else {
                    languageHolder.checkBox.setImageResource(2130837638);
                    if (nightMode) {
                        languageHolder.checkBox.setColorFilter(0xff656978);
                    } else {
                        ThemeHelper.getInstance(appContext).applyAltIconColor(languageHolder.checkBox);
                    }
                }
                ThemeHelper.getInstance(appContext).applyBackgroundByMode(languageHolder.container, false);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while languages is still null, so no rows are shown until the first list
            // arrives.
            return languages == null ? 0 : languages.size();
        }

        /**
         * Looks up the row's container, title and check icon once for each inflated row view.
         */
        final class LanguageViewHolder extends RecyclerView.ViewHolder {

            private FrameLayout container;
            private TextView titleView;
            private ImageView checkBox;

            public LanguageViewHolder(View itemView) {
                super(itemView);
                container = (FrameLayout) itemView.findViewById(R.id.fl_container);
                titleView = (TextView) itemView.findViewById(R.id.tv_country_name);
                checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
            }
        }
    }
}
