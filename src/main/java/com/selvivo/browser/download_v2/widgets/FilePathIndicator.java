package com.selvivo.browser.download_v2.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The breadcrumb of the folder chooser: one entry per level in a horizontal row. The screen fills
 * the row; a tap on an entry reports the path kept in its tag.
 */
public class FilePathIndicator extends HorizontalScrollView implements View.OnClickListener {
    public final LinearLayout pathContainer;
    public final LayoutInflater inflater;
    public String internalStoragePath;
    public String externalStoragePath;
    private PathClickListener pathClickListener;

    public FilePathIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        pathContainer = new LinearLayout(context);
        pathContainer.setOrientation(LinearLayout.HORIZONTAL);
        setHorizontalScrollBarEnabled(false);
        addView(pathContainer);
    }

    public void setPathClickListener(PathClickListener listener) {
        pathClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (pathClickListener != null) {
            pathClickListener.onPathClick(v.getTag() == null ? null : v.getTag().toString());
        }
    }

    public interface PathClickListener {
        void onPathClick(String path);
    }
}
