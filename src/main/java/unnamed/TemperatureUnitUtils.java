package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TemperatureUnitUtils {

    /**
     * An MCC starting with any of these prefixes selects unit 0, and all others get 1.
     */
    private static final String[] MCC_PREFIXES = {
            "310",
            "311",
            "312",
            "313",
            "314",
            "315",
            "316",
            "364",
            "702",
            "346",
            "552",
            "330",
            "332"
    };

    public static int convertTemperature(Context context, int temperature) {
        // Unit 0 returns the input as is. Otherwise it converts Fahrenheit to Celsius, adding 0.5
        // and then truncating, so 100 gives 38 and 0 gives -17.
        return getTemperatureUnit(context) == 0 ? temperature : (int) ((((float) (temperature - 32)) / 1.8f) + 0.5);
    }

    public static int getTemperatureUnit(Context context) {
        int unit = PrefsReader.getInt(context, "mod_charg", "key_weather_temperature_unit", -1);
        // -1 means no stored choice. The unit is then worked out from the MCC and saved under the
        // same key.
        if (unit == -1) {
            String mcc;
            String newMcc;
            mcc = SimInfo.getMcc(context);
            newMcc = new BasePrefs(context, "wglobal.prop").get("mcc");
            Log.e("weather", "read mcc from [wglobal.prop], mcc=" + newMcc);

            // A non-empty MCC from wglobal.prop overrides the one from SimInfo.
            if (!TextUtils.isEmpty(newMcc)) {
                mcc = newMcc;
            }

            // Null, empty, or anything containing "null" counts as missing and keeps unit 1.
            boolean mccMissing = mcc == null || mcc.equals("") || mcc.toLowerCase(Locale.US).contains("null");
            unit = 1;//公制
            if (!mccMissing) {
                for (String mccPrefix : MCC_PREFIXES) {
                    if (mcc.startsWith(mccPrefix)) {
                        unit = 0;//美制
                        break;
                    }
                }
            }
            ChargeModePrefs.saveInt(context, "key_weather_temperature_unit", unit);
        }
        return unit;
    }

    public static Date parseDate(String dateText) {
        try {
            // The pattern uses the default locale, and unparsable text gives the current time
            // instead of null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

}
