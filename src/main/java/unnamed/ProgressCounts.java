package unnamed;

/**
 * Five package-private counters, each starting at zero.
 */
public final class ProgressCounts {

    int first;

    int second;

    int third;

    int fourth;

    int fifth;

}
