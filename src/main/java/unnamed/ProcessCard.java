/*
 * Card model of type 4 for running processes. setProcesses turns a list of ProcessRunningInfo into
 * app icons. It reuses icons still held in AppIconCache's iconRefs map and loads the others
 * through the cache. iconCount counts the icons added; the text, percent, count and hasMore values
 * are plain public fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCard extends CardViewModel {
    private int iconCount;
    public List<Drawable> icons;
    public String detailText;
    public boolean hasMore;
    public int percent;
    public int processCount;
    public String summaryText;

    private AppIconCache iconCache;

    public ProcessCard(final Context context) {
        this.iconCount = 0;
        this.processCount = 0;
        this.iconCache = new AppIconCache(context);
    }

    /**
     * Each call replaces earlier icons. An empty list leaves icons empty, or null if never
     * allocated, and iconCount 0. Null entries and packages whose icon cannot be obtained are
     * skipped, so icons may be shorter than the input.
     */
    public final void setProcesses(final List<ProcessRunningInfo> list) {
        if (this.icons != null) {
            this.icons.clear();
        }
        this.iconCount = 0;
        if (!list.isEmpty()) {
            if (this.icons == null) {
                this.icons = new ArrayList<>(list.size());
            }
            for (final ProcessRunningInfo info : list) {
                if (info != null) {
                    final AppIconCache iconCache = this.iconCache;
                    final String packageName = info.packageName;
                    iconCache.trim();
                    Drawable icon = null;
                    final boolean containsKey = iconCache.iconRefs.containsKey(packageName);
                    if (containsKey) {
                        // A cached reference can come back empty; then the icon is loaded again
                        // below.
                        icon = iconCache.iconRefs.get(packageName).get();
                    }
                    if (icon == null) {
                        icon = iconCache.loadIcon(packageName);
                    }
                    if (icon != null) {
                        this.icons.add(icon);
                        ++this.iconCount;
                    }
                }
            }
        }
    }

    @Override
    public final int getCardType() {
        return 4;
    }
}
