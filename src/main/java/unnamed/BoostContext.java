/*
 * Mutable container for the values that animation callbacks share during one boost animation;
 * IconClusterDrawer, for example, reads its icons from params and the stack center point from
 * extras.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 整个动画期间要用到的相关信息的容器.
 */
public final class BoostContext {

    public final List<MotionState> items = new ArrayList<>(24);

    public int count;

    public long duration = 0;

    public Bundle extras = new Bundle();

    public Map<String, Object> params = new HashMap<>();

    public int state = 1;

    public Variable<Integer> counter = new Variable<>(0);

    public long startTime;

    public long endTime;

    public int type;

    public Drawable icon;
}
