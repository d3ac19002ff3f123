/*
 * Keeps a list of clipboard listeners guarded by the list's own monitor and calls each of them
 * when a subclass invokes notifyListeners; subclasses supply getContent and hook the real change
 * source.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 粘贴板变化接口.
 */
public abstract class ClipboardChangeNotifier {
    /**
     * 监听集合
     */
    protected final ArrayList<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 通知所有监听器
     */
    protected final void notifyListeners() {
        synchronized (listeners) {
            // Listeners run while the lock is held, in the order they were added.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onChanged();
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public abstract CharSequence getContent();

    public interface Listener {
        void onChanged();
    }
}
