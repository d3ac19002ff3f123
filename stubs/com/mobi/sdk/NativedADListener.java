// Stand-in for the Altamob SDK (com.mobi.sdk): loads nothing, reports no fill.
package com.mobi.sdk;

import java.util.List;

public interface NativedADListener {
    void onLoaded(List<AD> ads, String reason);

    void onError(ADError error, String reason);

    void onClick(AD ad, String reason);

    void onShowed(AD ad, String reason);
}
