/*
 * Exercises three things: the .prop readers, the cloud-override layer and the named preference
 * files. BasePrefs and BasePropertyStore read key=value text from the app's assets and, when
 * allowed, prefer a copy of the same name in files/. PropertyStore asks the static
 * CloudValues.reader before falling back to its local value. PrefsWriter and PrefsReader share
 * named preference files and notify observers registered on a file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * .prop config reading, cloud overrides and named preference files.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // CloudValues.reader is static, so a stub installed by one test would go on overriding
        // values in the next one.
        CloudValues.reader = null;
    }

    /**
     * Writes into the app's files directory, where a store allowed to prefer files/ finds the
     * pushed copy.
     */
    private void writeFile(String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void propFileIsReadFromAssetsUntilAPushedCopyTakesOver() throws Exception {
        BasePrefs prefs = new BasePrefs(context, "wglobal.prop");
        String shipped = prefs.get("sl.weather.host", "x");
        assertTrue(shipped.startsWith("http://127.0.0.1:"));

        // The pushed text covers a comment line, a value padded with spaces, a valid int, a
        // non-numeric int and a key with an empty value.
        writeFile("wglobal.prop", "# pushed\nsl.weather.host = http://other \nn=42\nbad=4x\nempty=\n");
        prefs.reload();
        // After reload the pushed file replaces the asset, and the spaces around the value are
        // trimmed.
        assertEquals("http://other", prefs.get("sl.weather.host"));
        assertEquals(42, prefs.getInt("n", 7));
        // "4x" does not parse, so getInt returns the default 7. An empty value also falls back to
        // its default, and a missing key with no default gives null.
        assertEquals(7, prefs.getInt("bad", 7));
        assertEquals(7L, prefs.getLong("missing", 7L));
        assertEquals("def", prefs.get("empty", "def"));
        assertNull(prefs.get("missing"));

        // A store that ignores files/ keeps reading the asset.
        BasePropertyStore assetOnly = new BasePropertyStore(context, "wglobal.prop", "UTF-8", false);
        assertEquals(shipped, assetOnly.get("sl.weather.host"));
        // A file found neither in assets nor in files/ yields the defaults rather than an error.
        assertEquals(5, new BasePrefs(context, "no_such.prop").getInt("n", 5));
    }

    @Test
    public void randomHostComesFromTheFirstListedHosts() throws Exception {
        // Three comma-separated hosts, with stray spaces around the second one.
        writeFile("hosts_test.prop", "h=http://a/, http://b/ ,http://c/\n");
        BasePropertyStore store = new BasePropertyStore(context, "hosts_test.prop", "UTF-8", true);
        for (int i = 0; i < 20; i++) {
            // Each of twenty draws with count 2 must land on one of the first two trimmed entries,
            // never on the third.
            String host = store.getRandomHost("h", 2);
            assertTrue(host, host.equals("http://a/") || host.equals("http://b/"));
        }
        // With count 1 only the first host can come back. An absent key gives null.
        assertEquals("http://a/", store.getRandomHost("h", 1));
        assertNull(store.getRandomHost("none", 2));
    }

    @Test
    public void cloudValueOverridesLocalValueOnlyWhenSet() {
        PropertyStore store = new PropertyStore();
        // No reader is installed yet, so resolve returns the local value.
        assertEquals(3, store.resolve(context, "k", 3));
        CloudValues.reader = new CloudValues.Reader() {
            public String getString(Context c, String key, String def) {
                return "k2".equals(key) ? "second" : def;
            }

            public long getLong(Context c, String key, long def) {
                return "k".equals(key) ? 9L : def;
            }

            public double getDouble(Context c, String key, double def) {
                return def;
            }

            public int getInt(Context c, String key, int def) {
                // Widens the int default to long, then narrows the result back to int.
                return (int) getLong(c, key, def);
            }
        };
        assertEquals(9, store.resolve(context, "k", 3));
        assertEquals(4L, store.getLong(context, "other", 4L));
        // The stub returns the default for k1 but "second" for k2, so the two-key lookup reaches
        // the second key. When neither key is set, the local value comes back.
        assertEquals("second", store.getString(context, "k1", "k2", "local"));
        assertEquals("local", store.getString(context, "k3", "k4", "local"));
    }

    @Test
    public void namedPrefsRoundTripAndTellObservers() {
        final List<String> changed = new ArrayList<>();
        PrefObserverBase observer = new PrefObserverBase() {
            @Override
            protected void onChanged(String key) {
                changed.add(key);
            }
        };
        // The observer is registered on the "mod_charg" file only.
        PrefsWriter.registerObserver("mod_charg", context, observer);
        PrefsWriter.put("mod_charg", context, "key_weather_temperature_unit", 1);
        PrefsWriter.put("mod_charg", context, "flag", true);
        assertEquals(1, PrefsReader.getInt(context, "mod_charg", "key_weather_temperature_unit", -1));
        assertTrue(PrefsReader.getBoolean(context, "mod_charg", "flag", false));
        // Values are kept per file, so the same key in another file reads as the default.
        assertEquals(-1, PrefsReader.getInt(context, "other_file", "key_weather_temperature_unit", -1));
        PrefsReader.remove(context, "mod_charg", "flag");
        assertTrue(!PrefsReader.getBoolean(context, "mod_charg", "flag", false));
        PrefsWriter.unregisterObserver("mod_charg", context, observer);
        PrefsWriter.put("mod_charg", context, "late", 2L);
        // The two puts and the remove each notified the observer, giving "flag" twice. The put
        // after unregistering was not seen.
        assertEquals("[key_weather_temperature_unit, flag, flag]", changed.toString());

        PrefsUtil.setLong(context, "t", 5L);
        // PrefsUtil and PrefsHelper use the same store, so a value set through one reads back
        // through the other.
        assertEquals(5L, PrefsHelper.getLong(context, "t"));
    }
}
