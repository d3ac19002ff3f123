package unnamed;

import android.view.View;

/**
 * Cards the browser offers to the lock screen's card feed (top sites, finished downloads, news,
 * the quiz reminder, the locker guide).
 */
public final class LockerCards {

    private LockerCards() {
    }

    public interface CardProvider {
        String getTitle();

        String getSummary();

        String getActionText();

        String getIconUrl();

        /** Whether the user must confirm the card before it acts. */
        boolean needsConfirm();

        void onConfirm();

        boolean isConfirmed();

        boolean isSticky();

        boolean isHighlighted();

        /** The card's own content view, or null for a card drawn from its texts. */
        View createView();

        boolean canShow();

        void onClick(String action);

        /**
         * A card with nothing of its own: no texts, no view, no confirmation, never sticky or
         * highlighted, never shown. Host cards extend it and override what they provide.
         */
        class NoOpListener implements CardProvider {

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getSummary() {
                return null;
            }

            @Override
            public String getActionText() {
                return null;
            }

            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public boolean needsConfirm() {
                return false;
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public boolean isConfirmed() {
                return false;
            }

            @Override
            public boolean isSticky() {
                return false;
            }

            @Override
            public boolean isHighlighted() {
                return false;
            }

            @Override
            public View createView() {
                return null;
            }

            @Override
            public boolean canShow() {
                return false;
            }

            @Override
            public void onClick(String action) {
            }
        }
    }
}
