/*
 * Offers four Bundle-based event and result hooks, each with an empty body, for subclasses to
 * override as needed.
 */
package unnamed;

import android.os.Bundle;

public class BundleListener {
	public void onNamedEvent(String eventName, Bundle bundle) {
	}

	public void onEvent(Bundle bundle) {
	}

	public void onEventResult(int returnCode, Bundle returnData) {
	}

	public void onNamedResult(String eventName, Bundle returnData) {
	}
}
