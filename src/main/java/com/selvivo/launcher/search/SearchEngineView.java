/*
 * Fills the largest circle that fits the view with a colour set by setEngineColor or setColor.
 */
package com.selvivo.launcher.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A disc in the search engine's brand colour, drawn behind the engine's icon.
 */
public class SearchEngineView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SearchEngineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Colour 0 is fully transparent, so nothing shows until a colour is set.
		paint.setColor(0);
	}

	public void setEngineColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setColor(int color) {
		setEngineColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the shorter side keeps the disc inside a non-square view: 48x40 gives radius 20
		// centred at (24, 20).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
