package org.alex.analytics.biz.core.domain;

/** Stand-in for the analytics SDK's stored event, as its upload strategies see it. */
public class AppEvent {
    private final String strategyId;

    public AppEvent(String strategyId) {
        this.strategyId = strategyId;
    }

    /** Id of the upload strategy the event was logged under. */
    public String getStrategyId() {
        return strategyId;
    }
}
