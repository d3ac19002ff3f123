/*
 * Checks the string rules used on typed or shared text. These cover address versus search, finding
 * an address inside text or an Intent, and reducing hosts to domains and site names. They also
 * cover building search and desktop URLs, file extensions and MIME types, and filtering typed file
 * names and emails.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrlAndFileRulesTest {

    @Test
    public void typedTextIsAnAddressOrASearch() {
        assertEquals("http://baidu.com/x?q=1", UrlUtils.toUrl("  baidu.com/x?q=1 "));
        assertEquals("https://a.b.org", UrlUtils.toUrl("https://a.b.org"));
        // Host names with a port, and bare IPv4 addresses, count as addresses.
        assertEquals("http://localhost:8080/p", UrlUtils.toUrl("localhost:8080/p"));
        assertEquals("http://10.0.0.1", UrlUtils.toUrl("10.0.0.1"));
        assertEquals("about:blank", UrlUtils.toUrl("about:blank"));
        // Phrases, a single word without a dot, a scheme with no host and empty text all return
        // null.
        assertNull(UrlUtils.toUrl("how to cook rice"));
        assertNull(UrlUtils.toUrl("hello"));
        assertNull(UrlUtils.toUrl("http://"));
        assertNull(UrlUtils.toUrl(""));
        assertFalse(UrlValidator.isValid("e.g"));
    }

    @Test
    public void addressesAreFoundInsideText() {
        assertEquals("http://www.example.com/a", UrlUtils.extractUrl("look at www.example.com/a, it is good"));
        assertEquals("https://t.co/xyz", UrlUtils.extractUrl("link: https://t.co/xyz."));
        assertEquals("http://news.site.org", UrlUtils.extractUrl("read news.site.org today"));
        // Text that looks like a mail address does not count as a link.
        assertNull(UrlUtils.extractUrl("no link here, mail me@host"));
        assertNull(UrlUtils.extractUrl((String) null));

        // For ACTION_SEND the address comes from EXTRA_TEXT; for ACTION_VIEW it comes from the
        // data URI.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "see m.site.com");
        assertEquals("http://m.site.com", UrlUtils.extractUrl(send));
        assertEquals("https://x.org/", UrlUtils.extractUrl(new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.org/"))));
        assertNull(UrlUtils.extractUrl(new Intent().putExtra("query", "plain words")));
    }

    @Test
    public void hostsGiveDomainsSiteNamesAndTitles() {
        // Subdomains are stripped down to the registrable domain, a two-part suffix such as co.uk
        // stays whole, and an IP comes back unchanged.
        assertEquals("google.com", UrlUtils.getDomain("www.google.com"));
        assertEquals("bbc.co.uk", UrlUtils.getDomain("https://m.news.bbc.co.uk/x"));
        assertEquals("192.168.1.2", UrlUtils.getDomain("192.168.1.2"));
        assertNull(UrlUtils.getDomain("not a host"));
        // getSiteName gives the label in front of the suffix, while getTitleFromUrl keeps the
        // domain with its suffix.
        assertEquals("facebook", UrlUtils.getSiteName("https://www.facebook.com/home"));
        assertEquals("orf", UrlUtils.getSiteName("https://www.orf.at/"));
        assertEquals("facebook.com", UrlUtils.getTitleFromUrl("https://www.facebook.com/home"));
        // A string that is not a host gives an empty string, not null.
        assertEquals("", UrlUtils.getHostName("words only"));
    }

    @Test
    public void searchAndDesktopAddresses() {
        // The term is form-encoded, so the space becomes + and the ampersand becomes %26. It
        // replaces {searchTerms} or %s, or is appended when the template has no placeholder.
        assertEquals("https://s.com/search?q=a+b%26c", UrlUtils.buildSearchUrl(null, "a b&c", "https://s.com/search?q={searchTerms}"));
        assertEquals("https://s.com/?q=x", UrlUtils.buildSearchUrl(null, "x", "https://s.com/?q=%s"));
        assertEquals("https://s.com/?q=x", UrlUtils.buildSearchUrl(null, "x", "https://s.com/?q="));
        assertEquals("https://www.site.com/a?b=1", UrlUtils.toDesktopSiteUrl("https://m.site.com/a?b=1"));
        assertEquals("https://site.com/a", UrlUtils.toDesktopSiteUrl("https://site.com/a"));
        // Scheme checks ignore case, both here and in URL_PATTERN.
        assertTrue(UrlUtils.isIntentScheme("Intent://scan/#Intent;end"));
        assertTrue(UrlUtils.URL_PATTERN.matcher("HTTPS://a.com/x").matches());
        assertFalse(UrlUtils.URL_PATTERN.matcher("market://details?id=a").matches());
    }

    @Test
    public void fileTypesFollowExtensionsAndMimeTypes() {
        // The extension is taken after the last dot of the file name only, so a dot in the
        // directory is ignored and a trailing dot gives null.
        assertEquals("gz", AssetReader.fileExtension("dir.v2/a.tar.gz"));
        assertNull(AssetReader.fileExtension("dir.v2/README"));
        assertNull(AssetReader.fileExtension("name."));
        // Extension lookup ignores case; an unknown MIME type maps to "bin".
        assertEquals("image/jpeg", AssetReader.getMimeType("Photo.JPG"));
        assertEquals("jpg", AssetReader.getExtensionForMime("image/jpeg"));
        assertEquals("bin", AssetReader.getExtensionForMime("application/x-unknown-thing"));
        assertEquals("video", AssetReader.mimeLabel("video/mp4"));
        assertTrue(AssetReader.isApk("game.APK"));
        assertTrue(AssetReader.isVideo("clip.mkv"));
        assertTrue(AssetReader.isAudio("song.mp3"));
        assertTrue(AssetReader.isImage("a.webp"));
        assertFalse(AssetReader.isImage("a.mp3"));
        // The file name comes from the last path segment, percent-decoded.
        assertEquals("my file.zip", AssetReader.guessFileName("http://h.com/dl/my%20file.zip", null, null));
    }

    @Test
    public void typedFileNamesAndEmailsAreChecked() {
        // The filter removes /, : and ? from the typed text; a null return means the input is kept
        // as typed.
        CharSequence kept = UrlValidator.FILE_NAME_FILTER.filter("a/b:c?.txt", 0, 10, new SpannableString(""), 0, 0);
        assertEquals("abc.txt", kept.toString());
        assertNull(UrlValidator.FILE_NAME_FILTER.filter("fine.txt", 0, 8, new SpannableString(""), 0, 0));
        // Surrounding spaces are trimmed before the email is checked.
        assertTrue(DeviceInfo.isValidEmail(" user@mail.example.com "));
        assertFalse(DeviceInfo.isValidEmail("user@"));
        assertFalse(DeviceInfo.isValidEmail(""));
    }
}
