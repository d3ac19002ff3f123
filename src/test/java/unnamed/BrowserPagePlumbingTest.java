package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowserPagePlumbingTest {
    /**
     * Application that the helpers take as context and whose package manager and started
     * activities the shadows inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchWordsComeOnlyFromSearchSitesQueries() {
        SearchKeywordExtractor extractor = SearchKeywordExtractor.getInstance(app);
        assertEquals("red apples", extractor.extract("https://www.google.com/search?q=red+apples&hl=en"));
        assertEquals("tea", extractor.extract("https://m.baidu.com/s?wd=tea"));
        // The host decides: a q parameter on a site that is not a search site still gives null.
        assertNull(extractor.extract("https://example.com/search?q=tea"));
        // A search site with no query parameter also gives null.
        assertNull(extractor.extract("https://www.bing.com/images"));
        assertNull(extractor.extract("file:///android_asset/blank.html"));
    }

    @Test
    public void videoSitesMatchSubdomainsAndTheirStage() {
        VideoDetector detector = new VideoDetector(app);
        // A subdomain of youtube.com counts, at both stages.
        assertTrue(detector.isVideoSite("https://m.youtube.com/watch?v=1", 1));
        assertTrue(detector.isVideoSite("https://m.youtube.com/watch?v=1", 2));
        assertTrue(detector.isVideoSite("https://www.facebook.com/video", 2));
        // facebook.com matches at stage 2 but not at stage 1, so the stage changes which hosts
        // count.
        assertFalse(detector.isVideoSite("https://www.facebook.com/video", 1));
        assertFalse(detector.isVideoSite("https://example.com/", 2));
    }

    @Test
    public void pageVideoListKeepsEntriesWithAnAddress() {
        // Of three entries, the one with an empty url and the one with no url are dropped, leaving
        // one.
        List<SuggestedPage> videos = LoadUrlInterface.parse(
                "[{\"url\":\"https://v.example/a.mp4\",\"title\":\"A\"},{\"url\":\"\"},{\"title\":\"B\"}]");
        assertEquals(1, videos.size());
        assertEquals("https://v.example/a.mp4", videos.get(0).url);
        assertEquals("A", videos.get(0).title);
        // Malformed JSON yields an empty list instead of throwing.
        assertTrue(LoadUrlInterface.parse("not json").isEmpty());
    }

    @Test
    public void appLinksOpenOnlyBrowsableActivitiesThatExist() {
        // The URI names an explicit component, .Secret, which is never registered.
        String url = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;component=com.example.scanner/.Secret;end";
        assertFalse(ExternalSchemeHandler.handle(app, "https://example.com/"));
        // Before any activity is registered, both the plain https link and the intent link are
        // refused.
        assertFalse(ExternalSchemeHandler.handle(app, url));

        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        ComponentName scanner = new ComponentName("com.example.scanner", "com.example.scanner.Scan");
        pm.addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("zxing");
        // A filter with VIEW, BROWSABLE, DEFAULT and the zxing scheme lets the implicit intent
        // resolve to the scanner.
        pm.addIntentFilterForActivity(scanner, filter);

        assertTrue(ExternalSchemeHandler.handle(app, url));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNull(started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("zxing://scan/", started.getDataString());
    }

    @Test
    public void shareLinksGoToTheInstalledApp() {
        String url = "https://twitter.com/share?url=https%3A%2F%2Fexample.com%2Fa&text=hi";
        // The app package is not installed yet, so the share link is not handled.
        assertFalse(ShareIntentHelper.matchesShareTarget(app, url, "https://twitter.com/share", "url=", "com.twitter.android"));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.twitter.android";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        // With the package installed, a URL that does not start with the share prefix is still
        // refused.
        assertFalse(ShareIntentHelper.matchesShareTarget(app, "https://example.com/", "https://twitter.com/share", "url=", "com.twitter.android"));
        assertTrue(ShareIntentHelper.matchesShareTarget(app, url, "https://twitter.com/share", "url=", "com.twitter.android"));
        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals("https://example.com/a", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
