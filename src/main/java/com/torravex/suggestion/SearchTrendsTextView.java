/*
 * A centered, clickable 14sp text chip that carries a keyword plus an optional URL, type and
 * comment, and handles its own clicks. On a tap it passes trendsText to the controller set by
 * setTrendsController. Without a controller the tap does nothing. Both constructors apply the same
 * defaults, which SearchClassifyView overrides per theme.
 */
package com.torravex.suggestion;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import unnamed.ISearchTrendsController;
import unnamed.R;

public class SearchTrendsTextView extends TextView implements  View.OnClickListener {

    /**
     * Defaults to "", so a tap before setTrendsText reports an empty keyword.
     */
    private String trendsText = "";
    private String jumpUrl = null;
    /**
     * Type and comment are only stored and returned; nothing in this class reads them.
     */
    private int type = 0;
    private String comment = "";
    private ISearchTrendsController trendsController;

    public SearchTrendsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setTextSize(14f);
        setTextColor(Color.DKGRAY);
        setBackgroundResource(R.drawable.search_hotword_bg);
        setGravity(Gravity.CENTER);
        // Registering itself as the listener sends taps to onClick below.
        setOnClickListener(this);
    }

    public SearchTrendsTextView(Context context) {
        super(context);
        setClickable(true);
        setTextSize(14f);
        setTextColor(Color.DKGRAY);
        setBackgroundResource(R.drawable.search_hotword_bg);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public void setTrendsController(ISearchTrendsController controller) {
        trendsController = controller;
    }

    public final void setTrendsText(String text) {
        trendsText = text;
    }

    public final String getTrendsText() {
        return trendsText;
    }

    public final void setJumpUrl(String url) {
        jumpUrl = url;
    }

    public final String getJumpUrl() {
        return jumpUrl;
    }

    public final void setType(int trendType) {
        type = trendType;
    }

    public final int getType() {
        return type;
    }

    public final void setComment(String commentText) {
        comment = commentText;
    }

    public final String getComment() {
        return comment;
    }


    @Override
    public void onClick(final View v) {
        // Reports the stored trendsText rather than getText(), and never sends the jump URL.
        if (v != null && trendsController != null) {
            trendsController.onKeywordClick(trendsText);
        }
    }
}
