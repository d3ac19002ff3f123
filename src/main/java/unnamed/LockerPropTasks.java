/*
 * Runnables, one per lock-screen config file, each of which passes its fixed file name and the
 * context it was built with to PropDispatcher.dispatch when run. The subclasses add nothing but
 * the file name, so a new config file needs only another subclass with its name.
 */
package unnamed;

import android.content.Context;

/**
 * The work done when the cloud replaces one of the lock screen's config files: each task tells
 * the file's readers (PropDispatcher).
 */
public final class LockerPropTasks {

    /**
     * A package-private base that holds the context and file name, so each subclass can fix its
     * file without repeating the dispatch code.
     */
    static class FileTask implements Runnable {
        final Context context;
        final String fileName;

        /**
         * The context is kept as given and is used only when run is called.
         */
        FileTask(Context context, String fileName) {
            this.context = context;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // Dispatch happens on whichever thread runs the task; the task does no threading of
            // its own.
            PropDispatcher.dispatch(context, fileName);
        }
    }

    /**
     * Each subclass below fixes one file name, which is passed to PropDispatcher exactly as
     * written, case included.
     */
    public static final class LockerCgTask extends FileTask {
        public LockerCgTask(Context context) {
            super(context, "locker_cg.prop");
        }
    }

    public static final class LockerAdsTask extends FileTask {
        public LockerAdsTask(Context context) {
            super(context, "locker_ads.prop");
        }
    }

    public static final class ResultInterstitialTask extends FileTask {
        public ResultInterstitialTask(Context context) {
            super(context, "locker_loading_result_Interstitial.prop");
        }
    }

    public static final class LockerParamTask extends FileTask {
        public LockerParamTask(Context context) {
            super(context, "locker_param.prop");
        }
    }

    public static final class AnimEndInterstitialTask extends FileTask {
        public AnimEndInterstitialTask(Context context) {
            super(context, "locker_loading_anim_end_Interstitial.prop");
        }
    }

    public static final class BoosterTask extends FileTask {
        public BoosterTask(Context context) {
            super(context, "locker_loading_booster.prop");
        }
    }

    public static final class WeatherTask extends FileTask {
        public WeatherTask(Context context) {
            super(context, "locker_weather.prop");
        }
    }

    /**
     * Only the file name differs here too; se_cd.prop, wglobal.prop, s_p_global.prop and
     * s_l_global.prop lack the locker_ prefix but go through the same dispatch.
     */
    public static final class SeCdTask extends FileTask {
        public SeCdTask(Context context) {
            super(context, "se_cd.prop");
        }
    }

    public static final class WGlobalTask extends FileTask {
        public WGlobalTask(Context context) {
            super(context, "wglobal.prop");
        }
    }

    public static final class UnlockInterstitialTask extends FileTask {
        public UnlockInterstitialTask(Context context) {
            super(context, "locker_unlock_inter.prop");
        }
    }

    public static final class SpGlobalTask extends FileTask {
        public SpGlobalTask(Context context) {
            super(context, "s_p_global.prop");
        }
    }

    public static final class SlGlobalTask extends FileTask {
        public SlGlobalTask(Context context) {
            super(context, "s_l_global.prop");
        }
    }

    public static final class CoexistTask extends FileTask {
        public CoexistTask(Context context) {
            super(context, "locker_coexist.prop");
        }
    }
}
