package com.selvivo.browser;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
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
 * activity in front and the texts on screen, and saves a PNG of the screen under target/screens/.
 *
 * Arguments: [process:NAME] [activity:CLASS[?EXTRA=VALUE&...] | action:ACTION[@URI] | service:CLASS |
 * broadcast:ACTION] then steps: type:ID_NAME=TEXT, click:ID_NAME, back, broadcast:ACTION,
 * copy:TEXT (to the clipboard), allow:overlay (drawing over other apps), wait:MILLIS. With process:NAME
 * (":core", ":tiny" or a full name) the program starts in that process, as Android would start it
 * for a component declared there; without a target only the Application is created there.
 *
 * Also the steps launch (the launcher again, as a later start from the home screen; data and prefs
 * are kept), offline (the replacement server stops answering, as with no network) and load.
 * Robolectric has no web renderer, so web views never end a page load: load stands in for it and
 * ends the loads pending in the web views on screen. It fetches each http(s) URL and calls the
 * view's clients as a phone's WebView would: onPageStarted, onReceivedError when the server
 * can't be reached, onProgressChanged(100), onPageFinished. It draws no page.
 * Activities that finish are destroyed, as Android does, so their windows leave the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartRunner.ProcessShadow.class)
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
    }

    /** The test runs in Robolectric's own class loader, so the arguments come as a property. */
    private final String[] steps = System.getProperty("start.steps", "").isEmpty()
            ? new String[0] : System.getProperty("start.steps").split("\u0001");

    public static void main(String[] args) {
        if (args.length > 0 && args[0].startsWith("process:")) {
            System.setProperty("start.process", args[0].substring(8));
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

    @Test
    public void run() throws Exception {
        System.out.println("replacement server on port " + replacement.ReplacementServer.start());
        // Frames come as time passes (in settle and wait), so that an endless animation can't keep
        // the main looper busy while an activity is brought up.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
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
        } else if (step.equals("back")) {
            if (front != null) {
                front.onBackPressed();
            }
        } else if (step.startsWith("broadcast:")) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(step.substring(10)));
        } else if (step.startsWith("copy:")) {
            // Another app copies the text to the clipboard.
            ((android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService("clipboard"))
                    .setPrimaryClip(android.content.ClipData.newPlainText("", step.substring(5)));
        } else if (step.equals("allow:overlay")) {
            // The user allows the program to draw over other apps.
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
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

    private void loadPages(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url == null || url.startsWith("javascript:") || url.equals(pagesLoaded.get(web))) {
                return;
            }
            pagesLoaded.put(web, url);
            android.webkit.WebViewClient client = web.getWebViewClient();
            client.onPageStarted(web, url, null);
            if (url.startsWith("http:") || url.startsWith("https:")) {
                try {
                    java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    System.out.println("load: " + url + " answered " + connection.getResponseCode());
                    connection.disconnect();
                } catch (java.io.IOException e) {
                    System.out.println("load: " + url + " failed: " + e);
                    client.onReceivedError(web, e instanceof java.net.UnknownHostException
                            ? android.webkit.WebViewClient.ERROR_HOST_LOOKUP : android.webkit.WebViewClient.ERROR_CONNECT,
                            String.valueOf(e.getMessage()), url);
                }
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

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        activities.add(controller.get());
        controllers.add(controller);
    }

    /**
     * Runs what is due on the main looper and starts the services and activities that were started
     * meanwhile.
     */
    private void settle() throws ClassNotFoundException {
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ActivityController<? extends Activity> controller : controllers) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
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
            if (component == null) {
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0);
                if (found.isEmpty()) {
                    System.out.println("started outside the program: " + next);
                    continue;
                }
                next.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            }
            launch(next);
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

    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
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
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report(String step) throws Exception {
        Activity front = front();
        System.out.println("== " + step);
        System.out.println("front: " + (front == null ? "(none)" : front.getClass().getName()));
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
        for (View root : roots) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            int save = canvas.save();
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && at[0] == 0 && at[1] == 0
                    && root.getWidth() < screen.getWidth()) {
                at[0] = (screen.getWidth() - root.getWidth()) / 2;
                at[1] = (screen.getHeight() - root.getHeight()) / 2;
            }
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restoreToCount(save);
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
