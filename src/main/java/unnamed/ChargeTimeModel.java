package unnamed;

/**
 * Inputs of the fallback charging-time rule: battery status, level, and the minutes reported at a
 * full battery.
 */
public final class ChargeTimeModel {
    public int state;
    public int level;
    /** Nothing is left to charge at 100%. */
    public int fullMinutes = 0;
}
