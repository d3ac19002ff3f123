package unnamed;

import android.content.Context;
import org.greenrobot.eventbus.EventBus;

/**
 * The lock screen's function cards: a missed call (card 13) and unread messages (card 14). Each is
 * cached for its position and posted (384) to a lock screen that is up.
 */
public final class FunctionCards {

    public static void showMissedCall(Context context, String number, GuideCardSequence.CardInfo cardInfo) {
        cardInfo.title = context.getString(R.string.sl_card_missed_call, number == null ? "" : number);
        show(new CardSubItem(cardInfo, number, null, System.currentTimeMillis()));
    }

    public static void showUnreadSms(Context context, String message, String number, long time, GuideCardSequence.CardInfo cardInfo) {
        cardInfo.title = context.getString(R.string.sl_card_unread_sms, number == null ? "" : number);
        cardInfo.subtitle = message;
        show(new CardSubItem(cardInfo, number, message, time));
    }

    private static void show(CardSubItem item) {
        CardHelper.cacheCard(item.cardInfo, item);
        EventBus.getDefault().post(new EventMessage(384, item));
    }
}
