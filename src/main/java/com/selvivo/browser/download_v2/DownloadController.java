/*
 * Turns a download request into a confirmed, enqueued download. enqueueDownload drops repeated
 * taps, fills in a file name, refuses certain video hosts, builds a DownloadInfo and shows a
 * dialog whose confirm button picks the folder, checks space and network and calls startDownload.
 * startDownload validates the URL, tracks the task in DownloadTaskCenter, registers this object
 * for completion broadcasts, builds a DownloadManagerHelper.Request and enqueues it on
 * TaskExecutor, probing the MIME type with a HEAD request when it is unknown. onReceive matches a
 * completion broadcast to a tracked task by downloadId, tells the tab view and unregisters once
 * nothing is tracked.
 */
package com.selvivo.browser.download_v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.selvivo.browser.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;

import unnamed.AbTestConfig;
import unnamed.AssetReader;
import unnamed.BrowserSettings;
import unnamed.BrowserTabView;
import unnamed.BottomConfirmDialog;
import unnamed.DownloadFileNameDialog;
import unnamed.DownloadInfo;
import unnamed.DownloadInfoProbe;
import unnamed.DownloadManagerHelper;
import unnamed.DownloadTaskCenter;
import unnamed.FileSizeFormatter;
import unnamed.NetworkStateHelper;
import unnamed.StatsReporter;
import unnamed.StorageChecker;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;
import unnamed.Analytics;

/**
 * 接收下载完成广播
 * 创建下载任务
 */
public class DownloadController extends  BroadcastReceiver{
    /**
     * Time of the previous enqueueDownload call, used with lastDownloadId to drop repeated taps.
     */
    private long lastClickTime;
	/**
	 * Holds the content length of the previous request; the repeat test compares lengths, not ids.
	 */
	private long lastDownloadId;
	/**
	 * Context
	 */
	Context context;
    /**
     * Activity
     */
    Activity activity = null;
    private boolean mobileAllowed = false;
    /**
     * Tab view told when a download is prepared, started and finished; every use is null-checked,
     * so leaving it null just disables those callbacks.
     */
    public BrowserTabView listener = null;
    /**
     * Each dialog enqueueDownload creates is appended here.
     */
    public List<DownloadFileNameDialog> taskList = null;
    /**
     * 下载管理帮手
     */
    private DownloadManagerHelper downloadManager;
	/**
	 * 接收信号
	 */
    private boolean receiverRegistered;

    /**
     * 构造下载控制器
     * @param context
     */
    public DownloadController(Context context){
		// Only the application context is kept, so strings, toasts and the receiver registration
		// do not depend on an activity that may be destroyed; the activity itself arrives with
		// each enqueueDownload call.
		this.context = context.getApplicationContext();

		this.lastDownloadId = 0;
		this.lastClickTime = 0;
		this.receiverRegistered = false;
        this.taskList = new ArrayList<DownloadFileNameDialog>();
	}

