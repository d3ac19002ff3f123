/*
 * A floating countdown bubble whose body opens MillionAireActivity with the source tag
 * "float_window" and whose close button dismisses the window through MillionaireFloatManager. Each
 * close is counted in the "browser_millionaire" preferences, and that count decides when the float
 * window is turned off. The view creates the CountDownTimer it exposes, and FloatCountCallback
 * writes each tick into countText. On layout it watches for a change of screen width and moves the
 * float window's top offset to half the new screen height.
 */
package com.selvivo.millionaire.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.millionaire.MillionAireActivity;

import java.util.Date;

import unnamed.CountDownTimer;
import unnamed.MillionaireFloatManager;
import unnamed.PrefsReader;
import unnamed.ToastUtils;

public class FloatCountView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private View contentView;
    public CountDownTimer countdown;
    /**
     * Package-private so that FloatCountCallback can write the remaining time into it.
     */
    TextView countText;
    private ImageView closeButton;
    /**
     * Screen size as of the last check, used by onLayout to notice a change of width; both start
     * at the size seen during initViews.
     */
    private int lastScreenWidth, lastScreenHeight;

    public FloatCountView(Context context) {
        super(context);
        initViews(context);
    }

    public FloatCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        contentView = LayoutInflater.from(this.context).inflate(R.layout.float_count_view, this);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MillionAireActivity.start(context, "float_window");
            }
        });

        countText = contentView.findViewById(R.id.tv_count_down);
        closeButton = contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        countdown = new CountDownTimer();
        lastScreenWidth = ToastUtils.getScreenWidth(context);
        lastScreenHeight = ToastUtils.getScreenHeight(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            MillionaireFloatManager.getInstance().dismissFloatWindow();
            MillionaireFloatManager manager = MillionaireFloatManager.getInstance();
            // A missing key reads as 0, so the first close stores 1 and the third close reaches
            // the limit.
            int closedCount = PrefsReader.getInt(manager.context, "browser_millionaire",
                    "sp_key_float_window_closed_count", 0) + 1;
            // after the third close the float window is switched off and the count starts over
            if (closedCount >= 3) {
                PrefsReader.putBoolean(manager.context, "browser_millionaire", "sp_key_show_float_window", false);
                PrefsReader.putInt(manager.context, "browser_millionaire", "sp_key_float_window_closed_count", 0);
            } else {
                PrefsReader.putInt(manager.context, "browser_millionaire", "sp_key_float_window_closed_count",
                        closedCount);
            }
            // Today's date is stored in the manager's dateFormat on every close, whether or not
            // the limit was reached.
            PrefsReader.putString(manager.context, "browser_millionaire", "sp_key_show_float_window_today",
                    manager.dateFormat.format(new Date()));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Point size = ToastUtils.getScreenSize(context);
        // Only the width is compared, so a layout pass with unchanged width leaves the offset
        // alone; the height is refreshed together with the width.
        if (lastScreenWidth != size.x) {
            int newWidth = size.x;
            lastScreenWidth = size.x;
            lastScreenHeight = size.y;

            MillionaireFloatManager manager = MillionaireFloatManager.getInstance();
            // For example, a new screen height of 1920 px gives a top offset of 960 px.
            float newTopOffset = lastScreenHeight * 0.5f;
            if (manager.floatWindow != null) {
                manager.floatWindow.setTopOffset(newTopOffset);
            }
        }
    }
}
