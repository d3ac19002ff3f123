/*
 * One detail row. value can be null when data is absent, and humidity and visibility use "--" for
 * a zero reading.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class WeatherDetailItem {
    public Drawable icon;
    public String title;
    public String value;
}
