package unnamed;

/**
 * First row of the notify-clean result feed: the memory the clean freed, in bytes.
 */
public class MemoryItem {
    public long totalFreeMemory;
}
