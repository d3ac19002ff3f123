package com.taldario.weather.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import unnamed.RefreshListener;

/**
 * Pull-to-refresh around the weather cards. A pull or autoRefresh shows the spinner and calls
 * the listener's onEnd; finishRefresh() hides it and calls onBegin.
 */
public class MaterialRefreshLayout extends SwipeRefreshLayout {
    private RefreshListener listener;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onEnd();
            }
        });
    }

    public void setMaterialRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a refresh as a pull would; nothing happens while one is running.
     */
    void autoRefresh() {
        if (!isRefreshing()) {
            setRefreshing(true);
            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    /**
     * Finishes the refresh.
     */
    public void finishRefresh() {
        setRefreshing(false);
        if (listener != null) {
            listener.onBegin();
        }
    }
}
