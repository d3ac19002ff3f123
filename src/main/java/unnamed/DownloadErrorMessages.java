/*
 * Picks one message for a failed download from its reason code by testing the code in a fixed
 * order, so an earlier check wins over a later one.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.R;

/** Why a download failed, in words, from the row's reason code. */
public final class DownloadErrorMessages {

    public static String getErrorMessage(Context context, DownloadListAdapter.DownloadItem item) {
        int reason = item.reason;
        if (reason == DownloadSettings.Impl.STATUS_INSUFFICIENT_SPACE_ERROR) {
            return context.getString(R.string.download_no_space);
        }
        // 404 and 410 are tested before the 400 to 599 range so that they get the not-found text
        // instead of the generic server text.
        if (reason == 404 || reason == 410) {
            return context.getString(R.string.download_error_not_found);
        }
        // The data-error status is left out of this range so that it falls through to the network
        // message below; any other code, such as 503, is shown with its number.
        if (reason >= 400 && reason < 600 && reason != DownloadSettings.Impl.STATUS_HTTP_DATA_ERROR) {
            return context.getString(R.string.download_error_server, reason);
        }
        if (reason == DownloadSettings.Impl.STATUS_HTTP_DATA_ERROR) {
            return context.getString(R.string.download_error_network);
        }
        return context.getString(R.string.download_failed);
    }
}
