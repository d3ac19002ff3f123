/*
 * Turns an incoming SMS bundle into an unread-message card. handleSms decodes each PDU in the
 * bundle's pdus array and joins the bodies of those from the first sender. If the joined text is
 * not empty and the card switch, remote config and a remote per-card switch allow it, it passes
 * text, sender and receipt time to FunctionCards with card id 14 and a checked position.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public final class SmsReceiver {

    public static void handleSms(Context context, Bundle bundle) {
        SmsMessage smsMessage;
        if (bundle != null) {
            Object[] pdusObj = (Object[]) bundle.get("pdus");
            if (pdusObj != null && pdusObj.length > 0) {
                StringBuffer sb = new StringBuffer();
                String lastNumber = null;
                long lastTime = 0;

                for (Object pdu : pdusObj) {
                    smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    if (smsMessage != null) {
                        // An exception while reading one part skips only that part.
                        try {
                            // Parts are joined only while they share the first part's sender; a
                            // part from another number is skipped but still logged. For example,
                            // A:"Hel", B:"x", A:"lo" gives "Hello" from A.
                            if (lastNumber == null || lastNumber.equals(smsMessage.getOriginatingAddress())) {
                                lastNumber = smsMessage.getOriginatingAddress();
                                // lastTime is the device clock at parsing time, not a timestamp
                                // from the message.
                                lastTime = System.currentTimeMillis();
                                sb.append(smsMessage.getMessageBody());
                            }
                            Log.d("SMSReceiver", smsMessage.getOriginatingAddress() + "==message=" + smsMessage.getMessageBody());
                        } catch (Exception e) {

                        }
                    }
                }
                String msgStr = sb.toString();
                if (!msgStr.isEmpty()) {
                    if (CardSwitchManager.getInstance(context).isEnabled() && RemoteConfigManager.getInstance(context).isEnabled()) {
                        int isCardSwitch = RemoteConfigManager.getInstance(context)
                                .getInt("short.message.function.card.switch", "fPxyInS", 1);
                        // A negative remote value falls back to 1, only exactly 1 shows the card,
                        // and an unknown position falls back to TIMELINE.
                        if (isCardSwitch < 0) {
                            isCardSwitch = 1;
                        }
                        if (isCardSwitch == 1) {
                            GuideCardSequence.CardInfo cardInfo = new GuideCardSequence.CardInfo();
                            //显示到xGuideCard (未读短信)
                            cardInfo.cardId = 14;
                            String messagePosition = RemoteConfigManager.getInstance(context)
                                    .getString("short.message.function.card.position", "2aZJrH2", "TIMELINE");
                            if (!GuideCardSequence.isValidPosition(messagePosition)) {
                                messagePosition = "TIMELINE";
                            }
                            cardInfo.position = messagePosition;

                            FunctionCards.showUnreadSms(context, msgStr, lastNumber, lastTime, cardInfo);
                        }
                    }

                }
            }
        }
    }
}
