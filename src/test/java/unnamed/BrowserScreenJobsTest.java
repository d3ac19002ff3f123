package unnamed;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser screen driven through its own views: the address bar, the shortcut bar and the tab
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenJobsTest {

    private SuperBrowserActivity activity;

    @After
    public void closeWindows() {
        Singletons.closeWindows();
    }

    @Before
    public void setUp() {
        Singletons.reset();
    }

    private TabManager tabs() {
        MainBrowserController controller = ReflectionHelpers.getField(activity, "controller");
        return controller.tabManager;
    }

    private ShadowWebView page() {
        return shadowOf(tabs().currentTab.webView);
    }

    private void click(int id) throws InterruptedException {
        // The bars drop taps that follow the previous one within 300 ms of wall-clock time.
        Thread.sleep(350);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String typeAndGo(String text) throws InterruptedException {
        EditText edit = activity.findViewById(R.id.url_edit);
        edit.requestFocus();
        edit.setText(text);
        click(R.id.cancel_button);
        return page().getLastLoadedUrl();
    }

    @Test
    public void typedAddressOpensAndWordsAreSearched() throws Exception {
        SearchManager engines = SearchManager.getInstance(RuntimeEnvironment.getApplication());
        engines.handler.sendMessage(engines.handler.obtainMessage(1, "homepage"));
        for (int i = 0; i < 300 && engines.cache.seCaches.isEmpty(); i++) {
            Thread.sleep(10);
        }
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        assertEquals("http://example.com", typeAndGo("example.com"));
        String search = typeAndGo("red tea");
        assertTrue(search, search.startsWith("https://www.google.com/") && search.contains("red+tea"));
    }

    @Test
    public void shortcutBarNavigatesTheCurrentTab() throws Exception {
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        typeAndGo("example.com");
        page().performSuccessfulPageLoadClientCallbacks();
        click(R.id.refresh);
        assertEquals(1, page().getReloadInvocations());
        // Without history, back shows the bundled page instead.
        click(R.id.back);
        assertEquals("file:///android_asset/back_blank.html", page().getLastLoadedUrl());
        click(R.id.forward);
        click(R.id.stop);
        click(R.id.home);
        assertEquals("file:///android_asset/blank.html", page().getLastLoadedUrl());
    }

    /** The tab button of the shortcut bar (the home page's news strip has a view of the same id). */
    private void openTabScreen() throws InterruptedException {
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        Thread.sleep(350);
        bar.findViewById(R.id.tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabScreenOpensSwitchesAndClosesTabs() throws Exception {
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.bottom_navigation_bar).findViewById(R.id.tab_count);
        BrowserTab first = tabs().currentTab;
        openTabScreen();
        click(R.id.tab_add);
        assertEquals(2, tabs().tabCount());
        assertNotSame(first, tabs().currentTab);
        // The first card is the first tab: tapping it switches back, its close button closes it.
        openTabScreen();
        click(R.id.tab_card);
        assertSame(first, tabs().currentTab);
        openTabScreen();
        click(R.id.tab_card_close);
        assertEquals(1, tabs().tabCount());
        assertNotSame(first, tabs().currentTab);
        assertEquals("1", count.getText().toString());
        openTabScreen();
        click(R.id.tab_nav_incognit);
        click(R.id.tab_add);
        assertTrue(tabs().currentTab.incognito);
        assertEquals(1, tabs().tabCount(true));
        // Close all, after the confirmation: one new blank tab is left.
        openTabScreen();
        click(R.id.tab_delete);
        ShadowDialog.getLatestDialog().findViewById(2131296532).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs().tabCount());
        assertTrue(tabs().currentTab.isBlankPage());
    }

    @Test
    public void incognitoTabsFromTheMenuAndTheFastBar() throws Exception {
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        click(R.id.more);
        click(R.id.menu_item_incognito);
        assertTrue(tabs().currentTab.incognito);
        assertEquals(1, tabs().tabCount(true));
        click(R.id.more);
        click(R.id.menu_item_incognito);
        assertFalse(tabs().currentTab.incognito);
        // Typed text in a normal tab offers the fast bar, which opens it in an incognito tab.
        EditText edit = activity.findViewById(R.id.url_edit);
        edit.requestFocus();
        edit.setText("http://example.com/");
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.fast_incognito_bar);
        assertTrue(tabs().currentTab.incognito);
        assertEquals(2, tabs().tabCount(true));
        assertEquals("http://example.com/", page().getLastLoadedUrl());
    }

    /**
     * The page's dialogs, played as a renderer would call the tab's clients: each is answered
     * through its own buttons and the answer reaches the page.
     */
    @Test
    public void pageDialogsAnswerThePage() throws Exception {
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        android.webkit.WebView web = tabs().currentTab.webView;
        android.webkit.WebChromeClient chrome = page().getWebChromeClient();
        final java.util.List<String> answers = new java.util.ArrayList<>();
        android.webkit.JsResult.ResultReceiver receiver = result -> answers.add(result.getResult()
                + (result instanceof android.webkit.JsPromptResult ? " " + ((android.webkit.JsPromptResult) result).getStringResult() : ""));
        assertTrue(chrome.onJsConfirm(web, "http://127.0.0.1:18080/p", "Leave?", new android.webkit.JsResult(receiver)));
        ShadowDialog.getLatestDialog().findViewById(2131296532).performClick();
        assertTrue(chrome.onJsPrompt(web, "http://127.0.0.1:18080/p", "Name?", "Ann", new android.webkit.JsPromptResult(receiver)));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(2131296855)).setText("Bob");
        ShadowDialog.getLatestDialog().findViewById(2131296532).performClick();
        assertEquals(java.util.Arrays.asList("true", "true Bob"), answers);

        page().getWebViewClient().onReceivedHttpAuthRequest(web, new android.webkit.HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answers.add(user + "/" + password);
            }
        }, "127.0.0.1", "Staff");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(2131296966)).setText("ann");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(2131297825)).setText("secret");
        ShadowDialog.getLatestDialog().findViewById(2131296532).performClick();
        assertEquals("ann/secret", answers.get(2));

        // An untrusted certificate stops the load and says so.
        page().getWebViewClient().onReceivedSslError(web, new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                answers.add("ssl cancelled");
            }
        }, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED,
                new android.net.http.SslCertificate("test", "unknown", "", ""), "https://127.0.0.1/"));
        assertEquals("ssl cancelled", answers.get(3));
        assertEquals(activity.getString(R.string.ssl_error_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:18080", (origin, allow, retain) -> answers.add(origin + " " + allow));
        ShadowDialog.getLatestDialog().findViewById(2131296532).performClick();
        assertEquals("http://127.0.0.1:18080 true", answers.get(4));

        // A file input opens a picker for result 4103; the picked file goes to the page.
        chrome.onShowFileChooser(web, files -> answers.add(java.util.Arrays.toString(files)), new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public android.content.Intent createIntent() { return new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("*/*"); }
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4103, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("file:///tmp/photo.jpg")));
        assertEquals("[file:///tmp/photo.jpg]", answers.get(5));
    }

    /** Links a page taps that aren't web pages go to the phone's apps, or to the game screen. */
    @Test
    public void specialLinksGoToTheirApps() throws Exception {
        activity = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        typeAndGo("http://127.0.0.1:18080/p");
        android.webkit.WebView web = tabs().currentTab.webView;
        android.webkit.WebViewClient client = page().getWebViewClient();
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
        }
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:5551234"));
        assertEquals("tel:5551234", app.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:ann@example.com?subject=Hi"));
        android.content.Intent mail = app.getNextStartedActivity();
        assertEquals("ann@example.com", mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"));
        android.content.Intent other = app.getNextStartedActivity();
        assertEquals("zxing://scan/", other.getDataString());
        assertTrue(other.hasCategory(android.content.Intent.CATEGORY_BROWSABLE));
        // A link for an app the phone lacks goes to the market's search for it.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent:scan#Intent;scheme=zxing;package=com.example.scan;end"));
        assertEquals("market://search?q=pname:com.example.scan", app.getNextStartedActivity().getDataString());
        // The app's own scheme: the update link opens the store page of the program.
        assertTrue(client.shouldOverrideUrlLoading(web, "apusbrowser:update"));
        assertEquals("market", app.getNextStartedActivity().getData().getScheme());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://webgame.example/play"));
        android.content.Intent game = app.getNextStartedActivity();
        assertEquals(com.selvivo.browser.main.H5GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://webgame.example/play", game.getStringExtra("url"));
        // An ordinary page stays in the tab.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/next"));
    }
}
