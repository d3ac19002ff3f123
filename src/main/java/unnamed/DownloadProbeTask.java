/*
 * Checks a media URL with a HEAD request before a download starts and reports back through the
 * controller's messageHandler. Message what 1, carrying the response code and the URL, opens the
 * retry dialog; what 2, carrying the task, starts the download.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

// Sends a HEAD request for a media URL and reports to the controller whether the download can start
final class DownloadProbeTask implements Runnable {
    final MainBrowserController controller;
    final DownloadTask task;

    DownloadProbeTask(MainBrowserController controller, DownloadTask task) {
        this.controller = controller;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            // Spaces become %20 so that URL can parse the address. Redirects are not followed, so
            // a 3xx reply is the code that isError sees.
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url.replace(" ", "%20")).openConnection();
            connection.setInstanceFollowRedirects(false);
            // Waits up to 10 s to connect and 5 s for the reply headers.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("HEAD");
            int responseCode = connection.getResponseCode();
            if (controller.messageHandler != null) {
                if (((DownloadStatus.Checker) null).isError(responseCode)) {
                    controller.messageHandler.sendMessage(controller.messageHandler.obtainMessage(1, responseCode, 0, task.url));
                    return;
                }
                controller.messageHandler.sendMessage(controller.messageHandler.obtainMessage(2, task));
            }
            return;
        } catch (IOException | ClassCastException e) {
            if (controller.messageHandler != null) {
                controller.messageHandler.sendMessage(controller.messageHandler.obtainMessage(1, 0, 0, task.url));
            }
            return;
        }
    }
}
