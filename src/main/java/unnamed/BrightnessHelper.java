/*
 * Process-wide singleton that reports whether the device has a light sensor and what the screen
 * brightness limits are, and reads or switches the system brightness. The constructor reads the
 * limits once: through hidden resources and fields below API 17, and through hidden PowerManager
 * methods from API 17 on, falling back to 35 and 255 when reflection fails. getBrightness and
 * getBrightnessRange both subtract minBrightness, so the current level and the range share a
 * zero-based scale.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class BrightnessHelper {
    private static BrightnessHelper instance = null;
    public Context context;
    public boolean hasLightSensor = false;
    public int maxBrightness = 0;
    public int minBrightness = 0;

    /**
     * Built from the application context, so the cached instance does not keep the passed Context;
     * later calls return the first instance and ignore their argument.
     */
    public static synchronized BrightnessHelper getInstance(Context ctx) {
        BrightnessHelper brightnessHelper;
        synchronized (BrightnessHelper.class) {
            if (instance == null) {
                instance = new BrightnessHelper(ctx.getApplicationContext());
            }
            brightnessHelper = instance;
        }
        return brightnessHelper;
    }

    private BrightnessHelper(Context ctx) {
        this.context = ctx.getApplicationContext();
        // Sensor type 5 is Sensor.TYPE_LIGHT, and a null or empty list means there is no light
        // sensor.
        List<Sensor> lightSensorList = ((SensorManager) ServiceLocator.getSystemService(this.context, "sensor")).getSensorList(5);
        if (lightSensorList == null || lightSensorList.size() <= 0) {
            this.hasLightSensor = false;
        } else {
            this.hasLightSensor = true;
        }
        if (Build.VERSION.SDK_INT < 17) {
            Field dimField = null;
            try {
                // Resolves the hidden resource id of the dim brightness setting, then reads that
                // value from the settings package's resources; any failure leaves minBrightness at
                // 0, so the next block supplies one.
                dimField = Class.forName("com.android.internal.R$integer").getDeclaredField("config_screenBrightnessDim");
                dimField.setAccessible(true);
                this.minBrightness = this.context.createPackageContext("com.android.settings", 0).getResources().getInteger(dimField.getInt(null));
            } catch (Exception e) {
            }
            try {
                Class<?> power = Class.forName("android.os.Power");
                // Consulted only when the resource lookup produced no positive minimum.
                if (this.minBrightness <= 0) {
                    try {
                        this.minBrightness = power.getDeclaredField("BRIGHTNESS_DIM").getInt(null);
                    } catch (Exception e2) {
                        this.minBrightness = 35;
                    }
                }
                try {
                    this.maxBrightness = power.getDeclaredField("BRIGHTNESS_ON").getInt(null);
                } catch (Exception e3) {
                    this.maxBrightness = 255;
                }
                this.maxBrightness = 255;
            } catch (ClassNotFoundException e4) {
                this.minBrightness = 35;
                this.maxBrightness = 255;
            }
        } else {
            // Both hidden getters are called reflectively and independently, so one can fall back
            // to its default while the other succeeds.
            PowerManager powerManager = (PowerManager) ServiceLocator.getSystemService(this.context, "power");
            try {
                Method minBrightnessMethod = PowerManager.class.getDeclaredMethod("getMinimumScreenBrightnessSetting", new Class[0]);
                minBrightnessMethod.setAccessible(true);
                this.minBrightness = ((Integer) minBrightnessMethod.invoke(powerManager, new Object[0])).intValue();
            } catch (Exception e5) {
                this.minBrightness = 35;
            }
            try {
                Method maxBrightnessMethod = PowerManager.class.getDeclaredMethod("getMaximumScreenBrightnessSetting", new Class[0]);
                maxBrightnessMethod.setAccessible(true);
                this.maxBrightness = ((Integer) maxBrightnessMethod.invoke(powerManager, new Object[0])).intValue();
            } catch (Exception e6) {
                this.maxBrightness = 255;
            }
        }
    }

    /**
     * Writes screen_brightness_mode as 1 for automatic or 0 for manual; without the write-settings
     * permission the write throws, and that failure is ignored.
     */
    public final void setAutoBrightness(Context ctx, boolean flag) {
        try {
            Settings.System.putInt(ctx.getContentResolver(), "screen_brightness_mode", flag ? 1 : 0);
        } catch (Exception e) {
        }
        if (!flag) {
            getBrightness();
        }
    }

    public final int getBrightness() {
        // Returns the system brightness minus the minimum, using 40 as the raw value when none is
        // stored; a raw 100 with a minimum of 10 gives 90.
        return Settings.System.getInt(this.context.getContentResolver(), "screen_brightness", 40) - this.minBrightness;
    }

    /**
     * With the fallback limits this is 255 - 35 = 220, the top of the scale that getBrightness
     * uses.
     */
    public final int getBrightnessRange() {
        return this.maxBrightness - this.minBrightness;
    }
}
