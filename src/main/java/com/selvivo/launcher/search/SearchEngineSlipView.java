/*
 * Compound row view that inflates the search-engine slider item layout into itself. It exposes its
 * engine view, icon and badge as public fields for callers to fill. It draws on a hardware layer,
 * and any running animation is cleared when the view leaves its window.
 */
package com.selvivo.launcher.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvivo.browser.R;

public class SearchEngineSlipView extends LinearLayout {
	public Context context = null;
	public SearchEngineView engineView = null;
	public ImageView iconView = null;
	public ImageView badgeView;
	
	public SearchEngineSlipView (Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.search_engine_slider_item, this);
		// Draws through a hardware layer, which can make animating this row cheaper.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		this.engineView = (SearchEngineView) findViewById(com.selvivo.browser.R.id.slide_search_engine_view);
		this.iconView = (ImageView) findViewById(com.selvivo.browser.R.id.slide_search_engine_icon);
		this.badgeView = (ImageView) findViewById(R.id.search_engine_badge);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearAnimation();
	}
}
