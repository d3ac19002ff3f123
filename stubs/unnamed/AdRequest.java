// Stand-in for AppLovin's ad request (an outside ad service that is not rebuilt): a unit and its session token.
package unnamed;

import android.content.Context;

public class AdRequest {
    public final String unitId;
    public String token;

    public AdRequest(Context context, String unitId) {
        this.unitId = unitId;
    }
}
