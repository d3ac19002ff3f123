/*
 * Each task broadcasts the changed file name through PropDispatcher with AppHolder.app as context;
 * SharedFileTask subclasses then also run ProcessProviderUpdateTask with the same name. The
 * subclasses differ only in which file they name: most fix it in their constructor, while
 * CommonConfigTask, CopyFloatConfigTask and NotifyGlobalConfigTask take it from the caller.
 */
package unnamed;

/**
 * The work done when the cloud replaces one of the app's config files: each task tells the
 * file's readers (PropDispatcher).
 */
public final class PropUpdateTasks {

    static class FileTask implements Runnable {
        final String fileName;

        FileTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // AppHolder.app must be set, as ProcessHooks.init does, before a task runs; while it
            // is null PropDispatcher returns without sending.
            PropDispatcher.dispatch(AppHolder.app, fileName);
        }
    }

    /** A file the main process reads too: its readers there reload (ProcessProvider, through ProcessProviderUpdateTask). */
    static class SharedFileTask extends FileTask {
        SharedFileTask(String fileName) {
            super(fileName);
        }

        @Override
        public void run() {
            // The in-process broadcast goes first, then the name is pushed to UpdateProvider on
            // this same thread.
            super.run();
            new ProcessProviderUpdateTask(fileName).run();
        }
    }

    /**
     * ScheduleUpdateTask and MainScheduleUpdateTask name the same file and so behave identically.
     */
    public static final class ScheduleUpdateTask extends FileTask {
        public ScheduleUpdateTask() {
            super("browser_ma_schedule.prop");
        }
    }

    public static final class MainScheduleUpdateTask extends FileTask {
        public MainScheduleUpdateTask() {
            super("browser_ma_schedule.prop");
        }
    }

    public static final class GlobalConfigTask extends FileTask {
        public GlobalConfigTask() {
            super("browser_global.prop");
        }
    }

    public static final class AlexConfigTask extends FileTask {
        public AlexConfigTask() {
            super("alex.prop");
        }
    }

    /**
     * Shared: the caller's file name also reaches UpdateProvider after the broadcast.
     */
    public static final class CommonConfigTask extends SharedFileTask {
        public CommonConfigTask(String fileName) {
            super(fileName);
        }
    }

    public static final class DownloadAdConfigTask extends FileTask {
        public DownloadAdConfigTask() {
            super("download_apk_ad.prop");
        }
    }

    /**
     * Takes the file name from the caller but, unlike the shared tasks, only broadcasts it.
     */
    public static final class CopyFloatConfigTask extends FileTask {
        public CopyFloatConfigTask(String fileName) {
            super(fileName);
        }
    }

    public static final class NotifyGlobalConfigTask extends SharedFileTask {
        public NotifyGlobalConfigTask(String fileName) {
            super(fileName);
        }
    }

    public static final class LockerDefinedConfigTask extends FileTask {
        public LockerDefinedConfigTask() {
            super("locker_defined_config.prop");
        }
    }

    public static final class LockerRecommendConfigTask extends FileTask {
        public LockerRecommendConfigTask() {
            super("locker_recommend.prop");
        }
    }

    public static final class FeedbackConfigTask extends FileTask {
        public FeedbackConfigTask() {
            super("feedback_config.prop");
        }
    }
}
