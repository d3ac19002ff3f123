package unnamed;

import android.content.SharedPreferences;

/**
 * Told of each key that changes in the preferences files it is registered with (PrefsWriter).
 */
public abstract class PrefObserverBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        onChanged(key);
    }

    protected abstract void onChanged(String key);
}
