/*
 * Checks the settings hub against what the rest of the browser reads back. The first test taps
 * each switch row, rebuilds the settings singleton from storage and expects every value inverted,
 * then checks that two rows start their screens. The second sets desktop mode and exit
 * confirmation off, taps their rows, and checks the values in memory and in preferences. It then
 * stores a font size from its slider and opens a new tab to see it take that size and the desktop
 * user agent.
 */
package com.selvivo.browser.settings;

import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;

import com.selvivo.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BrowserSettings;
import unnamed.BrowserTab;
import unnamed.PrefsHelper;
import unnamed.PrefsReader;
import unnamed.Singletons;
import unnamed.UrlValidator;
import unnamed.UserAgentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings rows store what they switch, and the pages opened afterwards follow them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Singletons.reset() drops the cached instances, so each test starts from what is in
        // storage rather than what an earlier test left in memory.
        Singletons.reset();
    }

    /** Each switch row flips what the browser reads on its next start; two rows open their screens. */
    @Test
    public void eachSwitchRowFlipsWhatTheBrowserReads() {
        BrowserSettings before = BrowserSettings.getInstance();
        // The seven entries line up by index with the seven row ids tapped below, which lets the
        // loop name a failure as "row i".
        boolean[] was = {before.supportInputSuggestion, before.showInputAssociation, before.clearCacheOnExit,
                before.restoreLastWebpage, before.forceZoom, UrlValidator.isQuickSearchEnabled(context),
                PrefsReader.getBoolean(context, "service_process_sp", "sp_key_is_show_download_notification", true)};
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int id : new int[]{R.id.search_suggestion, R.id.input_association, R.id.clear_history, R.id.restore_page,
                R.id.force_zoom, R.id.quick_search, R.id.download_notification}) {
            settings.findViewById(id).performClick();
        }
        // Resetting here forces BrowserSettings to be read again, so the check proves the taps
        // were stored and not just set on the old instance.
        Singletons.reset();
        BrowserSettings after = BrowserSettings.getInstance();
        boolean[] now = {after.supportInputSuggestion, after.showInputAssociation, after.clearCacheOnExit,
                after.restoreLastWebpage, after.forceZoom, UrlValidator.isQuickSearchEnabled(context),
                PrefsReader.getBoolean(context, "service_process_sp", "sp_key_is_show_download_notification", true)};
        for (int i = 0; i < was.length; i++) {
            assertEquals("row " + i, !was[i], now[i]);
        }

        settings.findViewById(R.id.locker_setting).performClick();
        assertEquals(com.selvivo.browser.ad.locker.LockerSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.language_setting).performClick();
        assertEquals(com.selvivo.browser.settings.languageswitch.LanguageSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesPersistAndNewPagesFollowThem() {
        // Both switches start off, so a single tap on each row must turn it on.
        BrowserSettings.getInstance().setDesktopMode(context, false);
        BrowserSettings.getInstance().setConfirmOnExit(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.page_option).performClick();
        settings.findViewById(R.id.confirm_exit).performClick();
        assertTrue(BrowserSettings.getInstance().desktopModeEnabled);
        assertTrue(PrefsHelper.getBoolean(context, "sp_key_current_tab_is_desktop_mode", false));
        assertTrue(BrowserSettings.getInstance().confirmOnExit);
        assertTrue(PrefsHelper.getBoolean(BrowserSettings.getInstance().appContext, "sp_key_confirm_on_exit", false));

        // Font size moves in steps of 5 from 80% and is kept when the drag ends.
        FontSizeSettingActivity font = Robolectric.buildActivity(FontSizeSettingActivity.class).setup().get();
        SeekBar bar = font.findViewById(R.id.font_size_seek_bar);
        // Progress 22 is expected to be stored as 105 once the drag ends; setProgress alone ends
        // no drag, so onStopTrackingTouch is called by hand.
        bar.setProgress(22);
        font.onStopTrackingTouch(bar);
        assertEquals(105, PrefsHelper.getInt(context, "sp_key_new_font_size_setting", 100));

        // A new tab reads the stored font size as its text zoom.
        BrowserTab tab = new BrowserTab(settings, false, false, false);
        assertEquals(105, tab.webView.getSettings().getTextZoom());
        Bundle saved = new Bundle();
        saved.putString("currentUrl", "http://news.example/");
        // Restoring while desktop mode is on must give the web view the desktop user agent.
        tab.restoreState(saved, true);
        assertEquals(UserAgentProvider.from(tab.webView).getDesktopUserAgent(),
                tab.webView.getSettings().getUserAgentString());
    }
}
