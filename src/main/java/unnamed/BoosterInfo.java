package unnamed;

import android.content.Context;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost card (id 4): how many background apps could be cleaned.
 */
public final class BoosterInfo extends CardViewModel {
    public int count;
    public int iconRes;
    public boolean pluggedIn;
    public String title;
    public String subtitle;
    public final List<String> packages = new ArrayList<>();

    public BoosterInfo(Context context) {
    }

    public void setProcesses(List<ProcessRunningInfo> list) {
        packages.clear();
        for (ProcessRunningInfo info : list) {
            packages.add(info.packageName);
        }
    }

    @Override
    public int getCardType() {
        return 4;
    }
}
