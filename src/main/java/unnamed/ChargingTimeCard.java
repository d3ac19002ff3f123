package unnamed;

public final class ChargingTimeCard extends CardViewModel {
    public int batteryLevel;
    public long estimateTime;
    public long usageTime;
    public long screenTime;
    public long standbyTime;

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
