/*
 * Shows a list dialog of the page's videos and downloads the one picked. The constructor copies
 * the list and builds one label per video: its title, or a file name guessed from its URL.
 * onItemClick uses the same position to find the video and builds a video/mp4 DownloadTask with
 * the current user agent and the download folder. It hands that task to DownloadController and
 * then closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvivo.browser.download_v2.DownloadController;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos found on the current page. Picking one starts its download into the download
 * folder and closes the list.
 */
public final class VideoDownloadDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final Activity activity;
    private final List<SuggestedPage> videos;

    public VideoDownloadDialog(Activity activity, List<SuggestedPage> videos) {
        super(activity);
        this.activity = activity;
        // The private copy keeps positions matched to the labels even if the caller's list changes
        // later.
        this.videos = new ArrayList<SuggestedPage>(videos);
        List<String> names = new ArrayList<String>();
        for (SuggestedPage video : this.videos) {
            names.add(TextUtils.isEmpty(video.title) ? URLUtil.guessFileName(video.url, null, "video/mp4") : video.title);
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuggestedPage video = videos.get(position);
        // The file name is always guessed from the URL, with mp4 as the fallback type, even when
        // the row showed the title.
        String fileName = URLUtil.guessFileName(video.url, null, "video/mp4");
        DownloadTask task = new DownloadTask(activity, video.url, "video/mp4", UserAgentProvider.getUserAgent(), null,
                fileName, 0L, AssetReader.getDownloadPath(activity), video.pageUrl);
        new DownloadController(activity).startDownload(task, false);
        dismiss();
    }
}
