package unnamed;

public final class ChargingTimeCard extends CardViewModel {
    public int batteryLevel;
    /** Use time left with calls and Wi-Fi (the finish card's video line). */
    public long estimateTime;
    /** Talk time left (the finish card's call line). */
    public long usageTime;
    /** Use time left on Wi-Fi (the finish card's Wi-Fi line). */
    public long screenTime;
    /** Standby time left. */
    public long standbyTime;
    public int mode;

    @Override
    public final String toString() {
        // Fixed text; none of the time or level fields are included.
        return "BatteryUseTimeModel mCellPhoneAvaliable";
    }

    @Override
    public final int getCardType() {
        return 2;
    }
}
