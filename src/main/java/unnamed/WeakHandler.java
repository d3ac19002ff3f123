package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so pending messages don't keep it alive; once the owner
 * is gone, messages are dropped.
 */
public abstract class WeakHandler extends Handler {
    private final WeakReference<Object> owner;

    public WeakHandler(Object owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message message) {
        Object target = owner.get();
        if (target != null) {
            onMessage(target, message);
        }
    }

    protected abstract void onMessage(Object owner, Message message);
}