    /**
     * 传入下载文件
     * @param activity
     * @param mobileAllowed
     * @param url
     * @param fileName
     * @param userAgent
     * @param contentDisposition
     * @param mimeType
     * @param contentLength
     * @param pageUrl
     */
    public final void enqueueDownload(Activity activity, boolean mobileAllowed, String url, String fileName, String userAgent, String contentDisposition, String mimeType, long contentLength, String pageUrl) {
        boolean duplicate = false;
        this.activity = activity;
        this.mobileAllowed = mobileAllowed;
		long now = System.currentTimeMillis();
		// A request counts as a repeat when its length equals the previous one and under 2000 ms
		// have passed; e.g. length 5000 at t=1000 and again at t=2500 is dropped, while a third at
		// t=5000 goes through. Both fields update even for a dropped call.
		if (contentLength == lastDownloadId && now - lastClickTime < 2000) {
			duplicate = true;
		}
        this.lastDownloadId = contentLength;
		this.lastClickTime = now;
		
		if (!duplicate) {
            if (TextUtils.isEmpty(fileName)) {
                // When no name can be guessed, the text after the last slash is used (the whole
                // URL if it has none), and the result is percent-decoded, so "a%20b.pdf" becomes
                // "a b.pdf".
                fileName = AssetReader.guessFileName(url, contentDisposition, mimeType);
                if (fileName == null) {
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                }

                fileName = Uri.decode(fileName);
            }

            if (!TextUtils.isEmpty(pageUrl)) {
                // block youtube video downloads
                Uri pageUri = Uri.parse(pageUrl);
                String pageHost = pageUri.getHost();
                // The non-empty URL check binds only to the first page host; for the second host
                // the block is entered with any URL, and an empty URL then yields no host and
                // passes.
                if ((!TextUtils.isEmpty(url) && "m.youtube.com".equals(pageHost))
                        || "www.youtube.com".equals(pageHost)) {
                    Uri urlUri = Uri.parse(url);
                    String host = urlUri.getHost();
                    // The host fragment comes from AbTestConfig with a built-in default; a match
                    // shows a toast and returns before any dialog, though the repeat-tap fields
                    // were already updated.
                    if (!TextUtils.isEmpty(host) && host.contains(AbTestConfig.getString("EHPefW", "googlevideo.com"))) {
                        ToastUtils.showToast(context, context.getString(R.string.download_video_tips_format1));
                        return;
                    }
                }
            }

            // The task starts in the directory from AssetReader.directory; the confirm button
            // replaces it with the user's choice.
            final DownloadInfo task = new DownloadInfo(
                    context,
                    url,
                    mimeType,
                    userAgent,
                    contentDisposition,
                    fileName,
                    contentLength,
                    AssetReader.directory(context),
                    pageUrl);
            final DownloadFileNameDialog dialog = new DownloadFileNameDialog(activity, mobileAllowed);
            if(taskList != null){
                taskList.add(dialog);
            }

            boolean isVideo = AssetReader.isVideo(task.fileName);
            boolean isImage = AssetReader.isImage(task.fileName);
            String fileSize = "";
            // An unknown or zero length, e.g. -1, hides the size row instead of showing an empty
            // value.
            if (task.contentLength > 0) {
                fileSize = FileSizeFormatter.format(task.contentLength);
            } else {
                dialog.sizeContainer.setVisibility(View.GONE);
            }

            String nameLabel = context.getString(R.string.download_file_name);
            String nameValue = task.fileName;
            // The folder label and text fields carry the file-size label and the formatted size.
            String folderLabel = context.getString(R.string.file_size);
            String folderValue = fileSize;
            dialog.nameLabel.setText(nameLabel);
            dialog.nameInput.setText(nameValue);
            dialog.folderLabel.setText(folderLabel);
            dialog.folderText.setText(folderValue);
            dialog.btnConfirm.setText(R.string.download);
            dialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The dialog's external flag selects AssetReader.defaultDirectory; otherwise
                    // the context directory is used.
                    if (dialog.external) {
                        task.directory = AssetReader.defaultDirectory();
                    } else {
                        task.directory = AssetReader.directory(context);
                    }

                    task.fileName = dialog.getFileName();

                    // When space is short nothing starts, yet the dialog is still closed and the
                    // click logged below.
                    if (StorageChecker.hasEnoughSpace(DownloadController.this.activity, task.directory, task.contentLength)) {
                        final NetworkStateHelper networkStateHelper = new NetworkStateHelper(context);
                        NetworkInfo networkInfo = networkStateHelper.getActiveNetworkInfo();
                        // No active network counts like Wi-Fi and starts at once; any other type
                        // asks first, and only the confirm button of that second dialog starts the
                        // download.
                        if (networkInfo == null || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            startDownload(task, true);
                        } else {
                            final BottomConfirmDialog confirm = new BottomConfirmDialog(DownloadController.this.activity, BrowserSettings.getInstance().nightMode);
                            confirm.setTitle(R.string.warning);

                            if (BrowserSettings.getInstance().nightMode) {
                                confirm.setCancelTextColor(0xff656972);
                            } else {
                                confirm.setCancelTextColor(0xff222222);
                            }

                            confirm.setMessageResId(R.string.mobile_network_warning);
                            confirm.setCancelButton(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    ToastUtils.dismissDialog(confirm);
                                }
                            });
                            confirm.setConfirmButton(R.string.confirm, new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    // These values are copied into the request in startDownload,
                                    // allowing the download over mobile data.
                                    task.allowedNetworkTypes = -1;
                                    task.allowMobileNetwork = true;
                                    startDownload(task, true);
                                    ToastUtils.dismissDialog(confirm);
                                }
                            });
                            ToastUtils.showDialog(confirm);
                        }
                    }

                    ToastUtils.dismissDialog(dialog);
                    Analytics.getInstance("default").logEvent("button_download_windows_click");
                }
            });

            dialog.btnCancel.setText(R.string.cancel);
            dialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ToastUtils.dismissDialog(dialog);
                }
            });

            // Videos and images get the media title and a third button that hands the URL and MIME
            // type to AssetReader.openUrl.
            if (isVideo || isImage) {
                dialog.setTitle(R.string.download_media);
                dialog.setNeutralVisibility(View.VISIBLE);
                dialog.btnNeutral.setText(R.string.try_again);
                dialog.btnNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (DownloadController.this.activity != null) {
                            AssetReader.openUrl(DownloadController.this.activity, task.url, task.mimeType);
                        }
                        ToastUtils.dismissDialog(dialog);
                    }
                });
            } else {
                dialog.setTitle(R.string.download);
                dialog.setNeutralVisibility(View.GONE);
            }

            // darkTheme picks the same two text colours the mobile-data confirmation uses for
            // night and day mode.
            if (dialog.darkTheme) {
                dialog.setCancelTextColor(0xff656972);
                dialog.setNeutralTextColor(0xff656972);
            } else {
                dialog.setCancelTextColor(0xff222222);
                dialog.setNeutralTextColor(0xff222222);
            }

            final int positiveColor = dialog.context.getResources().getColor(R.color.day_progress_thumb_border);
            dialog.btnConfirm.setTextColor(positiveColor);
            ToastUtils.showDialog(dialog);

            Analytics.getInstance("default").logEvent("windows_download_show");
		}
	}

    /**
     * 开启下载任务
     * @param task
     * @param alreadyCheckSpace
     */
    public final void startDownload(DownloadInfo task, boolean alreadyCheckSpace) {
        // Each validation step shows the same cannot_download toast and returns; the URL test is a
        // prefix check, so http and https both pass.
        if (task == null) {
            return;
        }

        final String url = task.url;
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        // Kept in a field because the enqueue runnable for a known MIME type reads it later.
        downloadManager = DownloadManagerHelper.getInstance();

        final Uri srcUri = Uri.parse(url);
        DownloadManagerHelper.Request downloadRequest;
        try {
            downloadRequest = new DownloadManagerHelper.Request(srcUri);
        } catch (IllegalArgumentException e) {
            ToastUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        if (!StorageChecker.isStorageAvailable(context)) {
            ToastUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        if (listener != null) {
            listener.onDownloadPrepare();
        }
        // The task is tracked before enqueueing, so onReceive can match it by downloadId. Both
        // branches set that id from the enqueue result.
        DownloadTaskCenter.Holder.get().add(task);

        // Registered on the application context for the action below; onReceive unregisters and
        // clears the flag once no tracked tasks remain.
        if (!receiverRegistered) {
            IntentFilter downloadFilter = new IntentFilter("com.selvivo.action.DOWNLOAD_COMPLETE");
            context.registerReceiver(this, downloadFilter);
            receiverRegistered = true;
        }

        final String mimeType = task.mimeType;
        String fileName = task.fileName;
        final String userAgent = task.userAgent;

        // An extension is appended only when the name has none, e.g. "report" with application/pdf
        // becomes "report.pdf" while "report.txt" stays as it is.
        if (mimeType != null) {
            downloadRequest.mimeType = mimeType;
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String extension;
            extension = map.getExtensionFromMimeType(mimeType);
            if (AssetReader.fileExtension(fileName) == null && extension != null){
                fileName = fileName + "." + extension;
            }
        }

        try {
            // Only a path AssetReader.isExternalPath accepts is used as given; any other falls
            // back to defaultDirectory. An exception from setDestination ends the call with the
            // toast.
            if (AssetReader.isExternalPath(task.directory)) {
                downloadRequest.setDestination(task.directory, fileName);
            } else {
                downloadRequest.setDestination(AssetReader.defaultDirectory(), fileName);
            }
            downloadRequest.fileName = fileName;
        } catch (Exception e) {
            ToastUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        downloadRequest.visibleInUi = true;
        downloadRequest.host = srcUri.getHost();

        // Cookies stored for the download URL and the page referer are sent so the request carries
        // the same session as the page.
        final String cookie = CookieManager.getInstance().getCookie(url);
        if(!TextUtils.isEmpty(cookie)){
            downloadRequest.addHeader("cookie", cookie);
        }

        if (!TextUtils.isEmpty(task.referer)) {
            downloadRequest.addHeader("Referer", task.referer);
        }

        // Both calls in this class pass true, giving startMode 1.
        if (alreadyCheckSpace) {
            downloadRequest.startMode = 1;
        } else {
            downloadRequest.startMode = 2;
        }

        BrowserSettings.getInstance().setStartDownload(true);
        if (listener != null) {
            listener.showDownloadBall();
        }

        downloadRequest.notifyOnComplete = true;
        // These network fields carry any choice made in the mobile-data confirmation.
        downloadRequest.allowedNetworkTypes = task.allowedNetworkTypes;
        downloadRequest.allowMobileNetwork = task.allowMobileNetwork;
        downloadRequest.contentLength = task.contentLength;

        final DownloadManagerHelper.Request request = downloadRequest;
        // Enqueueing runs on TaskExecutor in both branches, so downloadId is set some time after
        // this method returns.
        if (mimeType == null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    DownloadInfoProbe probe = new DownloadInfoProbe(context, request, url, cookie, userAgent, task.directory, task.contentLength, task.referer);
                    // The storage check is repeated on the worker thread; if it fails nothing is
                    // enqueued.
                    if (!StorageChecker.isStorageAvailable(probe.context)) {
                        ToastUtils.showToast(probe.context, probe.context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
                        return;
                    }

                    String mimeType = null;
                    String contentDisposition = null;

                    AndroidHttpClient client = AndroidHttpClient.newInstance(probe.userAgent);
                    HttpHead head = new HttpHead(probe.url);
                    if (probe.cookie != null && probe.cookie.length() > 0) {
                        head.addHeader("Cookie", probe.cookie);
                    }

                    try {
                        HttpResponse response = client.execute(head);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            Header header = response.getFirstHeader("Content-Type");
                            if (header != null) {
                                String value = header.getValue();
                                // Parameters after ';' are dropped, e.g. "text/plain;
                                // charset=utf-8" becomes "text/plain".
                                int index = value.indexOf(';');
                                mimeType = index == -1 ? value : value.substring(0, index);
                            }
                            header = response.getFirstHeader("Content-Disposition");
                            if (header != null) {
                                contentDisposition = header.getValue();
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        // A failed or non-200 HEAD leaves mimeType null, and the request is
                        // enqueued with the name and destination set earlier.
                        head.abort();
                    } catch (IOException e) {
                        head.abort();
                    } finally {
                        client.close();
                    }

                    if (mimeType != null) {
                        // These two types say little about the content, so the URL extension is
                        // tried instead, e.g. a URL ending in .mp4 maps to video/mp4 when the
                        // platform table knows it.
                        if (mimeType.equalsIgnoreCase("text/plain") || mimeType.equalsIgnoreCase("application/octet-stream")) {
                            String extension = MimeTypeMap.getFileExtensionFromUrl(probe.url);
                            String guessType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            if (guessType != null) {
                                probe.request.mimeType = guessType;
                            }
                        }

                        // When the server gave a type, the destination name is recomputed from the
                        // URL, Content-Disposition and that type, replacing the name set earlier
                        // in startDownload.
                        String fileName = URLUtil.guessFileName(probe.url, contentDisposition, mimeType);
                        if (AssetReader.isExternalPath(probe.directory)) {
                            probe.request.setDestination(probe.directory, fileName);
                        } else {
                            probe.request.setDestination(AssetReader.defaultDirectory(), fileName);
                        }
                    }

                    // The id returned here is the one onReceive matches against.
                    long taskId = DownloadManagerHelper.getInstance().enqueue(probe.request);
                    task.downloadId = taskId;

                    // The stats label is empty when no type is known; otherwise it is derived
                    // through AssetReader.mimeLabel.
                    if (TextUtils.isEmpty(mimeType)) {
                        StatsReporter.logDownloadStart(String.valueOf(taskId), "", probe.contentLength, probe.directory, probe.url, probe.referer);
                    } else {
                        StatsReporter.logDownloadStart(String.valueOf(taskId), AssetReader.mimeLabel(mimeType), probe.contentLength, probe.directory, probe.url, probe.referer);
                    }
                }
            });
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    // The MIME type was known up front, so the request is enqueued without
                    // probing.
                    long taskId = downloadManager.enqueue(request);
                    task.downloadId = taskId;
                    if (TextUtils.isEmpty(mimeType)) {
                        StatsReporter.logDownloadStart(String.valueOf(taskId), "", task.contentLength, task.directory, url, task.referer);
                    } else {
                        StatsReporter.logDownloadStart(String.valueOf(taskId), AssetReader.mimeLabel(mimeType), task.contentLength, task.directory, url, task.referer);
                    }
                }
            });
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }

        // Missing extras default to id 0 and status 200.
        long  downloadId = intent.getLongExtra("extra_download_id", 0);
        int  status  = intent.getIntExtra("extra_download_status", 200);
        String  title  =  intent.getStringExtra("extra_download_title");

        // This is the tracked download list, not the dialog list field of the same name.
        List<DownloadInfo> taskList = DownloadTaskCenter.Holder.get().tasks;
        DownloadInfo task = null;
        // The first task with a matching id wins.
        for(DownloadInfo  tmpTask  :  taskList){
            if(tmpTask.downloadId == downloadId){
                task = tmpTask;
                break;
            }
        }

        if(task != null){
            DownloadTaskCenter.Holder.get().remove(task);

            // The folder passed on is the directory the task used.
            String  folder  =  task.directory;
            // The broadcast title, not the stored file name, decides the type, and type 0 is never
            // shown: "app.apk" gives no notification while "clip.mp4" gives type 2.
            int  type  =  getFileType(title);
            if(listener != null && type != 0){
                this.listener.showDownloadNotify(folder, title, type, status);
            }
            // The receiver is unregistered only when the tracked list is empty after this removal;
            // broadcasts for untracked ids change nothing.
            if(taskList.isEmpty() && receiverRegistered){
                this.context.unregisterReceiver(this);
                receiverRegistered = false;
            }
        }
    }

    /**
     * 获取文件类型
     * @param fileName
     * @return
     */
    public static int  getFileType(String fileName){
        // Checks run in the order apk, video, audio, image and the first match wins, giving 0, 2,
        // 1 and 3, with 4 for anything else.
        int type;
        if (AssetReader.isApk(fileName)) {
            type = 0;
        } else if (AssetReader.isVideo(fileName)) {
            type = 2;
        } else if (AssetReader.isAudio(fileName)) {
            type = 1;
        } else if (AssetReader.isImage(fileName)) {
            type = 3;
        } else {
            type = 4;
        }

        return  type;
    }
}
