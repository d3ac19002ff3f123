package unnamed;

import java.lang.reflect.Field;

/**
 * Test helper: Robolectric builds a new Application for every test, but process-wide holders
 * keep the one they were first built with. Tests that go through these holders call reset()
 * in their @Before so each test reads its own preferences and files; it first ends the background
 * work still running, so none of it reaches this test. Tests whose background work would run on
 * into the next test (downloads) call it in their @After too.
 */
public final class Singletons {

    private Singletons() {
    }

    public static void reset() {
        endEarlierWork();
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
        clear(LockerConfig.class, "instance");
        clear(LockerCardFactory.class, "contentView");
        clear(MenuGuideConfig.class, "sInstance");
        clear(OptionMenuGuideController.class, "sInstance");
        clear(DefaultBrowserPrompter.class, "instance");
        clear(AdBlockHostFileManager.class, "instance");
        clear(WeatherLoader.class, "instance");
        clear(com.weathersdk.weather.dao.helper.DaoHelper.class, "instance");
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
        DownloadController.instance = null;
        BookmarkManager.instance = null;
    }

    /**
     * Ends the background work of the tests before, and of this test's Application start-up, so
     * none of it builds a holder around the reset, writes into this test's rows or broadcasts into
     * this test: the Application's start-up threads, the download engine (its thread, then its
     * transfers, which stop as for deleted rows), every task on TaskExecutor's pool, the threads of
     * the holders about to be cleared and the lock screen's card timer.
     */
    private static void endEarlierWork() {
        stopCardTimer();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (startedBy(thread, "com.selvivo.browser.app.SuperBrowserApplication")) {
                end(thread);
            }
        }
        DownloadController engine = DownloadController.instance;
        if (engine != null) {
            engine.context.getContentResolver().unregisterContentObserver(engine.observer);
            end(engine.handler);
            synchronized (engine.downloads) {
                for (DownloadTask task : engine.downloads.values()) {
                    task.deleted = true;
                }
            }
        }
        awaitEarlierTasks();
        if (HistoryManager.instance != null) {
            end(HistoryManager.instance.workHandler);
        }
        if (BookmarkManager.instance != null) {
            end(BookmarkManager.instance.handler);
        }
        SearchManager search = (SearchManager) held(SearchManager.class, "instance");
        if (search != null) {
            end(search.handler);
        }
    }

    /**
     * Takes down the windows the test opened; tests that open the browser screen call it after
     * each test. An answer that a request of the test's screens gets after Robolectric's reset
     * would otherwise lay those screens out while the next test's Application is not yet there,
     * and the browser screen's layout listener asks for the display.
     */
    public static void closeWindows() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Whether the thread runs a task of the class (or of its inner classes) as its own. */
    private static boolean startedBy(Thread thread, String className) {
        StackTraceElement[] frames = thread.getStackTrace();
        return frames.length > 1 && frames[frames.length - 2].getClassName().startsWith(className);
    }

    /** The handler's thread handles what is due, then ends. */
    private static void end(android.os.Handler handler) {
        if (handler != null && handler.getLooper() != android.os.Looper.getMainLooper()) {
            handler.getLooper().quitSafely();
            end(handler.getLooper().getThread());
        }
    }

    /**
     * Waits for the thread to end. One still waiting after five seconds waits for what will never
     * come (a preferences write that Robolectric's reset after its test dropped): it is interrupted.
     */
    private static void end(Thread thread) {
        try {
            thread.join(5000);
            if (thread.isAlive()) {
                thread.interrupt();
                thread.join(10000);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thread.isAlive()) {
            throw new AssertionError(thread + " does not end: " + java.util.Arrays.toString(thread.getStackTrace()));
        }
    }

    /**
     * Waits until every task handed to TaskExecutor's pool so far has ended: new tasks go to a new
     * pool and the old one is shut down once its tasks end. Tasks still running after five seconds
     * wait for what will never come (see end(Thread)): they are interrupted. A test that acts on
     * what a task of its own is still doing calls this first.
     */
    public static void awaitEarlierTasks() {
        try {
            Field field = TaskExecutor.class.getDeclaredField("pool");
            field.setAccessible(true);
            for (int round = 0; round < 10; round++) {
                java.util.concurrent.ThreadPoolExecutor pool =
                        (java.util.concurrent.ThreadPoolExecutor) field.get(TaskExecutor.getInstance());
                if (pool.getLargestPoolSize() == 0) {
                    return;
                }
                field.set(TaskExecutor.getInstance(), new java.util.concurrent.ThreadPoolExecutor(0, Integer.MAX_VALUE,
                        60L, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.SynchronousQueue<Runnable>(),
                        pool.getThreadFactory()));
                pool.shutdown();
                if (!pool.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS)) {
                    pool.shutdownNow();
                    if (!pool.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS)) {
                        throw new AssertionError("TaskExecutor's tasks do not end");
                    }
                }
            }
            // Each round's tasks handed on more tasks.
            throw new AssertionError("TaskExecutor's tasks do not end");
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The card sequence's display timer would start a card walk, on its own thread, in a later test. */
    private static void stopCardTimer() {
        GuideCardSequence cards = (GuideCardSequence) held(GuideCardSequence.class, "instance");
        if (cards != null) {
            cards.onCardDismissed(true);
        }
    }

    /** What the holder's private static field holds. */
    private static Object held(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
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
