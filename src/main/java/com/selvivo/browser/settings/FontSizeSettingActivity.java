/*
 * Lets the user set the web text size as a percentage, 100 by default, through a seek bar whose
 * progress is the percentage minus 80, and previews it on a sample TextView. Each progress change
 * is rounded up to a multiple of 5 and previewed at once, but the value reaches preferences only
 * when the user releases the thumb. Night mode applies fixed dark colours, and otherwise
 * ThemeHelper styles the same views. On destroy, a stats event records the old and new size if
 * they differ.
 */
package com.selvivo.browser.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobi.sdk.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.widgets.NumberSeekBar;

import unnamed.BrowserSettings;
import unnamed.PrefsHelper;
import unnamed.StatsReporter;
import unnamed.ThemeHelper;

public class FontSizeSettingActivity extends ThemeBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private NumberSeekBar seekBar;
    private TextView previewText;
    private int fontSize;
    /**
     * Value loaded at start, compared in onDestroy to decide whether a change is reported.
     */
    private int originalFontSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_text_setting);
        fontSize = PrefsHelper.getInt(appContext, "sp_key_new_font_size_setting", 100);
        originalFontSize = fontSize;
        previewText = (TextView) findViewById(R.id.preview);
        seekBar = (NumberSeekBar) findViewById(R.id.font_size_seek_bar);
        // Set before the listener is attached further down, so this initial progress skips the
        // rounding and preview update in onProgressChanged.
        seekBar.setProgress(fontSize - 80);
        if (BrowserSettings.getInstance().nightMode) {
            seekBar.setTextColor(0xFF656972);
            findViewById(R.id.preview_container).setBackgroundColor(0xFF12171A);
            ((TextView )findViewById(R.id.preview_title)).setTextColor(0xFF656972);

            Drawable seekBarBackground = appContext.getResources().getDrawable(R.drawable.progress_night);
            seekBar.setProgressDrawable(seekBarBackground);

            findViewById(R.id.font_size_seek_bar_panel).setBackgroundColor(0xFF12171A);
            ((TextView)findViewById(R.id.font_size_less)).setTextColor(0xFF656972);
           ((TextView)findViewById(R.id.font_size_more)).setTextColor(0xFF656972);
            Drawable seekBarSmallBackground = appContext.getResources().getDrawable(R.drawable.progress_night);
            seekBar.setProgressDrawable(seekBarSmallBackground);
            Drawable dragNotIcon = appContext.getResources().getDrawable(R.drawable.drag_not_icon_night);
            seekBar.setThumb(dragNotIcon);

            previewText.setTextColor(0xFF656972);
        } else {
            ThemeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.preview_container),this);
            ThemeHelper.getInstance(appContext).applyTextColor((TextView)findViewById(R.id.preview_title));
            ThemeHelper.getInstance(appContext).applyLightBackground(findViewById(R.id.font_size_seek_bar_panel));
            ThemeHelper.getInstance(appContext).applyTextColor((TextView)findViewById(R.id.font_size_less));
            ThemeHelper.getInstance(appContext).applyTextColor((TextView)findViewById(R.id.font_size_more));
            ThemeHelper.getInstance(appContext).applySeekBarStyle(seekBar);
            ThemeHelper.getInstance(appContext).applyTextColor(previewText);
        }
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Integer arithmetic: 100 gives 16, and 85 gives 13 because 13.6 is truncated;
        // TextView.setTextSize takes the result as scaled pixels.
        previewText.setTextSize(fontSize * 16 / 100);
        ThemeHelper.getInstance(appContext).applyStatusBar(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Compares with the value loaded in onCreate, so a drag that ends at the starting size
        // logs nothing.
        if (fontSize != originalFontSize) {
            StatsReporter.logTripleEvent("font_size", String.valueOf(originalFontSize), String.valueOf(fontSize));
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int vId = v.getId();
        switch (vId) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fontSize = progress + 80;
        // Round up to the next multiple of 5
        int remainder = progress % 5;
        // Example: progress 23 has remainder 3, so it becomes 25 and fontSize becomes 105; because
        // 80 is a multiple of 5, fontSize stays equal to progress plus 80.
        if (remainder > 0) {
            progress += 5;
            progress -= remainder;
            fontSize += 5;
            fontSize -= remainder;
        }
        previewText.setTextSize((progress + 80) * 16 / 100);
        // Moving the bar to the rounded value calls this method again with a multiple of 5, so the
        // rounding branch does not run a second time.
        seekBar.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the value current when the thumb is released is stored; sizes passed through while
        // dragging are not saved.
        PrefsHelper.putInt(appContext, "sp_key_new_font_size_setting", fontSize);
    }

}
