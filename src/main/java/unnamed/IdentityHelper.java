/*
 * Reads and writes the channel id through ChannelIdStore, both synchronized on this class so calls
 * made here never overlap.
 */
package unnamed;

import android.content.Context;

public final class IdentityHelper {
    public static synchronized String getChannelId(Context context) {
        return ChannelIdStore.read(context);
    }

    public static synchronized void setChannelId(Context context, String channel) {
        ChannelIdStore.write(context, channel);
    }
}
