/*
 * Wraps a news center view inflated into this frame and acts as its request and category listener.
 * It forwards load results to the browser controller and asks the home adapter to recompute the
 * news area height. Clicks open the URL through the controller and log an event, and the
 * permission guide and language settings are opened from here. setController needs a non-null
 * controller, because it immediately asks it for the tab manager that interceptScroll later reads.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garralia.newscenter.NewsCenterView;
import com.mobi.sdk.R;
import com.selvivo.browser.newsfeed.usage.PermissionGuide;
import com.selvivo.browser.settings.languageswitch.LanguageSettingActivity;

public final class NewsCenterLayout extends FrameLayout implements NewsCenterView.NewsRequestCallback, NewsCenterListener {

    public Context context;
    public NewsCenterView newsCenterView;
    private BrowserUiListener controller;
    private TabManager tabManager;
    private HomeRecyclerAdapter homeRecyclerAdapter;

    public final void setHomeRecycleViewAdapter(HomeRecyclerAdapter adapter) {
        this.homeRecyclerAdapter = adapter;
    }

    public final void setController(BrowserUiListener controller) {
        this.controller = controller;
        this.tabManager = this.controller.getTabManager();
    }

    public NewsCenterLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(2130968913, this);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.newsCenterView = (NewsCenterView) findViewById(2131297492);
        // Registers this view for both callback roles; the controller and adapter arrive later, so
        // every callback checks them for null.
        this.newsCenterView.setNewsRequestCallback(this);
        this.newsCenterView.categoryListener = this;
    }

    public final ViewGroup.LayoutParams getNewsCenterLayoutParams() {
        return this.newsCenterView.getLayoutParams();
    }

    public final void setNewsCenterLayoutParams(ViewGroup.LayoutParams params) {
        this.newsCenterView.setLayoutParams(params);
    }

    @Override
    public final void onDataLoaded() {
        if (controller != null) {
            controller.onNewsLoaded(true);
        }
        if (homeRecyclerAdapter != null) {
            homeRecyclerAdapter.updateNewsCenterHeight();
        }
    }

    @Override
    public final void onLoadFailed() {
        if (controller != null) {
            controller.onNewsLoaded(false);
        }
        if (homeRecyclerAdapter != null) {
            homeRecyclerAdapter.updateNewsCenterHeight();
        }
    }

    @Override
    public final boolean interceptScroll() {
        // Scrolling is intercepted only when a tab manager is set and its current tab has newsMode
        // 1; otherwise the result is false.
        return tabManager == null ? false : tabManager.currentTab != null && tabManager.currentTab.newsMode == 1;
    }

    @Override
    public final void onNewsClicked(String url, int fromSource) {
        if (controller != null) {
            controller.openUrl(url);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "news_detail_page");
        bundle.putString("from_source_s", String.valueOf(fromSource));
        // The event is logged even when no controller is set and the URL was therefore not opened.
        Analytics.getInstance("default").logEvent(67240565, bundle);
    }

    @Override
    public final void showPermissionGuide() {
        // The usage access settings open first, then the guide dialog is shown with the app name
        // formatted into its text, and finally the event is reported.
        ToastUtils.openUsageAccessSettings(this.context);
        (new PermissionGuide.Builder(context)).setContent(String.format(context.getString(2131165953),
                new Object[]{context.getString(R.string.app_name)})).setAppIcon(2130838922).setAppName(R.string.app_name).setButton(2131165611).
                setLogger(new PermissionGuide.Logger() {

                }).show();
        Bundle eventParams = new Bundle();
        eventParams.putString("name_s", "show_authorityGuide");
        eventParams.putString("from_source_s", "home_page");
        StatsReporter.sendEvent(67262581, eventParams);
    }

    @Override
    public final void openLanguageSettings() {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public final void onNewsCenterSeen() {
        if (controller != null && controller.isNewsCenterVisible()) {
            // The show count is read and written back plus one only while the controller reports
            // the news center visible; nothing happens without a controller.
            int count = PrefsManager.getInstance(context).showCount;
            PrefsManager.getInstance(context).setShowCount(count + 1);
            controller.onNewsCenterShown();
        }
    }
}
