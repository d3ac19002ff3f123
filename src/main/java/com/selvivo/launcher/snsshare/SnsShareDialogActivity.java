/*
 * Shows a bottom sheet that lists the apps able to receive a share, plus one last cell for plain
 * text sharing. onCreate reads the message, subject, uri, source code and web url from the
 * launching intent. It then fills the grid from ShareUtils.getShareTargets, or closes at once and
 * shares plain text when there are fewer than two targets. Tapping an app cell passes subject,
 * message and link to ShareDialog for that package, sends a local "action_share" broadcast, logs a
 * stats event keyed by source, and closes. Every finish call also applies the exit transition.
 */
package com.selvivo.launcher.snsshare;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.app.ThemeBaseActivity;

import java.util.List;

import unnamed.LocalBroadcaster;
import unnamed.ShareCallback;
import unnamed.ShareDialog;
import unnamed.ShareUtils;
import unnamed.StatsReporter;
import unnamed.BrowserSettings;

public class SnsShareDialogActivity extends ThemeBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Intent extra keys read in onCreate; values must be put under these names to reach the sheet.
	 */
	private static final String EXTRA_MESSAGE = "extra_sns_message";
	private static final String EXTRA_SUBJECT = "extra_sns_subject";
	private static final String EXTRA_URI     = "extra_uri";
	private static final String EXTRA_FROM    = "extra_from";
	private static final String EXTRA_WEB_URL = "extra_web_url";

	private LayoutInflater  inflater;
	private GridView		gridView;
	private TextView        cancelButton;
	private ShareAdapter	shareAdapter;
	private List<ResolveInfo>   resolveInfos;
	private String		 shareSubject;
	private String		 shareMessage;
	private String		 webUrl;
	private Uri			 shareUri;
	/**
	 * Number of grid cells, one more than resolveInfos size; it stays 0 when onCreate returns
	 * early, so the adapter then shows nothing.
	 */
	private int			 itemCount;
	/**
	 * Defaults to 1 when the extra is absent; onItemClick maps it to a stats source id.
	 */
	private int			 fromSource;

	/**
	 * Kept in each cell's tag so recycled cells skip the findViewById lookups.
	 */
	static final class ViewHolder {
		ImageView icon;
		TextView  label;
	}

	/**
	 * Serves itemCount cells over resolveInfos; the position past the end of the list is the
	 * text-share cell.
	 */
	final class ShareAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			// The extra last position has no ResolveInfo, so it returns null there.
			if (resolveInfos != null && resolveInfos.size() > position) {
				return resolveInfos.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(2130968841, parent, false);
				holder.icon = (ImageView) view.findViewById(2131296396);
				holder.label = (TextView) view.findViewById(2131296398);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// With three targets, itemCount is 4: positions 0 to 2 are apps and 3 is the
			// text-share cell, whose icon tint depends on night mode.
			if (position == itemCount -1) {
				holder.label.setText(2131165255);
				holder.icon.setImageResource(2130837986);
				if (BrowserSettings.getInstance().nightMode) {
					holder.icon.setBackgroundResource(0);
					holder.icon.setColorFilter(0x80919EA9, PorterDuff.Mode.MULTIPLY);
				} else {
					holder.icon.setBackgroundResource(0);
					holder.icon.setColorFilter(0x7F222222, PorterDuff.Mode.MULTIPLY);
				}
			} else {
				// Icon and label come from the package manager again on every bind, including for
				// recycled cells.
				ResolveInfo info = resolveInfos.get(position);
				holder.icon.setImageDrawable(info.loadIcon(appContext.getPackageManager()));
				holder.icon.setBackgroundResource(0);
				holder.label.setText(info.loadLabel(appContext.getPackageManager()));
			}

			return view;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(2130968840);
		final Window window = getWindow();
		window.setWindowAnimations(2131624441);
		window.setGravity(Gravity.BOTTOM);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the full width and hugs
		// the bottom.
		window.setLayout(-1, -2);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		shareMessage = intent.getStringExtra(EXTRA_MESSAGE);
		shareSubject = intent.getStringExtra(EXTRA_SUBJECT);
		String uri = intent.getStringExtra(EXTRA_URI);
		fromSource = intent.getIntExtra(EXTRA_FROM, 1);
		webUrl = intent.getStringExtra(EXTRA_WEB_URL);
		if (uri != null) {
			shareUri = Uri.parse(uri);
		}

		appContext = getApplicationContext();
		inflater = LayoutInflater.from(this);
		gridView = (GridView) findViewById(2131297053);
		// Both flags are false here; a null result closes the activity just below.
		resolveInfos = ShareUtils.getShareTargets(appContext, false, false);

		cancelButton = (TextView) findViewById(2131296610);
		cancelButton.setOnClickListener(this);
		if (resolveInfos == null) {
			finish();
			return;
		}

		// With zero or one target the grid is skipped: the activity closes and the message goes
		// out as plain text.
		if (resolveInfos.size() < 2) {
			finish();
			ShareUtils.shareText(appContext, shareMessage, shareSubject);
			return;
		}

		itemCount = resolveInfos.size() + 1; // last cell opens the generic text share
		shareAdapter = new ShareAdapter();
		gridView.setAdapter(shareAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// resolveInfos is null only when onCreate finished early.
		if (resolveInfos == null) {
			return;
		}

	    if (position == itemCount - 1) {
	    	ShareUtils.shareText(appContext, shareMessage, shareSubject);
	    } else {
	    	// Any exception from the share, broadcast or logging is swallowed, and the activity
	    	// still finishes at the end.
	    	try {
		    	// Kept final so the callbacks report the package tapped here rather than their pkg
		    	// argument.
		    	final String packageName = resolveInfos.get(position).activityInfo.packageName;
		    	ShareDialog.ShareDialogBuilder builder = ShareDialog.builder(this);
		    	builder.packageName = packageName;
		    	builder.title = shareSubject;
		    	builder.content = shareMessage;
		    	builder.link = webUrl;
		    	builder.callback = new ShareCallback() {
		    		@Override
		    		public void onSuccess(String pkg) {
		    			LocalBroadcaster.getInstance(appContext).sendBroadcast(new Intent("action_share")
		    					.putExtra("extra_package_name", packageName)
		    					.putExtra("extra_is_success", true));
		    		}

		    		@Override
		    		public void onFailed(String pkg) {
		    			LocalBroadcaster.getInstance(appContext).sendBroadcast(new Intent("action_share")
		    					.putExtra("extra_package_name", packageName)
		    					.putExtra("extra_is_success", false));
		    		}
		    	};
		    	// apps other than Messenger and Facebook count as shared at once
		    	if (!TextUtils.equals(packageName, "com.facebook.orca") &&
		    		!TextUtils.equals(packageName, "com.facebook.katana")) {
		    		LocalBroadcaster.getInstance(appContext).sendBroadcast(new Intent("action_share")
	    					.putExtra("extra_package_name", packageName)
	    					.putExtra("extra_is_success", true));
		    	}
		    	ShareDialog.show(builder);
		    	// 0 and any unlisted value keep "tell_friends"; the default fromSource of 1 logs
		    	// "url_share".
		    	String sourceId = "tell_friends";
		    	if (fromSource == 0) {
		    	} else if (fromSource == 1) {
		    		sourceId = "url_share";
		    	} else if (fromSource == 4) {
		    		sourceId = "ad_block_share";
		    	} else if (fromSource == 7) {
		    		sourceId = "millionaire";
		    	}
		    	StatsReporter.logShare(sourceId, packageName, webUrl);
	    	} catch (Exception ignored) {}
	    }
	    // Closes the sheet after either branch, and also after a swallowed exception.
	    finish();
	}

	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}
		// Matches the id of the cancel button that registered this listener in onCreate.
		if (view.getId() == 2131296610) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation pair is applied on every close, whether from cancel, an item tap or
		// an early exit in onCreate.
		overridePendingTransition(2131034142, 2131034144);
	}
}
