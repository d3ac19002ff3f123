package unnamed;

// Stand-in for the hot-word and event SDK's listener (not in the build).

import android.os.Bundle;

public interface XalListener {
    void onEvent(int eventId, Bundle bundle);
}
