package unnamed;

/**
 * What the caller-show module is told about calls, and what its popup window asks of the
 * controller.
 */
public interface CallShowCallback {
    void onCallEnd(CallInfo callInfo);

    void onMissedCall(CallInfo callInfo);

    void loadAds();

    void removePopup();

    void release();
}
