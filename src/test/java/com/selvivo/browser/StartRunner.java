package com.selvivo.browser;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric as a phone would: Robolectric creates the manifest's
 * Application, then this runner launches the launcher activity (or the activity, service or
 * broadcast named first) and performs the steps given as arguments. After each step it prints the
 * activity in front, the task's open activities (bottom first) and the texts on screen, and saves a
 * PNG of the screen under target/screens/.
 *
 * Arguments: [process:NAME] [activity:CLASS[?EXTRA=VALUE&...] | action:ACTION[@URI] | service:CLASS |
 * broadcast:ACTION] then steps: type:ID_NAME=TEXT, click:ID_NAME, tap:TEXT (the view showing it; _ for a space), notification:TEXT (tap the notification showing it, in its title, text or custom layout), back, broadcast:ACTION,
 * row:TEXT (the list row showing TEXT), scroll:ID_NAME[=PIXELS] (the view's content dragged up, one screen by default),
 * (ID_NAME may be PARENT_ID/ID_NAME where two views on screen share an id),
 * copy:TEXT (to the clipboard), allow:overlay (drawing over other apps), wait:MILLIS,
 * paste (another app pastes: the clipboard's text is printed), received (the outside app last opened prints the extras it got; toasts shown are printed after each step),
 * key:NAME (a key such as BACK or MENU pressed and released, reaching the activity's onKeyDown),
 * battery:LEVEL[,PLUGGED] (the sticky battery broadcast), call:ringing=NUMBER|offhook|idle (the call
 * state), sms:PDU_HEX (a received SMS handed to the locker's service), contact:NUMBER=NAME (a contact), running:PKG[=MB],PKG... (other apps running in the background, holding MB of memory
 * of the phone's 2 GB, 512 MB of which the system holds),
 * insert:content://AUTHORITY/PATH?COLUMN=VALUE&... (another app adds a row through one of the program's providers),
 * app:PKG[=PERMISSION,...] (another app installed, granted those permissions),
 * query:content://AUTHORITY/PATH[#SELECTION] (another app reads one of the program's providers; the rows are printed),
 * newintent:ACTION[@URI][?NAME=VALUE&...] (a new intent to the activity in front),
 * broadcast:ACTION[@URI][?NAME=VALUE&...] (as target or step: a broadcast with data and extras),
 * device (prints the phone's switches: Wi-Fi, hotspot, Bluetooth, mobile data, airplane, ringer, brightness),
 * calendar (the phone's calendar provider is there from then on; prints the calendars, events and reminders it holds),
 * alarm (the next alarm the program set goes off), video (the video playing in the shown page goes full screen, as the renderer
 * asks through the page's chrome client; its view is printed as [video]), cache:BYTES (the web renderer caches BYTES more in
 * the app's cache folder; the folder's size before is printed), seek:ID_NAME=PROGRESS (the user drags the seek bar to PROGRESS),
 * longclick:ID_NAME (the user presses and holds the view), hold:TEXT (the list or grid row showing TEXT held), videos:URL[,URL...] (the page script the program ran last, such as
 * get_v_u.js, finds these videos in the shown page and reports them to the page's LoadUrl object).
 * widget:PROVIDER (the program's widget put on the home screen, shown in a window), wallpaper[:preview] (the live wallpaper set or previewed: its engine draws on a surface shown behind the windows), job:SERVICE (the job scheduler runs the JobService),
 * cloud:FILE (the cloud config service pushes a new FILE to the program's config callbacks).
 * A first argument upgrade starts the program as an install upgraded from an earlier version: the prefs that version left (its install time) are there before the Application starts.
 * With process:NAME
 * (":core", ":tiny" or a full name) the program starts in that process, as Android would start it
 * for a component declared there; without a target only the Application is created there.
 *
 * Step start:CLASS[?EXTRA=VALUE&...] or start:ACTION@URI opens one of the program's activities, as another app would.
 * Step pick:PATH: the other app last opened for a result (a picker) answers with the file PATH.
 * The page in front (its shown web view) plays the renderer's part: js:alert=TEXT, js:confirm=TEXT, js:prompt=TEXT[|DEFAULT], auth:HOST[=REALM], ssl[:URL], geo:ORIGIN, upload[:TYPE] (then pick:PATH), link:URL (a tapped link), press:URL (a link held down).
 * Step keyboard[:PX]: the soft keyboard covers the bottom PX pixels of the front window (half by default; keyboard:0 closes it).
 * Steps network:off|on (the phone loses its connection, or is on Wi-Fi again), sharer:PKG[,PKG...] (apps taking shared text installed) and launcher:legacy (the launcher pins no shortcuts but adds home icons asked by the INSTALL_SHORTCUT broadcast, printed);
 * launcher:shortcut (the user adds the program's shortcut from the launcher's list: the CREATE_SHORTCUT answer is printed).
 * Step script:OBJECT.METHOD[=ARG|ARG...]: the page's script calls the JavaScript interface the program added under OBJECT.
 * Also the steps launch (the launcher again, as a later start from the home screen; data and prefs
 * are kept), offline (the replacement server stops answering, as with no network) and load.
 * Robolectric has no web renderer, so web views never end a page load: load stands in for it and
 * ends the loads pending in the web views in the windows on screen, shown or hidden. It fetches each http(s) URL and calls the
 * view's clients as a phone's WebView would: onPageStarted, shouldInterceptRequest for each src of
 * the page (printed as blocked or passed, not fetched), onReceivedError when the server
 * can't be reached, onReceivedTitle (the page's title, or its address) when it answered,
 * doUpdateVisitedHistory (the page entered in the view's history; after back or forward the
 * entry moved to loads again, after a reload the page shown), onProgressChanged(100), onPageFinished. It draws no page. A file answer (an
 * attachment, or a type other than text, image, JSON or XML) goes to the view's DownloadListener instead.
 * Activities that finish are destroyed, as Android does, so their windows leave the screen.
 * The activity manager's running tasks show one task: the first open activity at its base, the one in front on top.
 * An activity started while a singleTask instance of it is open (or a singleTop one is in front) reaches that instance (onNewIntent).
 * One started for a result hands its result to the activity that was in front when it started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartRunner.ProcessShadow.class, ProcessMemoryShadow.class, StartRunner.BackShadow.class, StartRunner.SurfaceShadow.class, StartRunner.WallpaperShadow.class, StartRunner.KeyboardShadow.class})
public class StartRunner {

    /** Names the process the Application is created in; read before the Application exists. */
    @Implements(Application.class)
    public static class ProcessShadow extends ShadowApplication {
        @Implementation(minSdk = 28)
        protected static String getProcessName() {
            String name = System.getProperty("start.process", "");
            String packageName = android.app.ActivityThread.currentPackageName();
            return name.isEmpty() ? packageName : name.startsWith(":") ? packageName + name : name;
        }

        /** The phone's Android id; with upgrade, the prefs an earlier version left (its install time) are there before onCreate. */
        @Override
        public void callAttach(android.content.Context context) {
            super.callAttach(context);
            // Robolectric attaches a system Application (package android) first, then the program's.
            if (!"android".equals(context.getPackageName())) {
                // A phone has its Android id from the first boot; Robolectric's settings start empty.
                android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0a11d2c3b4a5");
                if (Boolean.getBoolean("start.upgrade")) {
                    context.getSharedPreferences("default", 0).edit().putLong("sp_key_last_update_time",
                            System.currentTimeMillis() - 30L * 24 * 3600 * 1000).commit();
                }
            }
        }
    }

    /**
     * The display behind a SurfaceView: once the view is attached and laid out its surface exists
     * (surfaceCreated, surfaceChanged with the view's size), and each frame locked draws into a
     * bitmap, paced at 60 frames a second as a display's refresh paces them (Robolectric's own
     * holder never creates the surface and gives no canvas).
     */
    @Implements(android.view.SurfaceView.class)
    public static class SurfaceShadow extends org.robolectric.shadows.ShadowSurfaceView {
        /** The surface views attached, for the screen shots. */
        static final List<View> attached = new java.util.concurrent.CopyOnWriteArrayList<>();
        private final DisplayHolder holder = new DisplayHolder();

        @Implementation
        protected android.view.SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        protected void onAttachedToWindow() {
            final View view = realView;
            attached.add(view);
            view.post(new Runnable() {
                @Override
                public void run() {
                    holder.frame = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                    for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
                        callback.surfaceCreated(holder);
                    }
                    holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            });
        }
    }

    static class DisplayHolder extends org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder {
        volatile Bitmap frame;
        /** The last frame posted, as the display shows it. */
        volatile Bitmap posted;

        @Override
        public Canvas lockCanvas() {
            return frame == null ? null : new Canvas(frame);
        }

        @Override
        public Canvas lockCanvas(android.graphics.Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted = frame.copy(Bitmap.Config.ARGB_8888, false);
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Back as Android handles it when the activity leaves it to Activity.onBackPressed: the
     * activity's own finish() runs (Robolectric's default marks it finished without calling it).
     */
    /**
     * The soft keyboard: Robolectric takes a window's visible frame from the display's size, so the display's size
     * leaves out the keyboard's height while it is open.
     */
    @Implements(android.view.Display.class)
    public static class KeyboardShadow extends org.robolectric.shadows.ShadowDisplay {
        /** The keyboard's height in pixels; 0 while it is closed. */
        public static int height;
        @org.robolectric.annotation.RealObject
        private android.view.Display display;

        @Implementation
        protected void getRectSize(android.graphics.Rect outRect) {
            org.robolectric.util.reflector.Reflector.reflector(DisplayReflector.class, display).getRectSize(outRect);
            outRect.bottom -= height;
        }

        @org.robolectric.util.reflector.ForType(android.view.Display.class)
        interface DisplayReflector {
            @org.robolectric.util.reflector.Direct
            void getRectSize(android.graphics.Rect outRect);
        }
    }

    @Implements(Activity.class)
    public static class BackShadow extends org.robolectric.shadows.ShadowActivity {
        @org.robolectric.annotation.RealObject
        private Activity real;

        @Implementation
        @Override
        protected void onBackPressed() {
            if (!real.getFragmentManager().popBackStackImmediate()) {
                real.finish();
            }
        }

        /**
         * Robolectric's recreate needs the new instance's first frame at once: frames, which otherwise
         * wait for time to pass, come straight away (a pending one first) until it is done.
         */
        @Implementation
        @Override
        protected void recreate() {
            android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
            main.post(() -> {
                org.robolectric.shadows.ShadowChoreographer.setPaused(false);
                long due = org.robolectric.shadows.ShadowChoreographer.getNextVsyncTimeNanos() - android.os.SystemClock.uptimeNanos();
                if (due > 0) {
                    org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofNanos(due));
                }
            });
            super.recreate();
            main.post(() -> org.robolectric.shadows.ShadowChoreographer.setPaused(true));
        }
    }

    /** The phone's contacts (step contact:): a lookup by number answers the name and a photo entry, the list all. */
    public static class Contacts extends android.content.ContentProvider {
        static final java.util.Map<String, String> names = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            if ("/data/phones".equals(uri.getPath())) {
                // The contact list: each contact's name and number, in the columns asked for.
                android.database.MatrixCursor list = new android.database.MatrixCursor(projection);
                for (java.util.Map.Entry<String, String> contact : names.entrySet()) {
                    list.addRow(new Object[]{contact.getValue(), contact.getKey()});
                }
                return list;
            }
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"display_name", "photo_uri"});
            String name = names.get(uri.getLastPathSegment());
            if (name != null) {
                cursor.addRow(new Object[]{name, "content://com.android.contacts/contacts/" + uri.getLastPathSegment() + "/photo"});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's calendar (step calendar): its calendars, events and reminders tables, each row
     * with an _id; a query answers a table's rows, a delete by id removes one.
     */
    public static class Calendar extends android.content.ContentProvider {
        static final java.util.Map<String, List<android.content.ContentValues>> tables = new java.util.TreeMap<>();
        static boolean there;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<android.content.ContentValues> rows = tables.getOrDefault(uri.getPathSegments().get(0), new ArrayList<>());
            java.util.Set<String> columns = new java.util.LinkedHashSet<>(java.util.Collections.singleton("_id"));
            for (android.content.ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns.toArray(new String[0]));
            for (android.content.ContentValues row : rows) {
                List<Object> values = new ArrayList<>();
                for (String column : columns) {
                    values.add(row.get(column));
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            List<android.content.ContentValues> rows = tables.computeIfAbsent(uri.getPathSegments().get(0), table -> new ArrayList<>());
            long id = rows.isEmpty() ? 1 : rows.get(rows.size() - 1).getAsLong("_id") + 1;
            android.content.ContentValues row = new android.content.ContentValues(values);
            row.put("_id", id);
            rows.add(row);
            return android.content.ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            List<android.content.ContentValues> rows = tables.getOrDefault(uri.getPathSegments().get(0), new ArrayList<>());
            int before = rows.size();
            rows.removeIf(row -> uri.getPathSegments().size() > 1 && row.getAsLong("_id") == Long.parseLong(uri.getLastPathSegment()));
            return before - rows.size();
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The system's wallpaper surface for an engine (step wallpaper): a surface of the screen's size whose posted frame
     * the screen shots show behind the windows; the engine is the home screen's, or a preview's.
     */
    @Implements(android.service.wallpaper.WallpaperService.Engine.class)
    public static class WallpaperShadow {
        static volatile DisplayHolder shown;
        static boolean preview;
        final DisplayHolder holder = new DisplayHolder();

        @Implementation
        protected android.view.SurfaceHolder getSurfaceHolder() {
            return holder;
        }

        @Implementation
        protected boolean isPreview() {
            return preview;
        }
    }

    private android.service.wallpaper.WallpaperService wallpaperService;

    /** The test runs in Robolectric's own class loader, so the arguments come as a property. */
    private final String[] steps = System.getProperty("start.steps", "").isEmpty()
            ? new String[0] : System.getProperty("start.steps").split("\u0001");

    public static void main(String[] args) {
        if (args.length > 0 && args[0].startsWith("process:")) {
            System.setProperty("start.process", args[0].substring(8));
            args = java.util.Arrays.copyOfRange(args, 1, args.length);
        } else if (args.length > 0 && args[0].equals("upgrade")) {
            System.setProperty("start.upgrade", "true");
            args = java.util.Arrays.copyOfRange(args, 1, args.length);
        }
        System.setProperty("start.steps", String.join("\u0001", args));
        Result result = new JUnitCore().run(StartRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<Activity> activities = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private int shot;
    /** Toasts already printed. */
    private int toastsSeen;
    /** The charger state of the last battery: step (0: unplugged, as the phone starts). */
    private int pluggedBefore;

    @Test
    public void run() throws Exception {
        System.out.println("replacement server on port " + replacement.ReplacementServer.start());
        // Frames come as time passes (in settle and wait), so that an endless animation can't keep
        // the main looper busy while an activity is brought up.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // One SIM: the data subscription answers through the phone's telephony manager.
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app.getSystemService("phone");
        shadowOf(tm).setTelephonyManagerForSubscriptionId(android.telephony.SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        // Bluetooth off (Robolectric's adapter starts in no state a phone has); a camera with a flash, as phones have.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setState(android.bluetooth.BluetoothAdapter.STATE_OFF);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
        System.out.println("application: " + app.getClass().getName() + " in process "
                + Application.getProcessName() + ", onCreate ended");
        int first = 0;
        String target = steps.length > 0 ? steps[0] : "";
        if (target.startsWith("activity:")) {
            launch(withExtras(new Intent().setClassName(app, target.substring(9).split("\\?", 2)[0]), target));
            first = 1;
        } else if (target.startsWith("action:")) {
            // action:ACTION[@URI]: an implicit intent, resolved through the manifest as a launcher would.
            String[] parts = target.substring(7).split("@", 2);
            Intent intent = new Intent(parts[0]).setPackage(app.getPackageName());
            if (parts.length > 1) {
                intent.setData(android.net.Uri.parse(parts[1]));
            }
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no activity in the manifest answers " + intent);
            }
            launch(intent.setClassName(app, found.get(0).activityInfo.name));
            first = 1;
        } else if (target.startsWith("service:")) {
            // Kept with the services the program starts itself, so a later start reaches the same instance.
            startService(new Intent().setClassName(app, target.substring(8)));
            first = 1;
        } else if (target.startsWith("broadcast:")) {
            perform(target);
            first = 1;
        } else if (!System.getProperty("start.process", "").isEmpty()) {
            System.out.println("no target: only the Application starts in this process");
        } else {
            launchLauncher();
        }
        settle();
        report("start");
        for (int i = first; i < steps.length; i++) {
            perform(steps[i]);
            settle();
            report(steps[i]);
        }
    }

    private void perform(String step) throws Exception {
        Activity front = front();
        if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            TextView view = (TextView) find(parts[0]);
            view.requestFocus();
            view.setText(parts.length > 1 ? parts[1] : "");
            if (view instanceof EditText) {
                ((EditText) view).setSelection(view.length());
            }
        } else if (step.startsWith("click:")) {
            View view = find(step.substring(6));
            if (!view.performClick()) {
                view.callOnClick();
            }
        } else if (step.startsWith("longclick:")) {
            find(step.substring(10)).performLongClick();
        } else if (step.startsWith("hold:")) {
            // hold:TEXT: the list or grid row showing TEXT is pressed and held (the list's item long click).
            View view = shownText(step.substring(5));
            while (view != null && !(view.getParent() instanceof android.widget.AdapterView)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view == null) {
                throw new IllegalArgumentException("no row on screen with text " + step.substring(5));
            }
            view.performLongClick();
        } else if (step.startsWith("tap:")) {
            // The shown view with exactly this text, topmost window first (for views with no id, such as popup items).
            View view = shownText(step.substring(4));
            if (view == null) {
                throw new IllegalArgumentException("no view on screen with text " + step.substring(4));
            }
            if (!view.performClick()) {
                view.callOnClick();
            }
        } else if (step.startsWith("row:")) {
            // row:TEXT: the list row showing TEXT is tapped: the list's item click, or the nearest clickable parent.
            View view = shownText(step.substring(4));
            while (view != null && !(view.getParent() instanceof android.widget.AdapterView) && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view == null) {
                throw new IllegalArgumentException("no row on screen with text " + step.substring(4));
            }
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else if (step.startsWith("scroll:")) {
            // scroll:ID_NAME[=PIXELS]: the user drags the view's content up by PIXELS (default one screen).
            String[] parts = step.substring(7).split("=", 2);
            View view = find(parts[0]);
            view.scrollBy(0, parts.length > 1 ? Integer.parseInt(parts[1]) : view.getResources().getDisplayMetrics().heightPixels);
        } else if (step.startsWith("notification:")) {
            // The user taps the notification whose title or text holds TEXT (or a view of its custom layout shows it): its content intent is sent.
            String text = step.substring(13).replace('_', ' ');
            android.app.Notification tapped = null;
            for (android.app.Notification shown : shadowOf((android.app.NotificationManager) RuntimeEnvironment
                    .getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                if (String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).contains(text)
                        || String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).contains(text)
                        || shown.contentView != null && findText(shown.contentView.apply(RuntimeEnvironment.getApplication(), null), text) != null) {
                    tapped = shown;
                }
            }
            if (tapped == null) {
                throw new IllegalArgumentException("no notification shows " + text);
            }
            // A broadcast goes to the manifest receivers whose filters answer it, data included, as
            // Android delivers it (Robolectric's own delivery drops the data part of manifest filters).
            Intent sent = shadowOf(tapped.contentIntent).getSavedIntent();
            List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(sent, 0);
            if (!tapped.contentIntent.isBroadcast() || receivers.isEmpty()) {
                tapped.contentIntent.send();
            }
            for (ResolveInfo receiver : tapped.contentIntent.isBroadcast() ? receivers : new ArrayList<ResolveInfo>()) {
                ((android.content.BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor()
                        .newInstance()).onReceive(RuntimeEnvironment.getApplication(), sent);
            }
        } else if (step.equals("back")) {
            if (front != null) {
                front.onBackPressed();
            }
        } else if (step.startsWith("key:")) {
            // key:NAME (BACK, MENU, ENTER...): pressed and released in the window in front (the activity,
            // or a dialog or popup over it), through its own key handling; a window the press opened gets the release.
            int code = android.view.KeyEvent.keyCodeFromString("KEYCODE_" + step.substring(4).toUpperCase());
            for (int action = android.view.KeyEvent.ACTION_DOWN; action <= android.view.KeyEvent.ACTION_UP; action++) {
                List<View> windows = roots();
                windows.get(windows.size() - 1).dispatchKeyEvent(new android.view.KeyEvent(action, code));
            }
        } else if (step.startsWith("broadcast:")) {
            // broadcast:ACTION[@URI][?NAME=VALUE&...]: the system or another app sends it, with data and extras.
            String[] parts = step.substring(10).split("\\?", 2)[0].split("@", 2);
            Intent intent = withExtras(new Intent(parts[0]), step);
            for (String key : intent.getExtras() == null ? new java.util.HashSet<String>() : intent.getExtras().keySet()) {
                if (intent.getStringExtra(key) != null) {
                    intent.putExtra(key, android.net.Uri.decode(intent.getStringExtra(key))); // %26 for an & inside a value
                }
            }
            if (parts.length > 1) {
                // Manifest receivers whose filters name a data scheme get it as Android delivers it
                // (Robolectric's own delivery drops the data part of manifest filters).
                intent.setData(android.net.Uri.parse(parts[1]));
                for (ResolveInfo receiver : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0)) {
                    ((android.content.BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor()
                            .newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
                }
            }
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        } else if (step.startsWith("copy:")) {
            // Another app copies the text to the clipboard.
            ((android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService("clipboard"))
                    .setPrimaryClip(android.content.ClipData.newPlainText("", step.substring(5)));
        } else if (step.equals("paste")) {
            // Another app pastes what the clipboard holds.
            android.content.ClipData clip = ((android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService("clipboard")).getPrimaryClip();
            System.out.println("pasted: " + (clip == null ? "(nothing)" : clip.getItemAt(0).getText()));
        } else if (step.equals("received")) {
            // The outside app last opened reads the extras of the intent it got.
            System.out.println("received: " + (outside == null ? "(nothing)" : outside.getAction() + " " + outside.getExtras()));
        } else if (step.equals("allow:overlay")) {
            // The user allows the program to draw over other apps.
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        } else if (step.startsWith("battery:")) {
            // battery:LEVEL[,PLUGGED]: the sticky battery broadcast (PLUGGED 1 = AC, 2 = USB, 0 = unplugged).
            String[] parts = (step.substring(8) + ",0").split(",");
            int plugged = Integer.parseInt(parts[1]);
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("level", Integer.parseInt(parts[0])).putExtra("scale", 100).putExtra("plugged", plugged)
                    .putExtra("status", plugged > 0 ? 2 : 3).putExtra("temperature", 300).putExtra("present", true));
            if ((plugged > 0) != (pluggedBefore > 0)) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(plugged > 0
                        ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
            }
            pluggedBefore = plugged;
        } else if (step.startsWith("call:")) {
            // call:ringing=NUMBER, call:offhook, call:idle: the phone's call state changes.
            String[] parts = step.substring(5).split("=", 2);
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    RuntimeEnvironment.getApplication().getSystemService("phone");
            shadowOf(tm).setCallState(java.util.Arrays.asList("idle", "ringing", "offhook").indexOf(parts[0]),
                    parts.length > 1 ? parts[1] : null);
        } else if (step.startsWith("sms:")) {
            // sms:PDU_HEX: a received SMS (a GSM deliver PDU) handed to the locker's service, as the phone's SMS receiver does.
            String hex = step.substring(4);
            byte[] pdu = new byte[hex.length() / 2];
            for (int i = 0; i < pdu.length; i++) {
                pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            startService(new Intent("ACTION_SERVICE_ON_SMS_RECEIVE_MSG").putExtra("pdus", new Object[]{pdu})
                    .setClassName(RuntimeEnvironment.getApplication(), "com.taldario.battery.ChargingCoreService"));
        } else if (step.startsWith("contact:")) {
            // contact:NUMBER=NAME: the phone's contacts hold NAME (with a photo entry) for NUMBER.
            String[] parts = step.substring(8).split("=", 2);
            if (Contacts.names.isEmpty()) {
                Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
            }
            Contacts.names.put(parts[0], parts[1]);
        } else if (step.equals("device")) {
            // device: the phone's switches as its own settings screens would show them (the control bar shows only icons).
            Application app = RuntimeEnvironment.getApplication();
            android.content.ContentResolver settings = app.getContentResolver();
            android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService("audio");
            Object apState;
            try {
                apState = android.net.wifi.WifiManager.class.getMethod("getWifiApState").invoke(app.getSystemService("wifi"));
            } catch (ReflectiveOperationException e) {
                apState = "no hotspot switch";
            }
            System.out.println("device: wifi " + ((android.net.wifi.WifiManager) app.getSystemService("wifi")).isWifiEnabled()
                    + ", hotspot " + apState
                    + ", bluetooth " + android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled()
                    + ", mobile data " + ((android.telephony.TelephonyManager) app.getSystemService("phone")).isDataEnabled()
                    + ", airplane " + android.provider.Settings.Global.getInt(settings, "airplane_mode_on", 0)
                    + ", ringer mode " + audio.getRingerMode() + " (2 normal, 1 vibrate, 0 silent)"
                    + ", vibrate when ringing " + android.provider.Settings.System.getInt(settings, "vibrate_when_ringing", 0)
                    + ", brightness " + android.provider.Settings.System.getInt(settings, "screen_brightness", -1)
                    + ", brightness mode " + android.provider.Settings.System.getInt(settings, "screen_brightness_mode", 0)
                    + " (1 automatic)");
            // The torch is the flash of the camera the program holds open.
            android.hardware.Camera camera = unnamed.FlashTorch.getInstance(app).camera;
            System.out.println("device: torch " + (camera == null ? "off (no camera open)" : camera.getParameters().getFlashMode()));
        } else if (step.equals("calendar")) {
            // calendar: the phone's calendar app is there (its provider, from the first time) and shows what it holds.
            if (!Calendar.there) {
                Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
                Calendar.there = true;
            }
            for (java.util.Map.Entry<String, List<android.content.ContentValues>> table : Calendar.tables.entrySet()) {
                for (android.content.ContentValues row : table.getValue()) {
                    System.out.println("calendar: " + table.getKey() + " " + row);
                }
            }
        } else if (step.startsWith("running:")) {
            // running:PKG[=MB],PKG...: other apps' processes running in the background, with the memory each holds.
            List<android.app.ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
            ProcessMemoryShadow.PSS_KB.clear();
            for (String app : step.substring(8).split(",")) {
                String pkg = app.split("=", 2)[0];
                if (app.contains("=")) {
                    ProcessMemoryShadow.PSS_KB.put(processes.size() + 2, Integer.parseInt(app.split("=", 2)[1]) * 1024);
                }
                processes.add(new android.app.ActivityManager.RunningAppProcessInfo(pkg, processes.size() + 2, new String[]{pkg}));
                // An app that runs is installed (its name and icon come from the package manager).
                android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
                installed.packageName = pkg;
                installed.applicationInfo = new android.content.pm.ApplicationInfo();
                installed.applicationInfo.packageName = pkg;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg,
                        RuntimeEnvironment.getApplication().getDrawable(android.R.drawable.sym_def_app_icon));
            }
            shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService("activity"))
                    .setProcesses(processes);
        } else if (step.startsWith("query:")) {
            // query:content://AUTHORITY/PATH[#SELECTION]: another app reads one of the program's providers; the rows are printed.
            String[] parts = step.substring(6).split("#", 2);
            android.database.Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(android.net.Uri.parse(parts[0]), null, parts.length > 1 ? parts[1] : null, null, null);
            System.out.println("query: " + (rows == null ? "no cursor" : android.database.DatabaseUtils.dumpCursorToString(rows)));
            if (rows != null) {
                rows.close();
            }
        } else if (step.startsWith("app:")) {
            // app:PKG[=PERMISSION,...]: another app is installed on the phone, granted those permissions.
            String[] parts = step.substring(4).split("=", 2);
            android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
            other.packageName = parts[0];
            other.applicationInfo = new android.content.pm.ApplicationInfo();
            other.applicationInfo.packageName = parts[0];
            other.requestedPermissions = parts.length > 1 ? parts[1].split(",") : new String[0];
            other.requestedPermissionsFlags = new int[other.requestedPermissions.length];
            java.util.Arrays.fill(other.requestedPermissionsFlags, android.content.pm.PackageInfo.REQUESTED_PERMISSION_GRANTED);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        } else if (step.startsWith("insert:")) {
            // insert:content://AUTHORITY/PATH?COLUMN=VALUE&...: another app adds a row through one of the program's providers.
            android.net.Uri uri = android.net.Uri.parse(step.substring(7));
            android.content.ContentValues values = new android.content.ContentValues();
            for (String name : uri.getQueryParameterNames()) {
                values.put(name, uri.getQueryParameter(name));
            }
            System.out.println("inserted: " + RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(uri.buildUpon().clearQuery().build(), values));
        } else if (step.startsWith("start:")) {
            // start:CLASS[?EXTRA=VALUE&...] or start:ACTION@URI: another app or a notification opens one of the program's activities.
            Application app = RuntimeEnvironment.getApplication();
            String[] parts = step.substring(6).split("@", 2);
            Intent intent = parts.length > 1 ? new Intent(parts[0], android.net.Uri.parse(parts[1])).setPackage(app.getPackageName())
                    : withExtras(new Intent().setClassName(app, parts[0].split("\\?", 2)[0]), step);
            if (parts.length > 1) {
                intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
            }
            if (!toOpenInstance(intent)) {
                launch(intent);
            }
        } else if (step.startsWith("pick:")) {
            // pick:PATH: the outside app last opened for a result (a picker, the camera) answers with the file PATH.
            shadowOf(outsideCaller).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(step.substring(5)))));
        } else if (step.startsWith("newintent:")) {
            // newintent:ACTION[@URI][?NAME=VALUE&...]: the activity in front gets a new intent
            // (onNewIntent); true and false go as booleans.
            String[] parts = step.substring(10).split("\\?", 2)[0].split("@", 2);
            Intent intent = withExtras(new Intent(parts[0]), step);
            if (parts.length > 1) {
                intent.setData(android.net.Uri.parse(parts[1]));
            }
            for (String key : intent.getExtras() == null ? new java.util.HashSet<String>() : intent.getExtras().keySet()) {
                if ("true".equals(intent.getStringExtra(key)) || "false".equals(intent.getStringExtra(key))) {
                    intent.putExtra(key, Boolean.parseBoolean(intent.getStringExtra(key)));
                }
            }
            for (ActivityController<? extends Activity> controller : controllers) {
                if (controller.get() == front) {
                    controller.newIntent(intent);
                }
            }
        } else if (step.equals("alarm")) {
            // alarm: the time of the next alarm the program set comes, and the alarm goes off.
            android.app.AlarmManager alarms = (android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService("alarm");
            shadowOf(alarms).fireAlarm(java.util.Objects.requireNonNull(shadowOf(alarms).peekNextScheduledAlarm(), "no alarm set"));
        } else if (step.startsWith("js:")) {
            // js:alert=TEXT, js:confirm=TEXT, js:prompt=TEXT[|DEFAULT] (_ for a space): the page in front opens a JS dialog
            // through its view's chrome client, as a renderer does; the page's answer is printed when it comes.
            String[] parts = step.substring(3).split("=", 2);
            String[] text = (parts.length > 1 ? parts[1].replace('_', ' ') : "").split("\\|", 2);
            android.webkit.WebView web = pageView();
            android.webkit.JsResult.ResultReceiver answer = result -> System.out.println("js: the page's " + parts[0] + " got "
                    + (result.getResult() ? "OK" : "cancel") + (result instanceof android.webkit.JsPromptResult
                    ? " with " + ((android.webkit.JsPromptResult) result).getStringResult() : ""));
            boolean taken = "alert".equals(parts[0]) ? web.getWebChromeClient().onJsAlert(web, web.getUrl(), text[0], new android.webkit.JsResult(answer))
                    : "confirm".equals(parts[0]) ? web.getWebChromeClient().onJsConfirm(web, web.getUrl(), text[0], new android.webkit.JsResult(answer))
                    : web.getWebChromeClient().onJsPrompt(web, web.getUrl(), text[0], text.length > 1 ? text[1] : "", new android.webkit.JsPromptResult(answer));
            System.out.println("js: " + parts[0] + (taken ? " taken by the program" : " left to the WebView"));
        } else if (step.startsWith("auth:")) {
            // auth:HOST[=REALM]: the page's server asks for a user name and password (none stored in the WebView).
            String[] parts = step.substring(5).split("=", 2);
            android.webkit.WebView web = pageView();
            web.getWebViewClient().onReceivedHttpAuthRequest(web, new android.webkit.HttpAuthHandler() {
                @Override
                public void proceed(String user, String password) {
                    System.out.println("auth: the server got " + user + " / " + password);
                }

                @Override
                public void cancel() {
                    System.out.println("auth: the request was cancelled");
                }
            }, parts[0], parts.length > 1 ? parts[1] : "");
        } else if (step.equals("ssl") || step.startsWith("ssl:")) {
            // ssl[:URL]: the page's certificate (for URL, default the page's) is not trusted; the answer and any toast are printed.
            android.webkit.WebView web = pageView();
            web.getWebViewClient().onReceivedSslError(web, new android.webkit.SslErrorHandler() {
                @Override
                public void proceed() {
                    System.out.println("ssl: the load goes on");
                }

                @Override
                public void cancel() {
                    System.out.println("ssl: the load was cancelled");
                }
            }, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, new android.net.http.SslCertificate("test", "unknown", "", ""),
                    step.startsWith("ssl:") ? step.substring(4) : web.getUrl()));
            System.out.println("ssl: toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } else if (step.startsWith("geo:")) {
            // geo:ORIGIN: the page asks for the phone's location; the program's answer is printed.
            android.webkit.WebView web = pageView();
            web.getWebChromeClient().onGeolocationPermissionsShowPrompt(step.substring(4), (origin, allow, retain) ->
                    System.out.println("geo: " + origin + (allow ? " allowed" : " refused") + (retain ? ", remembered" : "")));
        } else if (step.equals("upload") || step.startsWith("upload:")) {
            // upload[:TYPE]: a file input of the page (accepting TYPE, default any) is tapped; pick:PATH answers the
            // picker the program opens, and the files the page gets are printed.
            final String type = step.startsWith("upload:") ? step.substring(7) : "*/*";
            android.webkit.WebView web = pageView();
            boolean taken = web.getWebChromeClient().onShowFileChooser(web, files -> System.out.println("upload: the page got "
                    + java.util.Arrays.toString(files)), new android.webkit.WebChromeClient.FileChooserParams() {
                public int getMode() { return MODE_OPEN; }
                public String[] getAcceptTypes() { return new String[]{type}; }
                public boolean isCaptureEnabled() { return false; }
                public CharSequence getTitle() { return null; }
                public String getFilenameHint() { return null; }
                public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type); }
            });
            System.out.println("upload: " + (taken ? "taken by the program" : "left to the WebView"));
        } else if (step.startsWith("script:")) {
            // script:OBJECT.METHOD[=ARG|ARG...]: the page's script calls a method of the JavaScript interface the program
            // added to the page's view under OBJECT; each ARG is converted to the method's parameter type, the answer printed.
            String[] parts = step.substring(7).split("=", 2);
            String[] name = parts[0].split("\\.", 2);
            String[] args = parts.length > 1 ? parts[1].split("\\|", -1) : new String[0];
            Object bridge = java.util.Objects.requireNonNull(shadowOf(pageView()).getJavascriptInterface(name[0]), "no interface " + name[0]);
            for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(name[1]) && method.getParameterCount() == args.length
                        && method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = method.getParameterTypes()[i];
                        values[i] = type == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : type == int.class ? (Object) Integer.parseInt(args[i])
                                : type == long.class ? (Object) Long.parseLong(args[i]) : args[i];
                    }
                    // The WebView reaches the annotated methods whatever the class's own access (often a private inner class).
                    method.setAccessible(true);
                    System.out.println("script: " + parts[0] + " answered " + method.invoke(bridge, values));
                }
            }
        } else if (step.startsWith("link:")) {
            // link:URL: the page in front goes to URL (a tapped link): the view's client decides first, as a
            // phone's WebView asks it; a URL it leaves goes on loading in the page.
            android.webkit.WebView web = pageView();
            String url = step.substring(5);
            boolean taken = web.getWebViewClient().shouldOverrideUrlLoading(web, url);
            System.out.println("link: " + url + (taken ? " taken by the program" : " loads in the page"));
            if (!taken) {
                web.loadUrl(url);
            }
        } else if (step.startsWith("press:")) {
            // press:URL: the user holds a finger on a link to URL in the page in front; the renderer's hit test finds the anchor.
            android.webkit.WebView web = pageView();
            shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                    android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE, step.substring(6)));
            View.OnLongClickListener held = shadowOf(web).getOnLongClickListener();
            System.out.println("press: " + (held != null && held.onLongClick(web) ? "taken by the program" : "left to the WebView"));
        } else if (step.startsWith("network:")) {
            // network:off|on: the phone loses its connection (no active network), or is on Wi-Fi again.
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
            shadowOf(cm).setActiveNetworkInfo(step.endsWith(":off") ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        } else if (step.startsWith("sharer:")) {
            // sharer:PKG[,PKG...]: other apps installed that take shared text (an activity for SEND text/plain).
            for (String pkg : step.substring(7).split(",")) {
                ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
                android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND, "text/plain");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
            }
        } else if (step.equals("launcher:legacy")) {
            // launcher:legacy: the phone's launcher pins no shortcuts (ShortcutManager says so) and adds the home icons
            // apps ask for by the old INSTALL_SHORTCUT broadcast; each icon it adds is printed with what it opens.
            android.app.Application app = RuntimeEnvironment.getApplication();
            ((org.robolectric.shadows.ShadowShortcutManager) org.robolectric.shadow.api.Shadow.extract(
                    app.getSystemService(android.content.pm.ShortcutManager.class))).setIsRequestPinShortcutSupported(false);
            app.registerReceiver(new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(android.content.Context context, Intent intent) {
                    System.out.println("launcher: home icon \"" + intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + "\" opens "
                            + ((Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).toUri(Intent.URI_INTENT_SCHEME));
                }
            }, new android.content.IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT"), android.content.Context.RECEIVER_EXPORTED);
        } else if (step.equals("launcher:shortcut")) {
            // launcher:shortcut: the user adds the program's shortcut from the launcher's list, so the launcher starts the
            // activity answering CREATE_SHORTCUT for a result and adds the home icon it answers, printed with what it opens.
            Intent ask = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            launch(ask.setClassName(RuntimeEnvironment.getApplication(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ask, 0).activityInfo.name));
            Activity asked = activities.get(activities.size() - 1);
            Intent icon = shadowOf(asked).getResultIntent();
            System.out.println(shadowOf(asked).getResultCode() != Activity.RESULT_OK || icon == null ? "launcher: no shortcut"
                    : "launcher: home icon \"" + icon.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + "\" opens "
                    + ((Intent) icon.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).toUri(Intent.URI_INTENT_SCHEME));
        } else if (step.equals("video")) {
            // The renderer hands the shown page's playing video to the page's chrome client as a full-screen view.
            android.webkit.WebView page = shownPage();
            TextView video = new TextView(front);
            video.setText("video");
            video.setBackgroundColor(Color.BLACK);
            video.setTextColor(Color.WHITE);
            java.util.Objects.requireNonNull(page, "no page on screen").getWebChromeClient()
                    .onShowCustomView(video, () -> System.out.println("video: the page left full screen"));
        } else if (step.startsWith("cache:")) {
            // The renderer keeps pages it loaded in the app's cache folder.
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "webview");
            long size;
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.getParentFile().toPath())) {
                size = files.mapToLong(path -> path.toFile().isFile() ? path.toFile().length() : 0).sum();
            }
            System.out.println("cache: " + size + " bytes before");
            if (Long.parseLong(step.substring(6)) > 0 && (dir.isDirectory() || dir.mkdirs())) {
                try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(new File(dir, "pages-" + System.nanoTime()), "rw")) {
                    file.setLength(Long.parseLong(step.substring(6)));
                }
            }
        } else if (step.startsWith("seek:")) {
            // The user drags the seek bar's thumb to PROGRESS and lets go.
            String[] parts = step.substring(5).split("=", 2);
            android.widget.SeekBar bar = (android.widget.SeekBar) find(parts[0]);
            android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
            listener.onStartTrackingTouch(bar);
            bar.setProgress(Integer.parseInt(parts[1]));
            listener.onProgressChanged(bar, bar.getProgress(), true);
            listener.onStopTrackingTouch(bar);
        } else if (step.startsWith("videos:")) {
            // The renderer runs the finder script the program loaded into the shown page; it reports the page's videos.
            android.webkit.WebView page = shownPage();
            org.json.JSONArray found = new org.json.JSONArray();
            for (String url : step.substring(7).split(",")) {
                found.put(new org.json.JSONObject().put("url", url).put("title", url.substring(url.lastIndexOf('/') + 1))
                        .put("pageUrl", java.util.Objects.requireNonNull(page, "no page on screen").getUrl()));
            }
            Object finder = shadowOf(page).getJavascriptInterface("LoadUrl");
            finder.getClass().getMethod("onVideoList", String.class, boolean.class).invoke(finder, found.toString(), true);
        } else if (step.startsWith("widget:")) {
            // widget:PROVIDER: the user puts the program's widget on the home screen: the launcher asks the provider
            // for its views (onUpdate) and shows them in a window of the provider info's size; click: on them sends their intents.
            Application app = RuntimeEnvironment.getApplication();
            ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, step.substring(7)), android.content.pm.PackageManager.GET_META_DATA);
            android.content.res.XmlResourceParser info = receiver.loadXmlMetaData(app.getPackageManager(), android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (info.next() != org.xmlpull.v1.XmlPullParser.START_TAG) {
                // the provider info's root element
            }
            android.content.res.TypedArray size = app.obtainStyledAttributes(android.util.Xml.asAttributeSet(info),
                    new int[]{android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout});
            org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
            int widgetId = widgets.createWidget(Class.forName(receiver.name).asSubclass(android.appwidget.AppWidgetProvider.class), size.getResourceId(2, 0));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size.getDimensionPixelSize(0, 0), size.getDimensionPixelSize(1, 0),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, android.graphics.PixelFormat.TRANSLUCENT);
            params.gravity = android.view.Gravity.TOP;
            app.getSystemService(WindowManager.class).addView(widgets.getViewFor(widgetId), params);
            System.out.println("widget: " + receiver.name + " #" + widgetId + " on the home screen");
        } else if (step.equals("wallpaper") || step.equals("wallpaper:preview")) {
            // wallpaper[:preview]: the user sets the program's live wallpaper (or previews it): the system creates an engine of
            // the manifest's wallpaper service and hands it its surface; the frame it posts is shown behind the windows.
            Application app = RuntimeEnvironment.getApplication();
            if (wallpaperService == null) {
                List<ResolveInfo> found = app.getPackageManager().queryIntentServices(new Intent(android.service.wallpaper.WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
                wallpaperService = Robolectric.buildService(Class.forName(found.get(0).serviceInfo.name).asSubclass(android.service.wallpaper.WallpaperService.class)).create().get();
            }
            WallpaperShadow.preview = step.endsWith(":preview");
            android.service.wallpaper.WallpaperService.Engine engine = wallpaperService.onCreateEngine();
            DisplayHolder surface = ((WallpaperShadow) org.robolectric.shadow.api.Shadow.extract(engine)).holder;
            DisplayMetrics metrics = app.getResources().getDisplayMetrics();
            surface.frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            WallpaperShadow.shown = surface;
            engine.onCreate(surface);
            engine.onSurfaceCreated(surface);
            engine.onSurfaceChanged(surface, android.graphics.PixelFormat.RGBA_8888, metrics.widthPixels, metrics.heightPixels);
            engine.onSurfaceRedrawNeeded(surface);
            engine.onVisibilityChanged(true);
            System.out.println("wallpaper: " + (WallpaperShadow.preview ? "preview" : "home screen") + " engine " + (surface.posted == null ? "posted no frame"
                    : String.format("posted a frame, corners #%08X to #%08X", surface.posted.getPixel(0, 0), surface.posted.getPixel(metrics.widthPixels - 1, metrics.heightPixels - 1))));
        } else if (step.startsWith("cloud:")) {
            // cloud:FILE: the cloud config service pushes a new FILE: the SDK hands it to the callbacks the program registered.
            Field callbacks = org.neptune.extention.PlanetNeptune.class.getDeclaredField("callbacks");
            callbacks.setAccessible(true);
            ((unnamed.NeptuneCallbacks) java.util.Objects.requireNonNull(callbacks.get(null), "no callbacks registered"))
                    .onFileUpdate(step.substring(6), "");
        } else if (step.startsWith("job:")) {
            // job:SERVICE: the system's job scheduler runs the program's JobService (a job due); its answer and the broadcasts it sent are printed.
            Application app = RuntimeEnvironment.getApplication();
            android.app.job.JobService job = Robolectric.buildService(Class.forName(step.substring(4)).asSubclass(android.app.job.JobService.class)).create().get();
            java.lang.reflect.Constructor<?> made = android.app.job.JobParameters.class.getDeclaredConstructors()[0];
            Object[] values = new Object[made.getParameterCount()];
            for (int i = 0; i < values.length; i++) {
                Class<?> type = made.getParameterTypes()[i];
                values[i] = type == int.class ? (Object) 1 : type == boolean.class ? (Object) false : null;
            }
            made.setAccessible(true);
            int before = shadowOf(app).getBroadcastIntents().size();
            boolean going = job.onStartJob((android.app.job.JobParameters) made.newInstance(values));
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            System.out.println("job: " + job.getClass().getSimpleName() + ".onStartJob answered " + going + (going ? " (still working)" : " (done)")
                    + ", broadcasts sent: " + sent.subList(before, sent.size()));
        } else if (step.equals("keyboard") || step.startsWith("keyboard:")) {
            // keyboard[:PX]: the phone's soft keyboard opens over the bottom PX pixels of the front window (half of it by
            // default): the window's visible frame shrinks; keyboard:0 closes it. The window lays out again.
            View root = front.getWindow().getDecorView();
            KeyboardShadow.height = step.startsWith("keyboard:") ? Integer.parseInt(step.substring(9)) : root.getHeight() / 2;
            root.requestLayout();
        } else if (step.equals("launch")) {
            launchLauncher();
        } else if (step.equals("offline")) {
            replacement.ReplacementServer.stop();
        } else if (step.equals("load")) {
            for (View root : roots()) {
                loadPages(root);
            }
        } else if (step.startsWith("wait:")) {
            // Time passes on the main looper and for the background threads alike.
            for (long left = Long.parseLong(step.substring(5)); left > 0; left -= 50) {
                Thread.sleep(Math.min(50, left));
                ShadowLooper.idleMainLooper(Math.min(50, left), java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** The web view shown in the topmost window that shows one, or null. */
    private static android.webkit.WebView shownPage() {
        for (int r = roots().size() - 1; r >= 0; r--) {
            java.util.Deque<View> left = new java.util.ArrayDeque<>(java.util.Collections.singleton(roots().get(r)));
            while (!left.isEmpty()) {
                View view = left.pop();
                if (view instanceof android.webkit.WebView && view.isShown()) {
                    return (android.webkit.WebView) view;
                } else if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        left.add(((ViewGroup) view).getChildAt(i));
                    }
                }
            }
        }
        return null;
    }

    /** activity:CLASS?name=value&...: each value goes as an extra, an int when it is a number. */
    private static Intent withExtras(Intent intent, String target) {
        String[] parts = target.split("\\?", 2);
        if (parts.length > 1) {
            for (String pair : parts[1].split("&")) {
                String[] nameValue = pair.split("=", 2);
                String value = nameValue.length > 1 ? nameValue[1] : "";
                if (value.matches("-?[0-9]{1,9}")) {
                    intent.putExtra(nameValue[0], Integer.parseInt(value));
                } else {
                    intent.putExtra(nameValue[0], value);
                }
            }
        }
        return intent;
    }

    private void launchLauncher() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        launch(main.setClassName(app, found.get(0).activityInfo.name));
    }

    /** The URL each web view was last brought to the end of, so that load ends each load once. */
    private final java.util.Map<android.webkit.WebView, String> pagesLoaded = new java.util.WeakHashMap<>();
    private final java.util.Map<android.webkit.WebView, Integer> reloadsSeen = new java.util.WeakHashMap<>();

    private void loadPages(View view) {
        // A web view in the window loads whether it is shown or not (a tab's page loads while the home page covers it).
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            // Back and forward move the view to an entry of its history (its original URL), which loads again.
            String entry = web.getOriginalUrl();
            boolean moved = entry != null && !entry.equals(url) && !entry.startsWith("javascript:");
            if (moved) {
                url = entry;
            }
            // A reload loads the page shown again, leaving the history as it is.
            int reloads = shadowOf(web).getReloadInvocations();
            if (reloads != reloadsSeen.getOrDefault(web, 0)) {
                reloadsSeen.put(web, reloads);
                pagesLoaded.remove(web);
                moved = true;
            }
            if (url == null || url.startsWith("javascript:") || url.equals(pagesLoaded.get(web))) {
                return;
            }
            pagesLoaded.put(web, url);
            android.webkit.WebViewClient client = web.getWebViewClient();
            java.io.IOException failure = null;
            String title = null;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                try {
                    java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    System.out.println("load: " + url + " answered " + connection.getResponseCode());
                    if (startsDownload(web, url, connection)) {
                        return;
                    }
                    title = pageTitle(url, connection);
                    connection.disconnect();
                } catch (java.io.IOException e) {
                    System.out.println("load: " + url + " failed: " + e);
                    failure = e;
                }
            }
            client.onPageStarted(web, url, null);
            if (title != null) {
                sendRequests(web, url);
            }
            if (failure != null) {
                client.onReceivedError(web, failure instanceof java.net.UnknownHostException
                        ? android.webkit.WebViewClient.ERROR_HOST_LOOKUP : android.webkit.WebViewClient.ERROR_CONNECT,
                        String.valueOf(failure.getMessage()), url);
            }
            if (web.getWebChromeClient() != null && title != null) {
                web.getWebChromeClient().onReceivedTitle(web, title);
            }
            if (failure == null) {
                // The renderer enters each committed page in the history before it finishes.
                if (!moved) {
                    shadowOf(web).pushEntryToHistory(url);
                }
                client.doUpdateVisitedHistory(web, url, false);
            }
            if (web.getWebChromeClient() != null) {
                web.getWebChromeClient().onProgressChanged(web, 100);
            }
            client.onPageFinished(web, url);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                loadPages(group.getChildAt(i));
            }
        }
    }

    /**
     * The page's own requests (each src of the page) go to the view's client first, as the renderer
     * sends them; the runner prints whether the client blocked each one and fetches none.
     */
    private static void sendRequests(android.webkit.WebView web, String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.util.regex.Matcher src = java.util.regex.Pattern.compile("(?i)src=\"([^\"]+)\"")
                    .matcher(new String(in.readNBytes(65536), java.nio.charset.StandardCharsets.UTF_8));
            while (src.find()) {
                final android.net.Uri resource = android.net.Uri.parse(new java.net.URL(new java.net.URL(url), src.group(1)).toString());
                System.out.println("load: request " + resource + (web.getWebViewClient().shouldInterceptRequest(web,
                        new android.webkit.WebResourceRequest() {
                            public android.net.Uri getUrl() { return resource; }
                            public boolean isForMainFrame() { return false; }
                            public boolean isRedirect() { return false; }
                            public boolean hasGesture() { return false; }
                            public String getMethod() { return "GET"; }
                            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
                        }) != null ? " blocked" : " passed"));
            }
        } catch (java.io.IOException e) {
            System.out.println("load: " + url + " requests not sent: " + e);
        }
    }

    /** The page's title element, or its address when it has none, as a WebView names a page. */
    private static String pageTitle(String url, java.net.HttpURLConnection connection) {
        try (java.io.InputStream in = connection.getInputStream()) {
            java.util.regex.Matcher title = java.util.regex.Pattern.compile("(?is)<title[^>]*>(.*?)</title>")
                    .matcher(new String(in.readNBytes(65536), java.nio.charset.StandardCharsets.UTF_8));
            return title.find() ? title.group(1).trim() : url;
        } catch (java.io.IOException e) {
            return url;
        }
    }

    /**
     * A file rather than a page (an attachment, or a type a renderer doesn't show) goes to the view's
     * download listener, as a phone's WebView hands it over: no page starts and the shown page stays.
     */
    private static boolean startsDownload(android.webkit.WebView web, String url, java.net.HttpURLConnection connection)
            throws java.io.IOException {
        String type = connection.getContentType();
        String disposition = connection.getHeaderField("Content-Disposition");
        if (shadowOf(web).getDownloadListener() == null || connection.getResponseCode() != 200
                || !(disposition != null && disposition.startsWith("attachment")
                || type != null && !type.matches("(text|image)/.*|.*(json|xml).*"))) {
            return false;
        }
        System.out.println("load: " + url + " is a file (" + type + "): handed to the download listener");
        shadowOf(web).getDownloadListener().onDownloadStart(url, web.getSettings().getUserAgentString(), disposition,
                type == null ? null : type.split(";")[0].trim(), connection.getContentLengthLong());
        connection.disconnect();
        return true;
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // As Android does, the activity the new one covers is paused, and resumed when it is in front again.
        ActivityController<? extends Activity> below = front() == null ? null : controllers.get(activities.indexOf(front()));
        if (below != null && paused.add(below)) {
            below.pause();
        }
        controller.setup();
        activities.add(controller.get());
        controllers.add(controller);
    }

    private final java.util.Set<ActivityController<? extends Activity>> paused = new java.util.HashSet<>();

    /**
     * Runs what is due on the main looper and starts the services and activities that were started
     * meanwhile.
     */
    private void settle() throws ClassNotFoundException {
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < controllers.size(); i++) {
                // A recreated activity is a new instance under the same controller.
                if (activities.get(i) != controllers.get(i).get()) {
                    callers.put(controllers.get(i).get(), callers.remove(activities.get(i)));
                    activities.set(i, controllers.get(i).get());
                }
            }
            for (ActivityController<? extends Activity> controller : controllers) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    (paused.remove(controller) ? controller : controller.pause()).stop().destroy();
                    returnResult(controller.get());
                }
            }
            showTasks();
            ActivityController<? extends Activity> top = front() == null ? null : controllers.get(activities.indexOf(front()));
            if (top != null && paused.remove(top)) {
                top.resume();
            }
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                startService(service);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                for (Activity activity : activities) {
                    Intent started = shadowOf(activity).getNextStartedActivity();
                    if (started != null) {
                        next = started;
                        break;
                    }
                }
            }
            if (next == null) {
                return;
            }
            ComponentName component = next.getComponent();
            if (component != null && !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                // Another app's screen named outright (a settings page): not the program's.
                System.out.println("started outside the program: " + next);
                outside = next;
                outsideCaller = front();
                continue;
            }
            if (component == null) {
                // An intent with a selector (open the calculator app) resolves by its selector, as Android resolves it.
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                        .queryIntentActivities(next.getSelector() != null ? next.getSelector() : next, 0);
                if (found.isEmpty() || !found.get(0).activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    System.out.println("started outside the program: " + next + " " + next.getExtras());
                    outside = next;
                    outsideCaller = front();
                    continue;
                }
                next.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            }
            if (toOpenInstance(next)) {
                continue;
            }
            Activity caller = front();
            launch(next);
            callers.put(activities.get(activities.size() - 1), caller);
        }
    }

    /**
     * As Android does, a singleTask activity already open (or a singleTop one in front) gets the
     * intent through onNewIntent instead of a new instance; for singleTask the ones above it finish.
     */
    private boolean toOpenInstance(Intent next) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        Activity open = null;
        for (Activity activity : activities) {
            if (!activity.isFinishing() && !activity.isDestroyed() && activity.getClass().getName().equals(next.getComponent().getClassName())) {
                open = activity;
            }
        }
        if (open == null || !(mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && open == front())) {
            return false;
        }
        for (int i = activities.indexOf(open) + 1; i < activities.size(); i++) {
            if (!activities.get(i).isFinishing()) {
                activities.get(i).finish();
            }
        }
        controllers.get(activities.indexOf(open)).newIntent(next);
        return true;
    }

    /**
     * The phone's task list as the activity manager tells it: one task, the program's first open
     * activity at its base and the one in front on top.
     */
    private void showTasks() {
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (Activity activity : activities) {
            if (front() != null && tasks.isEmpty() && !activity.isFinishing() && !activity.isDestroyed()) {
                android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
                task.baseActivity = activity.getComponentName();
                task.topActivity = front().getComponentName();
                tasks.add(task);
            }
        }
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService("activity")).setTasks(tasks);
    }

    /** The last intent that went to another app, and the activity that sent it. */
    private Intent outside;
    private Activity outsideCaller;

    /** The activity in front when each activity was started. */
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();

    /** An activity started for a result hands it to its starter when it finishes, as Android does. */
    private void returnResult(Activity child) {
        Activity caller = callers.get(child);
        Object started;
        try {
            started = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                    org.robolectric.shadow.api.Shadow.extract(android.app.ActivityThread.currentActivityThread().getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, child.getIntent()));
        } catch (RuntimeException notStartedByTheProgram) {
            return;
        }
        if (caller != null && !caller.isDestroyed() && (int) org.robolectric.util.ReflectionHelpers.getField(started, "requestCode") >= 0) {
            shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
    }

    /** A service of the program is created once and then gets each start, as Android does. */
    private final java.util.Map<String, Service> services = new java.util.HashMap<>();

    private void startService(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return;
        }
        Service service = services.get(component.getClassName());
        if (service == null) {
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            service = Robolectric.buildService(type, intent).create().get();
            services.put(component.getClassName(), service);
        }
        service.onStartCommand(intent, 0, 1);
    }

    private Activity front() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing() && !activities.get(i).isDestroyed()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** The web view of the page in front: the shown one in the topmost window holding one. */
    private static android.webkit.WebView pageView() {
        List<View> windows = roots();
        for (int i = windows.size() - 1; i >= 0; i--) {
            android.webkit.WebView web = shownWebView(windows.get(i));
            if (web != null) {
                return web;
            }
        }
        throw new IllegalStateException("no page on screen");
    }

    private static android.webkit.WebView shownWebView(View view) {
        if (view instanceof android.webkit.WebView && view.isShown()) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView web = shownWebView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        if (idName.contains("/")) {
            // PARENT/ID: the view ID inside the view PARENT, where two views on screen share ID.
            String[] parts = idName.split("/", 2);
            return find(parts[0]).findViewById(app.getResources().getIdentifier(parts[1], "id", app.getPackageName()));
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view on screen with id " + idName);
    }

    /** The shown view with exactly this text, topmost window first; null when none shows it. */
    private static View shownText(String text) {
        View view = null;
        for (int i = roots().size() - 1; i >= 0 && view == null; i--) {
            view = findText(roots().get(i), text);
        }
        return view;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.replace('_', ' ').contentEquals(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Field field = WindowManagerGlobal.class.getDeclaredField("mRoots");
            field.setAccessible(true);
            List<View> views = new ArrayList<>();
            for (Object root : (List<Object>) field.get(WindowManagerGlobal.getInstance())) {
                View view = (View) root.getClass().getMethod("getView").invoke(root);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    views.add(view);
                }
            }
            // In z-order, as the window manager stacks them: by window type (a dialog shown while its
            // activity starts is still above the activity's own window), then in the order added.
            views.sort(java.util.Comparator.comparingInt(view -> view.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) view.getLayoutParams()).type : 0));
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report(String step) throws Exception {
        Activity front = front();
        System.out.println("== " + step);
        System.out.println("front: " + (front == null ? "(none)" : front.getClass().getName()));
        StringBuilder task = new StringBuilder();
        for (Activity activity : activities) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                task.append(task.length() == 0 ? "" : ", ").append(activity.getClass().getName());
            }
        }
        System.out.println("task: " + task);
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        List<View> roots = roots();
        StringBuilder texts = new StringBuilder();
        for (View root : roots) {
            collectTexts(root, texts);
        }
        System.out.println("texts:" + texts);
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        if (WallpaperShadow.shown != null && WallpaperShadow.shown.posted != null) {
            canvas.drawBitmap(WallpaperShadow.shown.posted, 0, 0, null);
        }
        for (View root : roots) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The window dims what lies behind it.
                canvas.drawColor(Color.argb((int) (((WindowManager.LayoutParams) root.getLayoutParams()).dimAmount * 255), 0, 0, 0));
            }
            int save = canvas.save();
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && at[0] == 0 && at[1] == 0) {
                // The window manager places the window by its gravity and offsets.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                int horizontal = params.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = params.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
                at[0] = horizontal == android.view.Gravity.LEFT ? params.x : horizontal == android.view.Gravity.RIGHT
                        ? screen.getWidth() - root.getWidth() - params.x : (screen.getWidth() - root.getWidth()) / 2;
                at[1] = vertical == android.view.Gravity.TOP ? params.y : vertical == android.view.Gravity.BOTTOM
                        ? screen.getHeight() - root.getHeight() - params.y : (screen.getHeight() - root.getHeight()) / 2;
            }
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        // A surface view's window shows a hole; the display shows the surface's last posted frame there.
        for (View surface : SurfaceShadow.attached) {
            Bitmap posted = ((DisplayHolder) ((android.view.SurfaceView) surface).getHolder()).posted;
            if (posted != null && surface.isShown()) {
                int[] at = new int[2];
                surface.getLocationOnScreen(at);
                canvas.drawBitmap(posted, at[0], at[1], null);
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_.-]", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(" [").append(text).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
