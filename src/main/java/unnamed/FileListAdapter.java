/*
 * List adapter that shows each DirectoryItem of a FileExplorerActivity as a row with its file
 * name, reusing recycled row views. Night mode is read once from preferences at construction. Rows
 * then get a fixed dimmed text colour and 60% icon opacity, or the theme helper's text colour and
 * full opacity.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.base.R;
import com.selvivo.browser.download_v2.location.FileExplorerActivity;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    private static final String TAG = "boe";
    /**
     * The caller's list is kept rather than copied, so changes to it show after the caller
     * notifies the adapter.
     */
    private ArrayList<FileExplorerActivity.DirectoryItem> files = null;
    private Context mContext = null;
    private boolean mNightMode;

    public FileListAdapter(Context context, ArrayList<FileExplorerActivity.DirectoryItem> files) {
        mContext = context;
        this.files = files;
        // Read only here; a later night-mode switch takes effect only in a new adapter.
        mNightMode = PrefsHelper.getBoolean(
                context.getApplicationContext(), "sp_key_night_mode", false);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled view is given; with a null parent the layout's root
        // parameters are not applied.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(
                    2130968707, null);
        }
        // Views are looked up on every call, since no holder is stored on the row.
        TextView fileName = (TextView) view.findViewById(R.id.file_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        FileExplorerActivity.DirectoryItem item = (FileExplorerActivity.DirectoryItem)getItem(position);
        // Both branches set text colour and alpha, so a recycled row never keeps the previous
        // mode's look.
        if (mNightMode) {
            fileName.setTextColor(-10131086);
            imageView.setAlpha(0.6f);
        } else {
            ThemeHelper.getInstance(mContext).applyTextColor(fileName);
            imageView.setAlpha(1.0f);
        }
        // Only the name changes per row; the icon keeps whatever image the layout gives it.
        fileName.setText(item.file.getName());

        return view;
    }
}
