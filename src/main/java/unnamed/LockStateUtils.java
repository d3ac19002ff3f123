/*
 * Drives a full-screen lock overlay added straight to the WindowManager. unlock builds the window
 * params once, by SDK level and device quirks, then creates or reuses a LockerMainView and adds
 * it. It can also add a 35dp strip across the top, starts DismissActivity, and keeps the system
 * bars hidden. lock removes the overlay, clears the card caches and records whether it can be
 * restored. checkWindowType picks overlay mode 0 or the fallback locker, mode 1, from the overlay
 * permission. The hidden state sets the overlay GONE during calls, alarms or launched apps without
 * removing it. All state is plain statics with no lock, shared by every caller.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.taldario.battery.activity.LockerMainView;
import com.taldario.common.widget.BaseSuperView;
import com.taldario.locker.activity.DismissActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.greenrobot.eventbus.EventBus;

public class LockStateUtils {

    private static final String TAG = "cgb";

    /**
     * Created on the first unlock and kept for the life of the process. The remove helpers check
     * it for null before touching any view.
     */
    private static WindowManager windowManager;
    /**
     * Chosen once together with windowManager; later calls reuse it.
     */
    private static WindowManager.LayoutParams layoutParams;

    private static LockerMainView mainView;

    /**
     * 0 when the overlay may be drawn, 1 when the fallback locker is used; only checkWindowType
     * sets it.
     */
    private static int windowMode;

    /**
     * When set, unlock shows this view instead of building a new one, then clears the field.
     */
    private static LockerMainView cachedMainView;

    /**
     * True once unlock has added the overlay. restart resets it, and lock uses it to decide
     * restorable, the status strip and whether to dismiss the activity.
     */
    private static boolean mainViewAdded;
    private static boolean restorable;
    /**
     * unlock sets it to 2 and restart sets it to 0; isViewStateReady tests for 2.
     */
    private static int viewState;

    private static boolean enabled = true;
    /**
     * While true, unlock returns at once and lock leaves the card caches alone.
     */
    private static boolean suspended;
    private static boolean lockRequested;

    private static boolean backEventBlocked;

    private static boolean reuseBlocked;

    private static View pendingView;

    private static View backEventView;

    private static View statusBarView;

    public static void unlock(final Context context) {
        try {
            Log.i(TAG, "unLock() called with ====", new RuntimeException());
        }catch (Exception e){

        }
        // A suspended locker never shows the overlay, even on the first call.
        if (suspended) {
            return;
        }
        // The params are built only once, so device checks run a single time per process.
        if (windowManager == null) {

            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            // Above API 24 the window type is TYPE_SYSTEM_ALERT and from 19 to 24 it is
            // TYPE_TOAST; translucent bars are used only from 19 on. For example, API 23 gets
            // TYPE_TOAST with translucent status and navigation, while API 17 gets
            // TYPE_SYSTEM_ALERT with FLAG_LAYOUT_INSET_DECOR.
            if (Build.VERSION.SDK_INT > 24) {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        0, 0,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        ,
                        PixelFormat.TRANSLUCENT);
            } else {
                if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 24) {
                    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            0, 0,
                            WindowManager.LayoutParams.TYPE_TOAST,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN

                            ,
                            PixelFormat.TRANSLUCENT);
                } else if (Build.VERSION.SDK_INT < 19 && Build.VERSION.SDK_INT >= 16) {
                    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            0, 0,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            ,
                            PixelFormat.TRANSLUCENT);
                } else if (Build.VERSION.SDK_INT < 16) {
                    // Below API 16 the window also sets FLAG_FULLSCREEN, since there are no
                    // translucent-bar flags there.
                    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            0, 0,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            ,
                            PixelFormat.TRANSLUCENT);
                }
            }


            Log.i(TAG, "android.os.Build.MODEL=" + android.os.Build.MODEL + "....." + android.os.Build.MANUFACTURER);
            // These device overrides run after the SDK choice, so they replace it. The second one
            // applies only when the SDK level is exactly N.
            if (DeviceCompat.needsAlertWindowType()) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            if (DeviceCompat.needsAlertWindowTypeOnN()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
        }
        Log.i(TAG, "mMainView==" + mainView);
        // Set on every call, even when the overlay is already up.
        enabled = true;

        //移除之前添加的退出界面
        try {
            // Runs before the mainView check, so a leftover back-event view is removed even when
            // no new overlay is added.
            removeBackEventView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Everything below runs only when no overlay is showing, so repeated calls do not stack
        // views.
        if (mainView == null) {
            viewState = 2;


            if(LockerPrefs.getBoolean(context, "sp_key_l_s_b",false)) {
                // The strip is added when the overlay has not been added yet or the strip is
                // missing. It is full width, 35dp tall, placed at the top, and uses the
                // TYPE_SYSTEM_ERROR layer; it is not focusable, and touches outside it go to the
                // windows behind.
                if(!mainViewAdded || statusBarView==null)
                {
                    try {
                            statusBarView = new View(context);
                            WindowManager.LayoutParams params =
                                    new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 35.0F),
                                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                                            PixelFormat.TRANSPARENT);
                            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                            windowManager.addView(statusBarView, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            // A cached view is used once and then released.
            if (cachedMainView != null) {
                mainView = cachedMainView;

                cachedMainView = null;
            } else {
                // reuseBlocked is reset only when a fresh view is built.
                reuseBlocked = false;
                mainView = new LockerMainView(context.getApplicationContext(), (byte) 0);
            }

            try {
                // A view that failed to initialize is dropped with the status strip. The method
                // then returns before the locker is added or the dismiss activity is started.
                if (!mainView.initialized) {
                    mainView = null;
                    removeStatusBarView();
                    return;
                }
                // A failing addView is logged, and the view and strip are dropped so a later call
                // adds them again.
                windowManager.addView(mainView, layoutParams);

            } catch (Exception e) {
                e.printStackTrace();
                mainView = null;
                removeStatusBarView();
                return;
            }
            Log.i(TAG, "==add new mMainView==");
            // The activity is started only when it is not already running, so there is never a
            // second instance.
            if (!DismissActivity.running) {
                DismissActivity.start(context);
            }
            // A freshly added overlay is marked as added and no longer restorable.
            mainViewAdded = true;
            restorable = false;
            // Whenever the system UI visibility changes, for example when the bars come back after
            // a swipe, the flags are applied again.
            mainView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    applySystemUiFlags(mainView);
                }
            });
            applySystemUiFlags(mainView);
        }
    }

    /**
     * Order matters: the dismiss activity goes first, then the card state is cleared unless
     * suspended, and the overlay is removed last.
     */
    public static void lock(Context context) {
        if (mainViewAdded) {
            dismissActivity();
        }

        if (!suspended) {
            // Every card cache is emptied, and CardList.rebuild then keeps only the two pinned
            // cards.
            PrimaryCardHolder.clear();
            SecondaryCardHolder.clear();
            PendingCardCache.clear();
            CardDataProvider.clear();
            CardList.rebuild();
            CardManager.getInstance(context).onCardDismissed(false);
        }

        // Only runs when an overlay exists; otherwise the window state is left as it is.
        if (mainView != null && windowManager != null) {
            try {
                windowManager.removeView(mainView);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The listener is detached even if removeView throws, so the dropped view no
                // longer calls applySystemUiFlags.
                mainView.setOnSystemUiVisibilityChangeListener(null);
            }
            // Cleared even when removal failed, so the next unlock builds and adds a view again.
            mainView = null;
            mainViewHidden = false;


            // Event 339 is posted only after the overlay is gone.
            EventBus.getDefault().post(new EventMessage(339));

            // The strip survives only when the preference is on and unlock had added the overlay.
            // For example, with the preference off it is always removed here.
            if(!LockerPrefs.getBoolean(context,"sp_key_l_s_b",false) || !mainViewAdded) {
                try {
                    if (windowManager != null && statusBarView != null) {
                        windowManager.removeView(statusBarView);
                        statusBarView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // restorable follows mainViewAdded at the moment of removal.
            if (mainViewAdded) {
                restorable = true;
            } else {
                restorable = false;
            }
        }

        // Cleared on every call, whether or not an overlay was showing.
        pendingView = null;
    }

    /**
     * mainViewAdded and viewState are reset before lock runs, so lock marks the overlay as not
     * restorable and removes the strip. Afterwards the delayed task is re-posted at 500ms, and any
     * earlier pending post is removed first so only one runs.
     */
    public static void restart(Context context) {
        mainViewAdded = false;
        viewState = 0;

        lock(context);

        try {
            removeBackEventView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissActivity();
        DelayedTaskRunner runner = DelayedTaskRunner.getInstance(context);
        runner.handler.removeCallbacks(runner.task);
        runner.handler.postDelayed(runner.task, 500);

        // Back events are allowed again once the locker has restarted.
        backEventBlocked = false;
    }

    public static void restartLocker(Context context) {
        restart(context);
    }

    public static boolean isBackEventBlocked() {
        return backEventBlocked;
    }

    public static void blockBackEvent() {
        backEventBlocked = true;
    }

    public static boolean isMainViewAdded() {
        return mainViewAdded;
    }

    public static boolean isRestorable() {
        return restorable;
    }

    public static int getWindowMode() {
        return windowMode;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isSuspended() {
        return suspended;
    }

    public static void setSuspended(boolean suspended) {
        LockStateUtils.suspended = suspended;
    }

    public static void requestLock() {
        lockRequested = true;
    }

    private static synchronized void dismissActivity() {
        DismissActivity.dismiss();
    }

    /**
     * Above API 24 the navigation bar is hidden in sticky immersive mode. From 16 to 24 only
     * layout flags are set, so content is drawn behind the bars without hiding them. Below 16 the
     * bars are only dimmed. For example, API 21 gets LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and
     * LAYOUT_FULLSCREEN.
     */
    public static void applySystemUiFlags(View view) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT > 24) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * removeView can throw here, so callers wrap this method in try; on a throw the field stays
     * set and the next call tries again.
     */
    private static void removeBackEventView() {
        if (windowManager == null || backEventView == null) {
            return;
        }

        Log.i(TAG, "removeBackEventView");
        windowManager.removeView(backEventView);
        backEventView = null;
    }

    /**
     * Unlike removeBackEventView, a failure is swallowed and the field is cleared anyway, so no
     * retry happens.
     */
    private static void removeStatusBarView() {
        if (windowManager == null || statusBarView == null) {
            return;
        }
        try {
            windowManager.removeView(statusBarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        statusBarView = null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static int getAppOpsMode(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return -1;
        }
        Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
        Class appOpsClass = appOpsManager.getClass();
        Class[] paramTypes = new Class[3];
        paramTypes[0] = Integer.TYPE;
        paramTypes[1] = Integer.TYPE;
        paramTypes[2] = String.class;
        try {
            Method method = appOpsClass.getDeclaredMethod("checkOp", paramTypes);
            Object[] checkOpArgs = new Object[3];
            // 24 is the app-op code for drawing over other apps
            checkOpArgs[0] = Integer.valueOf(24);
            // Outside an incoming binder call, getCallingUid returns this process's own uid.
            checkOpArgs[1] = Integer.valueOf(Binder.getCallingUid());
            checkOpArgs[2] = context.getPackageName();
            int mode = (Integer) method.invoke(appOpsManager, checkOpArgs);
            return mode;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * From API 19 to 22 the app-op mode decides, and only mode 1 counts as denied, so -1 counts as
     * allowed. From 23 WindowPermissionChecker decides, and below 19 drawing is always allowed.
     * For example, API 21 with mode 1 sets windowMode to 1.
     */
    public static void checkWindowType(Context context) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int mode = getAppOpsMode(context);
            Log.i(TAG, "checkAndSetWindowType=" + mode);
            ret = !(mode == 1);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = WindowPermissionChecker.canDrawOverlays(context);
        }

        if (!ret) {
            windowMode = 1;
        } else {
            windowMode = 0;
        }
        Log.i(TAG, "WINDOW_MODE=" + windowMode);
    }

    public static void doNothing() {
        // do nothing
    }

    public static void onViewShown(View view) {
        if (view == null) {
            return;
        }

        if (view instanceof BaseSuperView) {
            ((BaseSuperView) view).onShown();
        }
    }

    public static void releaseFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        if (fragment instanceof VisibilityAwareFragment) {
            ((VisibilityAwareFragment) fragment).onRelease();
        }
    }

    public static void setViewVisibility(View view, boolean visible) {
        if (view == null) {
            return;
        }

        if (view instanceof BaseSuperView) {
            ((BaseSuperView) view).setViewVisibleHint(visible);
        }
    }

    public static void setFragmentVisibility(Fragment fragment, boolean visible) {
        if (fragment == null) {
            return;
        }

        if (fragment instanceof VisibilityAwareFragment) {
            ((VisibilityAwareFragment) fragment).onVisibilityChanged(visible);
        }
    }

    /**
     * The permission is checked again on every call, then either the fallback locker or the
     * overlay is shown.
     */
    public static void updateWindowMode(Context context) {
        checkWindowType(context);

        if (windowMode == 1) {
            ClassicLockerHelper.showLocker(context);
        } else if (windowMode == 0) {
            unlock(context);
        }
    }

    /**
     * True while the overlay is attached but GONE.
     */
    private static boolean mainViewHidden;
    /**
     * While true, resumeLocker leaves the overlay hidden.
     */
    private static boolean callActive;

    public static boolean isLockerShowing() {
        return mainView != null;
    }

    public static boolean isLockShowing() {
        return mainView != null;
    }

    /**
     * The locker is up but hidden (a call, an alarm, an app opened from it).
     */
    public static boolean isLockerActive() {
        return mainView != null && mainViewHidden;
    }

    public static boolean isMainViewHidden() {
        return mainViewHidden;
    }

    public static boolean isWindowManagerAttached() {
        return mainView != null && mainViewAdded;
    }

    public static boolean isViewStateReady() {
        return viewState == 2;
    }

    public static int getLockerMode() {
        return windowMode;
    }

    /** 0 while the overlay is up. */
    public static int getLockState() {
        return mainView != null ? 0 : 1;
    }

    public static boolean isLockSupported() {
        return windowMode == 0;
    }

    public static void setCallActive(boolean active) {
        callActive = active;
    }

    public static boolean hasPendingMainView() {
        return pendingView != null;
    }

    public static void removePendingMainView() {
        pendingView = null;
    }

    public static void showLockerWindow(Context context) {
        updateWindowMode(context);
    }

    public static void showMainLocker(Context context) {
        // Only builds a window when none is showing.
        if (mainView == null) {
            updateWindowMode(context);
        }
    }

    /**
     * Removes a hidden locker for good (the screen came on while it was hidden).
     */
    public static void hideLockerWindow(Context context) {
        // lock resets this flag only when a view existed, so it is cleared here for the case where
        // none did.
        lock(context);
        mainViewHidden = false;
    }

    /**
     * Hides the locker without removing it, so the call screen can be seen.
     */
    public static void showLocker(Context context) {
        setMainViewHidden(true);
    }

    public static void resumeLocker(Context context) {
        // During a call the request is ignored, so the overlay stays hidden until a later resume
        // after callActive is set false.
        if (!callActive) {
            setMainViewHidden(false);
        }
    }

    public static void onAlarmAlert() {
        setMainViewHidden(true);
    }

    public static void onExternalActivityLaunched(Context context) {
        setMainViewHidden(true);
    }

    public static void showMainView() {
        setMainViewHidden(false);
    }

    /** Removes the overlay at the user's request (a bar button that leaves the locker). */
    public static void startLock(Context context) {
        lock(context);
    }

    /**
     * Asks the dismiss activity to take the system keyguard away with the locker.
     */
    public static void unlockLocker() {
        DismissActivity.dismissKeyguard = true;
    }

    /**
     * With no overlay the flag is forced false, so a hidden state never outlives the view. GONE
     * keeps the window attached, but it neither draws nor takes touches.
     */
    private static void setMainViewHidden(boolean hidden) {
        if (mainView == null) {
            mainViewHidden = false;
            return;
        }
        mainViewHidden = hidden;
        mainView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
