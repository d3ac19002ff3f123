/*
 * Maps a weather type id onto a shared icon number, so that several types reuse one drawable. The
 * drawable named "weather_<n>" is then looked up by name in the app's own package. Ids that are
 * not listed pass through as their own number; for example, 49 gives "weather_49". The result is 0
 * when no drawable has that name, which is what Resources.getIdentifier returns for unknown names.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public final class WeatherIconResolver {
    /**
     * 将天气类型归并为图标编号，返回 drawable "weather_编号" 的资源 id
     */
    public static int getIconResId(Context context, Resources resources, int typeId) {
        final String typeIdDrawableName;
        switch (typeId) {
            case 0:
            case 1:
            case 2:
            case 23:
            case 24:
                // Example: type 23 resolves to "weather_0".
                typeIdDrawableName = "weather_" + 0;
                break;
            case 3:
            case 4:
            case 37:
            case 38:
            case 39:
            case 45:
            case 47:
                typeIdDrawableName = "weather_" + 3;
                break;
            case 5:
                typeIdDrawableName = "weather_" + 5;
                break;
            // Type 7 has its own case but shares icon 5 with type 5.
            case 7:
                typeIdDrawableName = "weather_" + 5;
                break;
            case 6:
            case 8:
            case 10:
            case 35:
                typeIdDrawableName = "weather_" + 6;
                break;
            case 9:
                typeIdDrawableName = "weather_" + 9;
                break;
            case 11:
            case 12:
            case 40:
                typeIdDrawableName = "weather_" + 11;
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 41:
            case 42:
            case 43:
            case 46:
                typeIdDrawableName = "weather_" + 13;
                break;
            case 17:
                typeIdDrawableName = "weather_" + 17;
                break;
            case 18:
            case 19:
                typeIdDrawableName = "weather_" + 18;
                break;
            case 20:
            case 21:
            case 22:
                typeIdDrawableName = "weather_" + 20;
                break;
            case 25:
            case 32:
            case 36:
                typeIdDrawableName = "weather_" + 25;
                break;
            case 26:
                typeIdDrawableName = "weather_" + 26;
                break;
            case 27:
            case 29:
            case 33:
                typeIdDrawableName = "weather_" + 27;
                break;
            case 28:
            case 30:
            case 44:
                typeIdDrawableName = "weather_" + 28;
                break;
            case 31:
                typeIdDrawableName = "weather_" + 31;
                break;
            case 34:
                typeIdDrawableName = "weather_" + 34;
                break;
            // Any id not listed keeps its own number, so an icon must exist under that exact name
            // for it to resolve.
            default:
                typeIdDrawableName = "weather_" + typeId;
                break;

        }
        // The lookup happens by name at run time, so renaming or removing a weather_ drawable
        // yields 0 here rather than a build error.
        return resources.getIdentifier(typeIdDrawableName, "drawable", context.getPackageName());
    }
}
