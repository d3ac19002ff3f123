package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells typed or copied text that is a web address from a search, finds addresses inside text and
 * intents, builds search URLs and names sites after their hosts.
 */
public final class UrlUtils {
    /** Addresses the browser loads itself rather than handing to other apps. */
    public static final Pattern URL_PATTERN = Pattern.compile(
            "(?i)((?:http|https|file)://|(?:inline|data|about|javascript):)(.*)", Pattern.DOTALL);
    static final String BLANK_PAGE = "file:///android_asset/blank.html";
    static final String BACK_BLANK_PAGE = "file:///android_asset/back_blank.html";

    private static final Pattern SCHEME = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*):(.*)$", Pattern.DOTALL);
    /** host[:port] of an address typed without a scheme: a dotted name with a letter TLD, an IPv4 or localhost. */
    private static final Pattern BARE_HOST = Pattern.compile(
            "^(?:(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}|(?:\\d{1,3}\\.){3}\\d{1,3}|localhost)(?::\\d{1,5})?$",
            Pattern.CASE_INSENSITIVE);
    /** An address inside other text: with a scheme, starting with www., or a bare dotted name. */
    private static final Pattern IN_TEXT = Pattern.compile(
            "(?:https?://|www\\.)[^\\s<>\"'\\u3000-\\u303f\\uff00-\\uffef]+"
                    + "|(?<![\\w@.-])(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}(?::\\d{1,5})?(?:/[^\\s<>\"']*)?",
            Pattern.CASE_INSENSITIVE);

    /**
     * The address to load for the text, or null when the text is a search: "baidu.com/x" gives
     * "http://baidu.com/x"; http(s) addresses need a host; about:, file:, data:, javascript:,
     * content: and intent: addresses are kept as they are; text with spaces is a search.
     */
    public static String toUrl(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.matches("(?s).*\\s.*")) {
            return null;
        }
        Matcher schemeMatcher = SCHEME.matcher(trimmed);
        if (schemeMatcher.matches()) {
            String scheme = schemeMatcher.group(1).toLowerCase(Locale.US);
            if (scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp")) {
                String host = Uri.parse(trimmed).getHost();
                return TextUtils.isEmpty(host) ? null : trimmed;
            }
            if (scheme.equals("about") || scheme.equals("file") || scheme.equals("data")
                    || scheme.equals("javascript") || scheme.equals("content") || isIntentScheme(trimmed)) {
                return trimmed;
            }
            // "localhost:8080" or "example.com:80/x" read as scheme "localhost"/"example.com".
        }
        String host = trimmed.split("[/?#]", 2)[0];
        return BARE_HOST.matcher(host).matches() ? "http://" + trimmed : null;
    }

    public static String parseUrl(String text) {
        return toUrl(text);
    }

    public static String normalizeUrl(String text) {
        return toUrl(text);
    }

    public static String formatUrl(String text) {
        return toUrl(text);
    }

    public static boolean isUrl(String text) {
        return toUrl(text) != null;
    }

    /** The whole text is one address. */
    public static boolean isLink(String text) {
        return isUrl(text);
    }

    /** The address as a Uri; throws IllegalArgumentException for text that is not one. */
    public static Uri parse(String text) {
        String url = toUrl(text);
        if (url == null) {
            throw new IllegalArgumentException("not a url: " + text);
        }
        return Uri.parse(url);
    }

    /** The first address in the text, ready to load ("see www.a.com." gives "http://www.a.com"), or null. */
    public static String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher urlMatcher = IN_TEXT.matcher(text);
        while (urlMatcher.find()) {
            String found = urlMatcher.group().replaceAll("[.,;:!?)\\]}'\"]+$", "");
            String url = toUrl(found);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** The address an intent asks to open: its data, else an address in its shared text or query. */
    public static String extractUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        String data = intent.getDataString();
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        String url = extractUrl(intent.getStringExtra(Intent.EXTRA_TEXT));
        if (url == null) {
            url = toUrl(intent.getStringExtra("query"));
        }
        return url;
    }

    /** Puts the encoded query into the engine's template at {searchTerms} or %s, else at the end. */
    public static String buildSearchUrl(Context context, String query, String template) {
        String encoded;
        try {
            encoded = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = query;
        }
        if (template.contains("{searchTerms}")) {
            return template.replace("{searchTerms}", encoded);
        }
        if (template.contains("%s")) {
            return template.replace("%s", encoded);
        }
        return template + encoded;
    }

    public static boolean isIntentScheme(String url) {
        if (url == null) {
            return false;
        }
        String lowerUrl = url.trim().toLowerCase(Locale.US);
        return lowerUrl.startsWith("intent:") || lowerUrl.startsWith("android-app:");
    }

    /** The empty page a new tab shows, or the one back navigation passes on the way to it. */
    public static boolean isBlankUrl(String url) {
        return TextUtils.isEmpty(url) || "about:blank".equals(url) || BLANK_PAGE.equals(url) || BACK_BLANK_PAGE.equals(url);
    }

    /** The same pages as isBlankUrl. */
    public static boolean isBlank(String url) {
        return isBlankUrl(url);
    }

    /** The host of the address, lower-case, or "". */
    public static String getHostName(String url) {
        String full = toUrl(url);
        String host = full == null ? null : Uri.parse(full).getHost();
        return host == null ? "" : host.toLowerCase(Locale.US);
    }

    /**
     * The registered domain of a host or address: "m.news.bbc.co.uk" gives "bbc.co.uk" and
     * "www.google.com" gives "google.com"; IP addresses stay whole. Null when there is no host.
     */
    public static String getDomain(String hostOrUrl) {
        String host = getHostName(hostOrUrl);
        if (host.isEmpty()) {
            return null;
        }
        if (host.matches("[\\d.]+") || host.indexOf('.') < 0) {
            return host;
        }
        String[] labels = host.split("\\.");
        int keep = 2;
        int labelCount = labels.length;
        // Country domains with a short second level: co.uk, com.br, ac.jp, gov.in ...
        if (labelCount >= 3 && labels[labelCount - 1].length() == 2 && labels[labelCount - 2].length() <= 3 && !"www".equals(labels[labelCount - 3])) {
            keep = 3;
        }
        if (labelCount <= keep) {
            return host;
        }
        return TextUtils.join(".", java.util.Arrays.copyOfRange(labels, labelCount - keep, labelCount));
    }

    /** The site's own name: "https://www.facebook.com/x" gives "facebook". */
    public static String getSiteName(String url) {
        String domain = getDomain(url);
        if (domain == null) {
            return url;
        }
        int dot = domain.indexOf('.');
        return dot > 0 && !domain.matches("[\\d.]+") ? domain.substring(0, dot) : domain;
    }

    /** A title for an untitled page: its host without "www.", else the address itself. */
    public static String getTitleFromUrl(String url) {
        String host = getHostName(url);
        if (host.isEmpty()) {
            return url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static String fallbackTitle(String url) {
        return getTitleFromUrl(url);
    }

    /** The page address of a permission origin such as "https://maps.example.com". */
    public static String originToUrl(String origin) {
        String url = toUrl(origin);
        return url == null ? origin : url;
    }

    /** Android 4.1's WebView does not load addresses with unescaped spaces. */
    public static String fixUrlForJellyBean(String url) {
        return url == null ? null : url.replace(" ", "%20");
    }

    /** The desktop site of a mobile host: "https://m.site.com/a" gives "https://www.site.com/a". */
    public static String toDesktopSiteUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return url;
        }
        String lower = host.toLowerCase(Locale.US);
        String desktop = null;
        if (lower.startsWith("m.")) {
            desktop = "www." + host.substring(2);
        } else if (lower.startsWith("mobile.")) {
            desktop = "www." + host.substring(7);
        }
        return desktop == null ? url : uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().replace(host, desktop)).build().toString();
    }

    /** Opens this app's page in the store app, else on the store's web site. */
    public static void openAppStore(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            IoUtils.openUrl(context, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    /** Updates come from the store. */
    public static void checkForUpdate(Context context) {
        openAppStore(context);
    }
}
