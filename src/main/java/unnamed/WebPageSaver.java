/*
 * Saves the page shown in a WebView as a web archive in the saved-page directory, and reopens
 * saved pages later. On API levels above 18 the archive is kept as .mht; at 18 and below it is
 * converted to .html on a background executor. Results are reported as toasts, and each successful
 * save is sent to SaveSuccessHandler. Both public methods are synchronized on the class, and
 * savePage keeps the last title and time in static fields to reject quick repeats.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selvivo.browser.app.SuperBrowserApplication;

import java.io.File;
import java.io.FileInputStream;

public final class WebPageSaver {
    private static long lastSaveTime;
    private static String lastUrl;

    /**
     * savedPageTitle is expected as saved_page_, then the file name, then the apus_file_name_end
     * marker, then the page URL; e.g. saved_page_p.html followed by the marker and base gives name
     * p.html and URL base. The name and URL are set only when the marker is found after at least
     * one character.
     */
    public static synchronized String resolvePagePath(WebView webView, String savedPageTitle) {
        String savedPagePath;
        String savedPageName = null;
        String savedPageUrl = null;
        String savedPageDir = AssetReader.getSavedPageDir(SuperBrowserApplication.appContext);
        if (savedPageDir == null) {
            ToastUtils.show(SuperBrowserApplication.appContext, SuperBrowserApplication.appContext.getString(R.string.saved_page_error), 0);
            return null;
        }
        savedPageTitle = savedPageTitle.replace("saved_page_", "");
        int indexOfEnd = savedPageTitle.indexOf("apus_file_name_end");
        if (indexOfEnd > 0) {
            savedPageName = savedPageTitle.substring(0, indexOfEnd);
            savedPageUrl = savedPageTitle.substring(indexOfEnd + "apus_file_name_end".length());
        }
        savedPagePath = savedPageDir + File.separator + savedPageName;
        if (webView != null) {
            if (!supportsMhtFormat()) {
                // Without MHT support the saved HTML is read and loaded with the page URL as base,
                // so relative links resolve against the original site; the path is returned
                // without checking the file.
                if (savedPageUrl != null && !savedPageUrl.isEmpty()) {
                    webView.loadDataWithBaseURL(savedPageUrl, AssetReader.readFileToString(savedPagePath), "text/html", "utf-8", savedPageUrl);
                    return savedPagePath;
                }
            }
            webView.loadUrl("file://" + File.separator + savedPagePath);
            // Otherwise the file URL is loaded and the last four characters, taken to be .mht, are
            // replaced with .html, so dir/p.mht becomes dir/p.html. That path is returned only if
            // such a file exists.
            savedPagePath = savedPagePath.substring(0, savedPagePath.length() - ".mht".length()) + ".html";
            if (new File(savedPagePath).exists()) {
                return savedPagePath;
            }
            return null;
        }
        return null;
    }

    /**
     * success chooses between two fixed string resources for the toast.
     */
    static final void showSaveMessage(boolean success) {
        ToastUtils.show(SuperBrowserApplication.appContext, SuperBrowserApplication.appContext.getString(success ? 2131165770 : 2131165769), 0);
    }

    public static synchronized void savePage(Context context, final WebView webView, String pageUrl, byte[] byteArray, String pageTitle, String pageSavedTime) {
        boolean duplicateRequest = false;
        try {
            // At least 10485760 bytes (10 MiB) must be free under the root directory, otherwise
            // nothing is saved.
            if (!StorageChecker.hasEnoughSpace(context, AssetReader.getRootDir(), 10485760L)) {
                return;
            }
            String savedPagePath = AssetReader.getSavedPageDir(SuperBrowserApplication.appContext);
            if (savedPagePath == null) {
                ToastUtils.show(SuperBrowserApplication.appContext, SuperBrowserApplication.appContext.getString(R.string.saved_page_error), 0);
                return;
            }
            long currentTime = System.currentTimeMillis();
            // Without MHT support the same page is not saved twice within 20 seconds
            if (!supportsMhtFormat()) {
                long cutoffTime = currentTime - 20000;
                if (lastSaveTime > cutoffTime) {
                    if (lastUrl != null) {
                        if (lastUrl.equals(pageTitle)) {
                            duplicateRequest = true;
                        }
                    }
                }
            }
            // The last title and time are updated even for a rejected repeat, so repeated taps
            // keep extending the window: saves of one title at 0 s, 15 s and 30 s reject both
            // later ones.
            lastUrl = pageTitle;
            lastSaveTime = currentTime;
            if (duplicateRequest) {
                ToastUtils.show(SuperBrowserApplication.appContext, SuperBrowserApplication.appContext.getString(R.string.saved_page_repeat_error), 0);
                return;
            }
            // The file name is pageSavedTime plus the extension chosen by MHT support; path holds
            // only the directory.
            final SavedPageInfo savedPageInfo = new SavedPageInfo(pageUrl, savedPagePath, pageSavedTime + (supportsMhtFormat() ? ".mht" : ".html"), byteArray, pageTitle, currentTime, 0);
            // With autoname false the archive is written to exactly this path, and the callback
            // receives the saved file name, or null when saving failed.
            webView.saveWebArchive(savedPageInfo.path + File.separator + savedPageInfo.name, false, new ValueCallback<String>() {
                @Override
                public final void onReceiveValue(String value) {
                    if (value != null && !value.isEmpty()) {
                        if (supportsMhtFormat()) {
                            onSaveFinished(true, savedPageInfo, true);
                            return;
                        }
                        // The saved archive is converted to HTML in the background
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public final void run() {
                                FileInputStream inputStream = null;
                                try {
                                    MhtConverter mhtConverter = new MhtConverter();
                                    String contentBase = savedPageInfo.path;
                                    String destName = savedPageInfo.name;
                                    String mhtFilePath = contentBase + File.separator + destName;
                                    inputStream = new FileInputStream(mhtFilePath);
                                    String originUrl = savedPageInfo.url;
                                    // The converter is given the archive stream, the page URL, the
                                    // directory and the file name. Its boolean result picks the
                                    // outcome, and any exception, such as a missing file, counts
                                    // as failure.
                                    if (mhtConverter.convert(inputStream, originUrl, contentBase, destName)) {
                                        onSaveFinished(true, savedPageInfo, false);
                                        return;
                                    }
                                    onSaveFinished(false, savedPageInfo, false);
                                } catch (Exception e) {
                                    onSaveFinished(false, savedPageInfo, false);
                                } finally {
                                    IoUtils.closeQuietly(inputStream);
                                }
                            }
                        });
                        return;
                    }
                    // A null or empty file name is a failure reported with onMainThread true, so
                    // no file is deleted on this path.
                    onSaveFinished(false, savedPageInfo, true);
                }
            });
        } catch (Exception e) {
            // Any exception while preparing the save shows the failure toast.
            showSaveMessage(false);
        }
    }

    /**
     * API 19 and above count as MHT-capable.
     */
    static boolean supportsMhtFormat() {
        return Build.VERSION.SDK_INT > 18;
    }

    /**
     * Reports the save result; off the main thread the message is posted to it.
     * A successful save is handed on, a failed background save removes its file.
     */
    static void onSaveFinished(boolean success, SavedPageInfo savedPageInfo, boolean onMainThread) {
        if (success) {
            if (onMainThread) {
                showSaveMessage(true);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        showSaveMessage(true);
                    }
                });
            }
            SaveSuccessHandler saveSuccessHandler = SaveSuccessHandler.getInstance();
            if (saveSuccessHandler.handler != null) {
                // Message code 5 carries the SavedPageInfo as its object; when there is no
                // handler, the success is only toasted.
                saveSuccessHandler.handler.sendMessage(saveSuccessHandler.handler.obtainMessage(5, savedPageInfo));
            }
            return;
        }
        if (onMainThread) {
            showSaveMessage(false);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                showSaveMessage(false);
            }
        });
        // Only a failed background conversion reaches this point, so the file at path/name is
        // removed; the main-thread failure path returns before this.
        File file = new File(savedPageInfo.path + File.separator + savedPageInfo.name);
        if (file.exists()) {
            file.delete();
        }
    }
}
