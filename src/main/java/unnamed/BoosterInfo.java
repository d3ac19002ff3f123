/*
 * Carries one scan's boost card: the packages of the processes a boost could clean and the icons
 * found for them, loaded through an icon cache built from the given context.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost card (id 4) from a scan: how many background apps could be cleaned, and their icons.
 */
public final class BoosterInfo extends BoostAppCard {
    public int count;
    public boolean pluggedIn;
    public final List<String> packages = new ArrayList<>();
    private final AppIconCache iconCache;

    public BoosterInfo(Context context) {
        iconCache = new AppIconCache(context);
    }

    /**
     * Clears the old packages and replaces the icon list, so a second call holds only the new scan
     * and nothing from the one before.
     */
    public void setProcesses(List<ProcessRunningInfo> list) {
        packages.clear();
        appIcons = new ArrayList<>();
        for (ProcessRunningInfo info : list) {
            packages.add(info.packageName);
            Drawable icon = iconCache.loadIcon(info.packageName);
            // A package whose icon loads as null is still kept in packages, so the two lists can
            // differ in length and do not line up by index.
            if (icon != null) {
                appIcons.add(icon);
            }
        }
    }
}
