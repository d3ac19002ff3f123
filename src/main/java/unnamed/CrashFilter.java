package unnamed;

/**
 * Looks at an uncaught error before it is recorded: SKIP swallows it, CONTINUE lets it through.
 */
public interface CrashFilter {

    enum Action {
        CONTINUE, SKIP
    }

    Action filter(Thread t, Throwable e);

    void onStat(CrashStatData data, Throwable e);
}
