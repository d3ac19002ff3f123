/*
 * Shows a card of copy, cut, paste and paste-and-search actions that work on a BrowserAddressBar
 * given through setBrowserAddressBar. Copy and cut put the bar's current input on the system
 * clipboard, and cut then empties the input; both paste actions insert the public clipText field,
 * which this class never assigns. Each action hides the card and logs its own stats event. Without
 * an address bar the actions only hide and log.
 */
package com.selvivo.browser.bookmark;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;

import unnamed.StatsReporter;
import unnamed.StatsTracker;
import unnamed.ToastUtils;
import unnamed.UrlUtils;

public class CopyPasteView extends CardView implements View.OnClickListener {
    private Context context;
    private BrowserAddressBar addressBar;
    public TextView copyButton;
    public TextView cutButton;
    public TextView pasteButton;
    public TextView pasteSearchButton;
    public String clipText;

    public CopyPasteView(Context context) {
        super(context);
        this.bindViews(context);
    }

    public CopyPasteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bindViews(context);
    }

    public void setBrowserAddressBar(BrowserAddressBar addressBar) {
        this.addressBar = addressBar;
    }

    private void bindViews(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.copy_paste_view, this);
        this.copyButton = (TextView) this.findViewById(R.id.copy_textview);
        this.cutButton = (TextView) this.findViewById(R.id.cut_textview);
        this.pasteButton = (TextView) this.findViewById(R.id.paste_textview);
        this.pasteSearchButton = (TextView) this.findViewById(R.id.paste_search_textview);
        // The paste-and-search label joins two string resources with '&'.
        this.pasteSearchButton.setText(this.context.getString(R.string.preference_always_go_to) + "&" + this.context.getString(R.string.search));
        this.cutButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.pasteButton.setOnClickListener(this);
        this.pasteSearchButton.setOnClickListener(this);
    }

    /**
     * Trims the clipboard text and keeps it only if it is a URL or at most 10 characters; e.g.
     * "hello" is returned, while a 40-character sentence that is not a URL gives "".
     */
    public String getClipContent() {
        String text = ToastUtils.nonNullString(ToastUtils.getClipboardText(this.context)).trim();
        if (TextUtils.isEmpty(text)) {
            return "";
        } else if (UrlUtils.isUrl(text) || text.length() <= 10) {
            return text;
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_textview: {
                this.copyToClipboard();
                this.setVisibility(GONE);
                StatsReporter.logCustom("copy_view_click_copy");
                break;
            }
            case R.id.cut_textview: {
                this.copyToClipboard();
                if (this.addressBar != null) {
                    // Copy runs first so the text reaches the clipboard before the input is
                    // emptied.
                    this.addressBar.setInputTextSelectEnd("", false);
                }
                StatsReporter.logCustom("copy_view_click_cut");
                this.setVisibility(GONE);
                break;
            }
            case R.id.paste_textview: {
                if (this.addressBar != null) {
                    this.addressBar.setInputTextSelectEnd(this.clipText, false);
                }
                this.setVisibility(GONE);
                StatsReporter.logCustom("copy_view_click_paste");
                break;
            }
            // Unlike plain paste, this passes true as the second argument and first records the
            // text with StatsTracker.
            case R.id.paste_search_textview: {
                if (this.addressBar != null) {
                    StatsTracker.getInstance().trackText(this.clipText);
                    this.addressBar.setInputTextSelectEnd(this.clipText, true);
                }
                this.setVisibility(GONE);
                StatsReporter.logCustom("copy_view_click_paste_search");
                break;
            }
        }
    }

    /**
     * Uses the application context's clipboard service; with no bar or empty input the clipboard
     * is left unchanged.
     */
    private void copyToClipboard() {
        ClipboardManager manager = (ClipboardManager) this.context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (this.addressBar != null && !TextUtils.isEmpty(this.addressBar.getAddressInputText())) {
            manager.setText(this.addressBar.getAddressInputText());
        }
    }
}
