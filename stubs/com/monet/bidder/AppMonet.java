// Stand-in for the AppMonet bidder SDK (com.monet.bidder), which only starts up here; loads nothing.
package com.monet.bidder;

import android.content.Context;

public final class AppMonet {
    public static void init(Context context, AppMonetConfiguration configuration) {
    }
}
