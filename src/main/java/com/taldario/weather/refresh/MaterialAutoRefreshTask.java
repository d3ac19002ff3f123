package com.taldario.weather.refresh;

/**
 * Posted by the detail screen to start a refresh without a pull.
 */
public final class MaterialAutoRefreshTask implements Runnable {
    private final MaterialRefreshLayout layout;

    public MaterialAutoRefreshTask(MaterialRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.autoRefresh();
    }
}
