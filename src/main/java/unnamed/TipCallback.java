package unnamed;

/**
 * Tap on a tip banner (SpeedModeTipView reports its body and close icon alike).
 */
public interface TipCallback {
    void onTipClick();
}
