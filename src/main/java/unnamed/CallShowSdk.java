package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Set-up of the caller-show module: its context, who handles its events, and the activity its
 * settings entry opens.
 */
public final class CallShowSdk {

    static Context context;
    static Handler handler;
    static Class<? extends Activity> settingsActivity;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(new CallWatcher(context, new CallShowController(context)), PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public static void setHandler(Handler callShowHandler) {
        handler = callShowHandler;
    }

    public static void registerActivity(Class<? extends Activity> activity) {
        settingsActivity = activity;
    }

    /**
     * Follows the phone's call state and tells the callback: ads load when a call starts; a ring
     * that ends without being answered is a missed call, any other call that ends is a call end
     * with its length counted from the pick-up.
     */
    static final class CallWatcher extends PhoneStateListener {
        final Context context;
        final CallShowCallback callback;
        int lastState = TelephonyManager.CALL_STATE_IDLE;
        boolean outgoing;
        long startTime;
        long offhookTime;
        String number;

        CallWatcher(Context context, CallShowCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            long now = System.currentTimeMillis();
            if (lastState == TelephonyManager.CALL_STATE_IDLE && state != TelephonyManager.CALL_STATE_IDLE) {
                outgoing = state == TelephonyManager.CALL_STATE_OFFHOOK;
                startTime = now;
                number = phoneNumber;
                if (isEnabled(context)) {
                    callback.loadAds();
                }
            }
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                offhookTime = now;
            }
            if (lastState != TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_IDLE
                    && isEnabled(context)) {
                CallInfo callInfo = findContact(context, number);
                callInfo.time = startTime;
                callInfo.outgoing = outgoing;
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    callback.onMissedCall(callInfo);
                } else {
                    callInfo.duration = String.valueOf((now - offhookTime) / 1000L);
                    callback.onCallEnd(callInfo);
                }
            }
            lastState = state;
        }
    }

    /** On by the remote switch and by the user's consent to the call-show feature (control centre). */
    static boolean isEnabled(Context context) {
        return !StatLogger.isCallShowDisabled(context) && AuthFeatureRegistry.getInstance().callShowAuth.isAuthorized();
    }

    /** The call's number with the name and photo of the contact it belongs to, if any. */
    static CallInfo findContact(Context context, String number) {
        CallInfo callInfo = new CallInfo();
        callInfo.number = number;
        if (TextUtils.isEmpty(number)) {
            return callInfo;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                callInfo.contactName = cursor.getString(0);
                callInfo.photoPath = cursor.getString(1);
                callInfo.hasPhoto = !TextUtils.isEmpty(callInfo.photoPath);
            }
        } catch (Exception e) {
            // no contacts access: the number alone
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callInfo;
    }

    /** Handles the caller-show module's events. */
    public interface Handler {
        void onEvent(int behaviour, android.os.Bundle extras);
    }
}
