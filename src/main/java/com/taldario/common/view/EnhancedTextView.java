package com.taldario.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvivo.browser.R.styleable;

public class EnhancedTextView extends TextView {

	/**
	 * Rows follow the order of getCompoundDrawables, which is left, top, right, bottom. Each row
	 * holds the attribute indices for width and then height.
	 */
	private final static int[][] drawableSizeAttrs = {{styleable.EnhancedTextView_drawableLeftWidth,  styleable.EnhancedTextView_drawableLeftHeight},
		{styleable.EnhancedTextView_drawableTopWidth,  styleable.EnhancedTextView_drawableTopHeight},
		{styleable.EnhancedTextView_drawableRightWidth,  styleable.EnhancedTextView_drawableRightHeight},
		{styleable.EnhancedTextView_drawableBottomWidth,  styleable.EnhancedTextView_drawableBottomHeight}
		} ;

	private int tintColor;
	/**
	 * Indexed like drawableSizeAttrs, as [side][0 = width, 1 = height] in pixels. A 0 in either
	 * slot means the drawable keeps its own bounds.
	 */
	public final int[][] drawableSizes={{0,0},{0,0},{0,0},{0,0}};
	public EnhancedTextView(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}

	public EnhancedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs, defStyle);
	}

	public EnhancedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs, styleable.EnhancedTextView, defStyle, 0);

			// 0 means no tint, so a fully transparent tint color cannot be requested.
			tintColor = arr.getColor(styleable.EnhancedTextView_drawableTint, 0);

			// read the configured size of each compound drawable and re-apply the drawables if any size is set
			Drawable[] drawables = getCompoundDrawables();
			boolean drawablesExists=false;
			int drawablesLength = (drawables == null ? 0 : drawables.length);
			for(int i=0;i<drawablesLength;i++){
				final int width = arr.getDimensionPixelSize(drawableSizeAttrs[i][0], 0);
				final int height = arr.getDimensionPixelSize(drawableSizeAttrs[i][1], 0);
				drawableSizes[i][0] = width;
				drawableSizes[i][1] = height;
				if(height > 0 && width > 0 && drawables[i] != null){
					drawablesExists=true;
				}
			}
			// The XML drawables were set by the super constructor before the sizes were known, so
			// they are pushed through the override again. A tint alone does not trigger this.
			if(drawablesExists) {
				setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
			}

			arr.recycle();
		}
	}

	/**
	 * Set the compound drawables, applying the configured sizes and tint color.
	 *
	 * @param left The drawable to place on the left.
	 * @param top The drawable to place on the top.
	 * @param right The drawable to place on the right.
	 * @param bottom The drawable to place on the bottom.
	 */
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// called from the super constructor before the fields are initialized
		if(drawableSizes==null){
			super.setCompoundDrawables(left, top, right, bottom);
			return;
		}
		Drawable[] drawables = { left, top, right, bottom };
		final int drawablesLength = drawables.length;
		for (int i = 0; i < drawablesLength; i++) {
			Drawable d = drawables[i];
			if (d == null) {
				continue;
			}

			final int width = drawableSizes[i][0];
			final int height = drawableSizes[i][1];
			// A side is resized only when both of its sizes are positive. Otherwise the drawable's
			// existing bounds are kept.
			if (height > 0 && width > 0) {
				d.setBounds(0, 0, width, height);
			}

			if (tintColor != 0) {
				// mutate() keeps the color filter from spreading to other users of the same
				// drawable's shared state. SRC_ATOP recolors the drawable but keeps its alpha
				// shape.
				drawables[i] = d.mutate();
				drawables[i].setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
			}
		}

		super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	public boolean hasOverlappingRendering() {
		// Returning false lets the framework apply view alpha without an offscreen layer.
		return false;
	}
}
