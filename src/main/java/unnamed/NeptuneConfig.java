/*
 * Holds a lazily created singleton whose fields are read once, at construction, from AbTestConfig
 * with fallback defaults.
 */
package unnamed;

public class NeptuneConfig {

    private static NeptuneConfig instance;

    /**
     * True only when the remote long, cast to int, equals 1; the default 0 leaves it false.
     */
    public boolean neptuneSupportMillionaire = (int) AbTestConfig.getLong(
            "SHnvtx4", 0L) == 1;
    private String mActivityEnterUrl = AbTestConfig.getString(
            "bvgTW5", "");
    //  展示次数
    public int maxDisplayCount = (int) AbTestConfig.getLong("aPIPWwv", 99L);
    //  GIF循环次数
    public int gifLoopCount = (int) AbTestConfig.getLong("Ya89vLG", 3L);

    /**
     * Creates the instance under the class lock on first use; fields are not re-read afterwards,
     * so later remote changes are not seen.
     */
    public static NeptuneConfig getInstance() {
        if (instance == null) {
            synchronized (NeptuneConfig.class) {
                if (instance == null) {
                    instance = new NeptuneConfig();
                }
            }
        }

        return instance;
    }


    @Override
    public String toString() {
        return "BrowserNeptuneConfig{" +
                "isNeptuneSupportMillionaire=" + neptuneSupportMillionaire +
                ", mActivityEnterUrl='" + mActivityEnterUrl + '\'' +
                ", mMaxDisplayCount=" + maxDisplayCount +
                ", mGifLoopCount=" + gifLoopCount +
                '}';
    }
}
