/*
 * Decides whether the one-tap feature should show by comparing the stored country code with a
 * configured location. Both the switch and the location fall back from the remote value to local
 * config, then to a built-in default.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class OneTapStrategy implements OneTapManager.Condition {
    private Context context;

    public OneTapStrategy(Context context) {
        this.context = context;
    }

    @Override
    public final boolean shouldShowOneTap() {

        // Empty when no code is stored; that never matches the location, which is never empty
        // after the CN fallback, so the answer is then true.
        String ccs = PrefsUtils.getString(context, "B_CCS", "");
        ControlStrategyConfig switchConfig = ControlStrategyConfig.getInstance(context);
        int defaultSwitch = switchConfig.getInt("control.strategy.one.tap.w.a", 1);
        int onetapSwitch = switchConfig.remote.getInt(switchConfig.context, "vakxtEC", defaultSwitch);
        // If the config is on (out-of-range values count as on) && the location matches the configured one (CN by default)
        if ((onetapSwitch < 0 || onetapSwitch > 1 ? 1 : onetapSwitch) == 1) {
            ControlStrategyConfig locationConfig = ControlStrategyConfig.getInstance(context);
            String localLo = locationConfig.get("control.strategy.one.tap.w.a.lo");
            String defaultLo = TextUtils.isEmpty(localLo) ? "CN" : localLo;
            String onetapLo = locationConfig.remote.getString(locationConfig.context, "ohZpDc", defaultLo);
            // Example: with switch 1, location CN and stored code cn, the result is false; stored
            // code US gives true; switch 0 skips the check and gives true.
            if ((TextUtils.isEmpty(onetapLo) ? "CN" : onetapLo).equalsIgnoreCase(ccs)) {
                return false;
            }
        }
        return true;
    }
}
