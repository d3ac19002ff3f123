/*
 * Battery snapshot for a card: state code, level, plug type, last update time and time to full
 * charge. It reports card type 0. describeState maps state codes 1 to 5 to fixed labels and any
 * other code to an empty string, and toString uses it when printing the level and state.
 */
package unnamed;

public final class BatteryConsentData extends CardViewModel {
    public int state;
    public boolean active = true;
    public int level;
    public long lastUpdateTime;
    public int plugType;
    /** Time to a full charge in ms; -1 while unknown. */
    public long countdown = -1;

    public BatteryConsentData() {
        // Default level is 45. A lastUpdateTime of -1 marks data that has never been updated, and
        // active starts true.
        this.level = 45;
        this.lastUpdateTime = -1;
        this.plugType = 0;
    }

    /**
     * Codes 1 to 5 each have their own label; any other code, such as 0 or 7, falls to the default
     * and gets an empty string, never null.
     */
    public static String describeState(final int state) {
        String label;
        switch (state) {
            case 5: {
                label = "\u7535\u6c60\u6ee1";
                break;
            }
            case 2: {
                label = "\u5145\u7535\u72b6\u6001";
                break;
            }
            case 3: {
                label = "\u653e\u7535\u4e2d";
                break;
            }
            case 1: {
                label = "\u672a\u77e5\u72b6\u6001";
                break;
            }
            case 4: {
                label = "\u672a\u5145\u7535";
                break;
            }
            default: {
                label = "";
                break;
            }
        }
        return label;
    }

    @Override
    public final int getCardType() {
        return 0;
    }

    /**
     * Either condition is enough, so a plugged-in device reporting state 5 still counts as
     * charging.
     */
    public final boolean isCharging() {
        return this.state == 2 || this.plugType > 0;
    }

    @Override
    public final String toString() {
        return super.toString() + "{" + "BatteryStatusMode\u6570\u636e\u7ed3\u6784 mBatteryLevel:" + this.level + ", mBatteryStat:" + this.state + "," + describeState(this.state) + "}";
    }
}
