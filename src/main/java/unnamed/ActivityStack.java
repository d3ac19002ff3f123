/*
 * Keeps one process-wide stack of activities, reached only through the nested holder's static
 * instance, since the constructor is private.
 */
package unnamed;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack {
    public Stack<Activity> activities = new Stack();

    private ActivityStack() {
    }

    public static final class Holder {
        public static ActivityStack instance = new ActivityStack();
        public static final ActivityStack INSTANCE = instance;
    }
}
