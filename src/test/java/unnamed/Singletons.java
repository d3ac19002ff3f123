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
        clear(AdBlockHostFileManager.class, "instance");
        clear(WeatherLoader.class, "instance");
        clear(com.weathersdk.weather.dao.helper.DaoHelper.class, "instance");
        stopCardTimer();
        clear(GuideCardSequence.class, "instance");
        clear(LockerManager.class, "instance");
        clear(MillionaireFloatManager.class, "instance");
        clear(FloatWindowManager.class, "windowMap");
        clear(LockerNotificationGuide.class, "instance");
        clear(PermissionGuideManager.class, "instance");
        clear(SearchNotifyManager.class, "instance");
        clear(AuthFeatureRegistry.class, "instance");
        clear(FlashTorch.class, "instance");
        clear(GameParamStore.class, "instance");
        // the torch's auto-off broadcast is built once, for the Application of its time
        clear(com.taldario.util.tools.TorchUtils.class, "closeIntent");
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

    /**
     * Start-up tasks of an earlier test's Application still running on the shared task pool would
     * reach the holders rebuilt for this test: a test that minds calls this before reset(), or
     * before it acts on what a task of its own is still doing (five seconds at most).
     */
    public static void awaitEarlierTasks() {
        try {
            Field field = TaskExecutor.class.getDeclaredField("pool");
            field.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool =
                    (java.util.concurrent.ThreadPoolExecutor) field.get(TaskExecutor.getInstance());
            long end = System.currentTimeMillis() + 5000;
            while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The card sequence's display timer would start a card walk, on its own thread, in a later test. */
    private static void stopCardTimer() {
        try {
            Field field = GuideCardSequence.class.getDeclaredField("instance");
            field.setAccessible(true);
            if (field.get(null) != null) {
                ((GuideCardSequence) field.get(null)).onCardDismissed(true);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
