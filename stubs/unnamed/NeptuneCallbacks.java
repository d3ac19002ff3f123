package unnamed;

import org.neptune.bean.ActivationBean;
import org.neptune.bean.RemoteConfigUpdateBean;

/** Stand-in for the Neptune SDK's callback interface and its empty adapter. */
public interface NeptuneCallbacks {

    /** A pushed file changed; propsName names the prop set it belongs to. */
    void onFileUpdate(String filename, String propsName);

    void onActivateSuccess(ActivationBean activationBean);

    void onRemoteConfigUpdate(RemoteConfigUpdateBean bean);

    class Adapter implements NeptuneCallbacks {
        @Override
        public void onFileUpdate(String filename, String propsName) {
        }

        @Override
        public void onActivateSuccess(ActivationBean activationBean) {
        }

        @Override
        public void onRemoteConfigUpdate(RemoteConfigUpdateBean bean) {
        }
    }
}
