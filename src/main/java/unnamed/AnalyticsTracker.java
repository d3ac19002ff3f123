package unnamed;

/**
 * Analytics under another name: the same channel loggers.
 */
public class AnalyticsTracker extends Analytics {
}
