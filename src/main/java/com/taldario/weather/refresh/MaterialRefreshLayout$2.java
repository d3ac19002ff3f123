package com.taldario.weather.refresh;

/**
 * Posted by the detail screen to start a refresh without a pull.
 */
public final class MaterialRefreshLayout$2 implements Runnable {
    private final MaterialRefreshLayout layout;

    public MaterialRefreshLayout$2(MaterialRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.autoRefresh();
    }
}
