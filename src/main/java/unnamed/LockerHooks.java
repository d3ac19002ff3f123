package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The browser's answers to the lock screen: it is told when a lock-screen result page is done and
 * how the lock screen started; its default ad card gets no ad content, so it never shows; the
 * host cards show the browser's own: hot sites, the finished download, the quiz reminder, and
 * the news and video card.
 */
public final class LockerHooks {

    static void log(String name, String value) {
        Bundle extras = new Bundle();
        extras.putString("name_s", name);
        extras.putString("type_s", value);
        Analytics.get("locker").log(67262581, extras);
    }

    /** Told when a lock-screen result page (boost, battery, weather) is done. */
    public static final class LockerCallback implements SmartLockerSdk.Callback {
        final Context context;

        public LockerCallback(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void onDone() {
            log("locker_page_done", "");
        }
    }

    /** Told whether the lock screen started. */
    public static final class LockerListener implements SmartLockerConfig.StateListener {
        @Override
        public void onResult(boolean started) {
            log("locker_start", String.valueOf(started));
        }
    }

    static class AdCardListener extends CustomCardCache.Builder.NoOpListener {
        final Context context;

        AdCardListener(Context context) {
            this.context = context.getApplicationContext();
        }
    }

    public static final class DefaultAdListener extends AdCardListener {
        public DefaultAdListener(Context context) {
            super(context);
        }
    }

    /** A host card: offered when the card may show, its view is the card's. */
    static class HostCardListener extends AdCardListener {
        final LockerCards.CardProvider card;

        HostCardListener(Context context, LockerCards.CardProvider card) {
            super(context);
            this.card = card;
        }

        @Override
        public boolean isContentReady() {
            return card.canShow();
        }

        @Override
        public View getView() {
            return card.createView();
        }
    }

    /** The hot sites card. */
    public static final class TopSiteAdListener extends HostCardListener {
        public TopSiteAdListener(Context context) {
            super(context, new HotsiteCard(context.getApplicationContext()));
        }
    }

    /** The news and video card. */
    public static final class ContentViewAdListener extends HostCardListener {
        public ContentViewAdListener(Context context) {
            super(context, new LockerContentCard(context.getApplicationContext()));
        }
    }

    /** The download complete card. */
    public static final class DownloadTipAdListener extends HostCardListener {
        public DownloadTipAdListener(Context context) {
            super(context, new DownloadCompleteCard(context.getApplicationContext()));
        }
    }

    /** The quiz reminder card. */
    public static final class MillionaireAdListener extends HostCardListener {
        public MillionaireAdListener(Context context) {
            super(context, new MillionaireCard(context.getApplicationContext()));
        }
    }
}
