/*
 * Shows the available search engines as a list and lets the user pick one. onCreate sets up the
 * list, the back control and the theme. onResume fetches the engines from HomepageSearchManager
 * and builds a fresh adapter each time the screen comes back to the foreground. A row tap stores
 * the chosen engine through SearchPrefs and redraws the list. Each row's getView reads the stored
 * key again to decide whether its check mark shows, so the mark follows the saved choice rather
 * than any state kept in the adapter.
 */
package com.selvivo.launcher.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;

import unnamed.BrowserSettings;
import unnamed.HomepageSearchManager;
import unnamed.ImageLoader;
import unnamed.SearchPrefs;
import unnamed.ThemeHelper;

public class SearchEngineActivity extends ThemeBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Engine list from the latest onResume. onItemClick indexes into this list by row position, so
	 * it must line up with what the adapter shows.
	 */
	private List<SEInfo> engines = new ArrayList<SEInfo>();
	private SearchEngineAdapter adapter;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_se_manage);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// Night mode uses a fixed opaque background color. Otherwise the theme's picture
		// background is applied to the root view.
		if(BrowserSettings.getInstance().nightMode) {
			findViewById(R.id.root_view).setBackgroundColor(0xff12171a);
		} else {
			ThemeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.root_view), this);
		}
		
		findViewById(R.id.manage_back).setOnClickListener(this);
		
		ThemeHelper.getInstance(appContext).applyStatusBar(this);
		ThemeHelper.getInstance(appContext).applySelector(listView);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloaded on every resume so that engines changed elsewhere appear when the user returns.
		// A new adapter replaces the old one each time.
		engines = HomepageSearchManager.getInstance(appContext).fetchEngines();
		adapter = new SearchEngineAdapter(this.engines);
		listView.setAdapter(adapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		if(v == null) {
			return;
		}
		int id = v.getId();
		// Only the back control is handled here; any other view id is ignored.
		if(id == R.id.manage_back) {
			finish();
			return;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	final class SearchEngineAdapter extends BaseAdapter {
		private List<SEInfo> engines = new ArrayList<SEInfo>();
		/**
		 * Copies the given engines into the adapter's own list. A null or empty argument leaves
		 * the adapter with zero rows.
		 */
		public SearchEngineAdapter(List<SEInfo> engines) {
			if(engines != null && engines.size() > 0) {
				if(this.engines != null) {
					this.engines.clear();
				}
				this.engines.addAll(engines);
			}
		}
		@Override
		public final int getCount() {
			synchronized (this.engines) {
				return this.engines == null ? 0 : this.engines.size();
			}
		}
		@Override
		public final Object getItem(int position) {
			return this.engines.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated only when no recycled view is offered. Its child views are
			// looked up once and kept in the tag for later reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchEngineActivity.this).inflate(R.layout.item_se_manage, null);

				viewHolder = new ViewHolder();
				viewHolder.engineView = (SearchEngineView) convertView.findViewById(R.id.seview);
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
				viewHolder.checkView = (ImageView) convertView.findViewById(R.id.checked);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SEInfo info = this.engines.get(position);
			ImageLoader.displayImage(appContext, info.iconDownloadUrl, 0, viewHolder.iconView);
			viewHolder.nameView.setText(info.name);
			// The engine's color string is parsed by SearchPrefs and tints the row's
			// SearchEngineView.
			int engineColor = SearchPrefs.parseColor(info.color);
			viewHolder.engineView.setEngineColor(engineColor);
			
			String selectedEngine = SearchPrefs.getSelectedEngineKey(appContext);
			// With an empty stored key the first row is marked. Otherwise a row is marked when
			// SearchPrefs.isSameEngine matches its key. Every branch sets visibility explicitly
			// because a recycled row may still carry an earlier state.
			if ("".equals(selectedEngine)) {
				if (position == 0) {
					viewHolder.checkView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.checkView.setVisibility(View.INVISIBLE);
				}
			} else {
				if (SearchPrefs.isSameEngine(selectedEngine, info.key)) {
					viewHolder.checkView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.checkView.setVisibility(View.INVISIBLE);
				}
			}
			// Night mode applies fixed text and check-mark colors; the day theme takes both from
			// ThemeHelper.
			if(BrowserSettings.getInstance().nightMode) {
				viewHolder.nameView.setTextColor(0xff656972);
				viewHolder.checkView.setColorFilter(0xff7e7ee3);
			} else {
				ThemeHelper.getInstance(appContext).applyTextColor(viewHolder.nameView);
				ThemeHelper.getInstance(appContext).applyLightIconTint(viewHolder.checkView);
			}
			
			return convertView;
		}
		
		/**
		 * Caches a row's child views so that getView avoids repeated findViewById calls.
		 */
		final class ViewHolder {
			SearchEngineView engineView;
			ImageView iconView;
			TextView nameView;
			ImageView checkView;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Saves the engine at the tapped position. notifyDataSetChanged then makes getView run
		// again, so the check mark moves to the new choice.
		SearchPrefs.saveSelectedEngine(this, this.engines.get(position));
		this.adapter.notifyDataSetChanged();
	}
}
