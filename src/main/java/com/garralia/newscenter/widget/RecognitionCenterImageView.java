package com.garralia.newscenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A news picture: scaled to fill its frame and cropped around the centre.
 */
public class RecognitionCenterImageView extends ImageView {
    public RecognitionCenterImageView(Context context) {
        this(context, null);
    }

    public RecognitionCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
