package unnamed;

import java.lang.reflect.Field;

/**
 * Test helper: Robolectric builds a new Application for every test, but process-wide holders
 * keep the one they were first built with. Tests that go through these holders call reset()
 * in their @Before so each test reads its own preferences and files.
 */
public final class Singletons {

    private Singletons() {
    }

    public static void reset() {
        clear(BrowserSettings.class, "instance");
        clear(AdBlockHosts.class, "sInstance");
        clear(TabStatProvider.class, "helper");
        clear(CopyFloatManager.class, "instance");
        clear(CopyFloatPrefs.class, "instance");
        clear(SearchManager.class, "instance");
        clear(SuggestionManager.class, "instance");
        clear(FeedListManager.class, "instance");
        clear(HomeNewsPreferences.class, "instance");
        clear(HomepageSearchManager.class, "instance");
        clear(HotWordManager.class, "instance");
        clear(CallStateListener.class, "ins");
        clear(NewsVideoRotator.class, "instance");
        clear(LockerCardFactory.class, "contentView");
        clear(MenuGuideConfig.class, "sInstance");
        clear(OptionMenuGuideController.class, "sInstance");
        clear(DefaultBrowserPrompter.class, "instance");
        clear(WeatherLoader.class, "instance");
        clear(com.weathersdk.weather.dao.helper.DaoHelper.class, "instance");
        clear(GuideCardSequence.class, "instance");
        clear(MillionaireFloatManager.class, "instance");
        clear(FloatWindowManager.class, "windowMap");
        clear(LockerNotificationGuide.class, "instance");
        clear(PermissionGuideManager.class, "instance");
        clear(SearchNotifyManager.class, "instance");
        HistoryManager.instance = null;
        DownloadController engine = DownloadController.instance;
        if (engine != null) {
            // The old engine would otherwise still hear this test's download rows and run them too.
            engine.context.getContentResolver().unregisterContentObserver(engine.observer);
            engine.handler.getLooper().quitSafely();
            // Its transfers still running stop as for deleted rows: this test's database has none of them.
            synchronized (engine.downloads) {
                for (DownloadTask task : engine.downloads.values()) {
                    task.deleted = true;
                }
            }
            DownloadController.instance = null;
        }
        BookmarkManager.instance = null;
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
