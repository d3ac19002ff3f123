/*
 * Tracks phone call state changes to keep a global in-call flag. When the battery locker is
 * enabled, it also shows the locker on an incoming call, resumes it after hang-up and posts a
 * missed-call card. One instance, built with the first context passed to getInstance, compares
 * each new state with lastState. Only four transitions are recognised, each of which updates
 * lastState, so repeated or other changes are ignored. The missed-call card also needs a
 * permission check, the card switch, remote config and a remote per-card switch.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.taldario.battery.fview.LockerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 电话状态监听
 */
public final class CallStateListener extends PhoneStateListener {

    /**
     * Created on the first getInstance call and never replaced, so contexts passed in later calls
     * are ignored.
     */
    private static CallStateListener ins;

    private Context mContext;

    /**
     * Previous call state, starting at 0, which is CALL_STATE_IDLE. A missed call shows up as
     * RINGING going straight back to IDLE.
     */
    private int lastState = 0;

    /** The idle callback usually carries no number, so the ringing one is kept for the card. */
    private String ringingNumber;

    private WeakReference<LockerActivity> lockerRef = new WeakReference<>(null);

    private CallStateListener(Context context) {
        this.mContext = context;
    }

    public static CallStateListener getInstance(Context mcontext) {
        if (ins == null) {
            ins = new CallStateListener(mcontext);
        }
        return ins;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        // Both branches track the same transitions, but only this one touches the locker and
        // cards. Any exception inside it is swallowed, and lastState keeps its old value if the
        // exception comes before a branch's final assignment.
        if (BatteryLockerConfig.isBatteryLockerEnabled(mContext)) {
            try {
                if (lastState == TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_RINGING) {
                    Log.d("phoneStateListener", "来电");
                    LockStateUtils.setCallActive(true);
                    ringingNumber = incomingNumber;
                    // Together the two tests mean window mode 0 only. Any pending main view is
                    // removed before showLocker.
                    if (LockStateUtils.getWindowMode() != 1 && LockStateUtils.getWindowMode() == 0) {
                        if (LockStateUtils.hasPendingMainView()) {
                            LockStateUtils.removePendingMainView();
                        }
                        LockStateUtils.showLocker(this.mContext);
                    }

                    lastState = state;
                } else if (lastState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    Log.d("phoneStateListener", "接听");
                    LockStateUtils.setCallActive(true);
                    lastState = state;
                } else if (lastState == TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    Log.d("phoneStateListener", "拨打");
                    LockStateUtils.setCallActive(true);
                    lastState = state;
                } else if (lastState != TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_IDLE) {
                    Log.d("phoneStateListener", "挂断");
                    LockStateUtils.setCallActive(false);
                    if (LockStateUtils.getWindowMode() != 1 && LockStateUtils.getWindowMode() == 0
                            && LockStateUtils.isLockShowing()) {
                        LockStateUtils.resumeLocker(this.mContext);
                    }
                    // lastState still holds the value from before idle here. RINGING therefore
                    // means the call was never answered, because answering would have moved it to
                    // OFFHOOK.
                    if (lastState == TelephonyManager.CALL_STATE_RINGING
                            && (LockStateUtils.isLockShowing() || LockerActivity.visible)) {
                        Log.d("phoneStateListener", "未接来电，并且来电前是锁屏状态");
                        Context context = this.mContext;
                        boolean hasCallPermission;
                        // Under the restricted check the permission counts as absent; otherwise
                        // hasPermission decides it from the listed codes.
                        if (GdprPermissions.isRestricted(context)) {
                            hasCallPermission = false;
                        } else {
                            ArrayList<String> list = new ArrayList<>();
                            list.add("MD_48");
                            list.add("MD_20");
                            hasCallPermission = GdprPermissions.hasPermission(context, "FM_260", list);
                            Log.i("LockerGDPR ", "hasCallPermission: " + hasCallPermission);
                        }
                        if (hasCallPermission && CardSwitchManager.getInstance(this.mContext).isEnabled()
                                && RemoteConfigManager.getInstance(this.mContext).isEnabled()) {
                            int missCallCardSwitch = RemoteConfigManager.getInstance(this.mContext)
                                    .getInt("missed.call.function.card.switch", "Ca8cdTa", 1);
                            // A negative remote value falls back to 1, and only exactly 1 shows
                            // the card, so 0 or 2 turns it off.
                            if (missCallCardSwitch < 0) {
                                missCallCardSwitch = 1;
                            }
                            boolean missCallFlag = missCallCardSwitch == 1;
                            if (missCallFlag) {
                                GuideCardSequence.CardInfo cardInfo = new GuideCardSequence.CardInfo();
                                cardInfo.cardId = 13;
                                String missCallCardPosition = RemoteConfigManager.getInstance(this.mContext)
                                        .getString("missed.call.function.card.position", "qPaTto2", "TIMELINE");
                                // An unrecognised position falls back to TIMELINE.
                                if (!GuideCardSequence.isValidPosition(missCallCardPosition)) {
                                    missCallCardPosition = "TIMELINE";
                                }
                                cardInfo.position = missCallCardPosition;
                                //显示到xGuideCard (未接来电)
                                FunctionCards.showMissedCall(mContext,
                                        ringingNumber, cardInfo);
                            }
                        }
                    }

                    // Assigned last so that the RINGING check above still sees the old state.
                    lastState = state;
                }
            } catch (Exception e) {

            }


        } else {
            // With the locker disabled only the in-call flag is kept, using the same four
            // transitions.
            if (lastState == TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_RINGING) {
                LockStateUtils.setCallActive(true);
                lastState = state;
            } else if (lastState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_OFFHOOK) {
                LockStateUtils.setCallActive(true);
                lastState = state;
            } else if (lastState != TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_IDLE) {
                LockStateUtils.setCallActive(false);
                lastState = state;
            } else if (lastState == TelephonyManager.CALL_STATE_IDLE &&
                    state == TelephonyManager.CALL_STATE_OFFHOOK) {
                LockStateUtils.setCallActive(true);
                lastState = state;
            }
        }
    }


}
