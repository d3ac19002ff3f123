/*
 * Drives one step of the icon rotation per message: it advances ShuffleManager.currentIndex
 * cyclically, e.g. with three beans index 2 becomes 3 and wraps to 0, then loads that bean's icon.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class ShuffleHandler extends Handler {

    final ShuffleManager manager;

    ShuffleHandler(ShuffleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (manager.beanList == null || manager.beanList.isEmpty()) {
            return;
        }
        manager.currentIndex++;
        if (manager.currentIndex >= manager.beanList.size()) {
            manager.currentIndex = 0;
        }
        manager.currentBean = manager.beanList.get(manager.currentIndex);
        // HandlerLoadCallback calls showNextIcon, which posts the next message after 4000 ms.
        ImageRequest.with(manager.context).load(manager.currentBean.code).asBitmap().placeholder(manager.currentBean.priority).into(new HandlerLoadCallback(this));
    }
}
