/*
 * Locker card that asks for confirmation until the StatLogger flag is set. Confirming sets that
 * flag, which BrowserHost also reads and writes.
 */
package unnamed;

import android.content.Context;

public final class LockerGuideCard extends LockerCards.CardProvider.NoOpListener {
    final Context context;

    public LockerGuideCard(Context context) {
        this.context = context;
    }

    public final boolean needsConfirm() {
        return true;
    }

    public final boolean isConfirmed() {
        return StatLogger.isConfirmed(context);
    }

    public final void onConfirm() {
        super.onConfirm();
        // The base confirm handling runs before the flag is stored.
        StatLogger.setConfirmed(context, true);
    }

    public final void onClick(String action) {
        super.onClick(action);
    }
}
