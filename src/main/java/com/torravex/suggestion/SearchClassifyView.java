/*
 * A LinearLayout that creates clickable search keyword chips and styles them by a theme type.
 * setThemeType stores the type and sets this view's background. addBaseView reads that stored type
 * to pick each chip's background and text color, so the theme must be set before chips are added
 * for them to match. Each chip is a SearchTrendsTextView that receives the current controller and
 * reports its keyword to it when tapped. addKeywordView can place an icon before a chip.
 */
package com.torravex.suggestion;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.DebugConfig;
import unnamed.DisplayUtils;
import unnamed.ISearchTrendsController;
import unnamed.ImageLoader;
import unnamed.R;

public class SearchClassifyView extends LinearLayout {

	public static final String TAG = SearchClassifyView.class.getSimpleName();
	public static final boolean DEBUG = DebugConfig.DEBUG;
	/**
	 * Theme types run from 1 to 4: 1 is white with dark gray text, 2 is dark with gray-blue text,
	 * 3 is transparent with white text, and 4 looks the same as 1.
	 */
	private int mThemeType = 1;
	public TextPaint textPaint;
	public int availableWidth = 0;
	public int extraOffset = 0;
	/**
	 * Keyword rows still free; the address bar fills at most three.
	 */
	public int remainingRows;

	private ISearchTrendsController trendsController;

	public SearchClassifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The screen width in pixels minus 32dp. For example, if dpToPx gives 96px for 32dp on a
		// 1080px screen, availableWidth is 984.
		availableWidth = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(context, 32.0F);
	}

	/**
	 * Only chips created after this call get the new controller; chips already added keep the one
	 * they were given.
	 */
	public void setISearchTrendsController(ISearchTrendsController controller) {
		trendsController = controller;
	}

	public SearchClassifyView(Context context) {
		super(context);
		availableWidth = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(context, 32.0F);
	}

	public SearchClassifyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		availableWidth = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(context, 32.0F);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (isInEditMode()) {
			return;
		}
	}

	/**
	 * Sets the paint's text size, in pixels, before measuring, and the paint keeps that size
	 * afterwards.
	 */
	public static final float measureTextWidth(TextPaint paint, String text, int textSize) {
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	public final void addBaseView(final LinearLayout container, final String classify, final String url) {
		if (DEBUG) {
			Log.d(TAG, "addBaseView: mThemeType = " + mThemeType);
		}
		SearchTrendsTextView textView = new SearchTrendsTextView(getContext());
		textView.setPadding(DisplayUtils.dpToPx(getContext(), 16.0F), 0, DisplayUtils.dpToPx(getContext(), 16.0F), 0);

		// Types outside 1 to 4 keep the chip constructor's defaults of search_hotword_bg and dark
		// gray text.
		if (mThemeType == 1) {
			textView.setBackgroundResource(R.drawable.search_hotword_bg);
		} else if (mThemeType == 2) {
			textView.setBackgroundResource(R.drawable.search_hotword_bg_night);
		} else if (mThemeType == 3) {
			textView.setBackgroundResource(R.drawable.search_hotword_theme_bg);
		} else if (mThemeType == 4) {
			textView.setBackgroundResource(R.drawable.search_hotword_bg);
		}
		textView.setText(classify);
		// The shown text and trendsText hold the same keyword, but a tap reports trendsText, not
		// the text on screen.
		textView.setTrendsText(classify);
		textView.setJumpUrl(url);
		if (mThemeType == 1) {
			textView.setTextColor(Color.DKGRAY);
		} else if (mThemeType == 2) {
			textView.setTextColor(0xff919ea9);
		} else if (mThemeType == 3) {
			textView.setTextColor(Color.WHITE);
		} else if (mThemeType == 4) {
			textView.setTextColor(Color.DKGRAY);
		}
		textView.setTrendsController(trendsController);

		if (DEBUG) {
			Log.i(TAG, "addBaseView text=" + classify);
		}
		// Height is fixed at 36dp and width wraps the text. The same 2dp margin on all four sides
		// spaces the chips apart.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getContext(), 36.0F));
		lp.leftMargin = DisplayUtils.dpToPx(getContext(), 2.0F);
		lp.topMargin = lp.leftMargin;
		lp.rightMargin = lp.leftMargin;
		lp.bottomMargin = lp.leftMargin;
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(textView, lp);
	}

	/**
	 * Adds a keyword chip to the row, after the keyword's 20dp icon when it has one.
	 */
	public final void addKeywordView(LinearLayout row, String word, String icon) {
		// A null or empty icon adds only the chip. Otherwise the icon view is added to the row
		// first, so it comes before the chip, and ImageLoader then fills it from the icon value.
		if (!TextUtils.isEmpty(icon)) {
			ImageView iconView = new ImageView(getContext());
			int size = DisplayUtils.dpToPx(getContext(), 20.0F);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.gravity = Gravity.CENTER_VERTICAL;
			row.addView(iconView, lp);
			ImageLoader.load(getContext(), icon, 0, iconView);
		}
		// Chips added this way have no jump URL.
		addBaseView(row, word, null);
	}

	/**
	 * An unknown type still updates mThemeType but leaves the background unchanged.
	 */
	public final void setThemeType(int type) {
		mThemeType = type;
		switch (type) {
			case 1:
				setBackgroundColor(0xffffffff);
				break;
			case 2:
				setBackgroundColor(0xff12171a);
				break;
			case 3:
				setBackgroundColor(0x00000000);
				break;
			case 4:
				setBackgroundColor(0xffffffff);
				break;
		}
	}
}
