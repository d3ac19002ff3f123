/*
 * Displays one download entry: bindFile stores the directory, file name and status code, picks an
 * icon and action label from the status and fills the title and subtitle. Both the action text and
 * the whole entry row send clicks to onClick, which either calls the registered
 * OnActionClickListener or opens the bound file, then reports the click to the
 * DownloadNotifyCallback if one is set. The view must be created from a Context that is an
 * Activity, because opening the file casts it.
 */
package com.selvivo.browser.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import java.io.File;

import unnamed.AssetReader;
import unnamed.DownloadNotifyCallback;

public class DownloadCompletedNotifyView extends LinearLayout implements View.OnClickListener {

	private TextView titleView;
	public TextView actionView;
	private ImageView iconView;
	private LinearLayout container;
	private TextView subtitleView;

	private Context context;

	private String directory, fileName;
	private int status;

	private OnActionClickListener clickListener;

	private DownloadNotifyCallback notifyClickCallback;

	/**
	 * Chooses the branch taken in onClick; bindFile resets it to false on every binding.
	 */
	private boolean finished = false;

	public DownloadCompletedNotifyView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.drawer_notification_download, this);

		this.titleView = (TextView) findViewById(R.id.notification_title);

		this.actionView = (TextView) findViewById(R.id.notification_action);
		this.actionView.setOnClickListener(this);
		this.iconView = (ImageView) findViewById(R.id.notification_icon);

		this.container = (LinearLayout) findViewById(R.id.notification_entry);
		this.container.setOnClickListener(this);

		this.subtitleView = (TextView) findViewById(R.id.notification_subtitle);
	}

	public final void bindFile(String directory, String fileName, int status) {
		this.finished = false;

		this.fileName = fileName;
		this.directory = directory;
		this.status = status;

		// A null name leaves the previous title in place.
		if (this.fileName != null) {
			this.titleView.setSingleLine(true);
			this.titleView.setText(this.fileName);
		}

		// Status 0 loads an icon from the file itself, e.g. directory "dir" and name "a.apk" give
		// "dir/a.apk", and falls back to the generic completed icon when none loads; 1 pauses, 2
		// errors, 3 waits, and any other code gets the unknown icon with the resume label.
		switch (status) {
		case 0:
            String path = directory + File.separator + fileName;
            Drawable icon = AssetReader.loadDrawable(context, path);
            if (icon != null) {
                this.iconView.setImageDrawable(icon);
            } else {
                this.iconView.setImageResource(R.drawable.ic_file_download_complete);
            }
			this.actionView.setText(R.string.download_open);
			break;
		case 1:
			this.iconView.setImageResource(R.drawable.ic_file_download_pause);
			this.actionView.setText(R.string.download_resume);
			break;
		case 2:
			this.iconView.setImageResource(R.drawable.ic_file_download_error);
			this.actionView.setText(R.string.try_again);
			break;
		case 3:
			this.iconView.setImageResource(R.drawable.ic_file_download_waiting);
			this.actionView.setText(R.string.try_again);
			break;
		default:
			this.iconView.setImageResource(R.drawable.ic_file_download_unknown);
			this.actionView.setText(R.string.download_resume);
			break;
		}

		if (this.subtitleView != null) {
			this.subtitleView.setText(context.getString(R.string.download_cool_down));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.notification_action:
		case R.id.notification_entry:
			// With finished false, a null directory or name makes the click do nothing except
			// notify the callback.
			if (finished) {
				if (this.clickListener != null) {
					this.clickListener.onAction();
				}
			} else {
				if (directory != null && fileName != null) {
					File file = new File(directory + File.separator + fileName);
					AssetReader.openFile((Activity) context, file);
				}
			}

			if (notifyClickCallback != null) {
				notifyClickCallback.onNotifyClick();
			}
			break;
		}
	}


	/**
	 * Only text colours and the entry background change here; the enclosing layout sets this
	 * view's own background.
	 */
	public final void applyTheme(boolean night) {
		if (night) {
			this.titleView.setTextColor(0xff656972);
			this.subtitleView.setTextColor(0x80919ea9);
			this.container.setBackgroundResource(R.drawable.notification_download_night);
		} else {
			this.titleView.setTextColor(0xff222222);
			this.subtitleView.setTextColor(0x7f222222);
			this.container.setBackgroundResource(R.drawable.notification_download);
		}
	}

	public void setClickListener(OnActionClickListener l) {
		this.clickListener = l;
	}

	public final void setDownloadNotifyClickCallback(DownloadNotifyCallback cb) {
		notifyClickCallback = cb;
	}

	public interface OnActionClickListener {
		void onAction();
    }
}
