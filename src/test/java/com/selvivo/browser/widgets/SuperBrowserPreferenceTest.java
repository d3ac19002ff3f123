/*
 * Checks the settings row widget in both of its forms: with the prefSwitch attribute it carries a
 * switch that a tap on the row flips, and each change reaches the listener; without it there is no
 * switch and checking it has no effect.
 */
package com.selvivo.browser.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.mobi.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperBrowserPreferenceTest {
    @Test
    public void switchRowTapFlipsSwitchAndReportsEachChange() {
        SuperBrowserPreference pref = new SuperBrowserPreference(RuntimeEnvironment.application,
                Robolectric.buildAttributeSet().addAttribute(R.attr.prefSwitch, "@bool/pref_switch_on").build());
        final List<Boolean> changes = new ArrayList<>();
        // Set before the listener is attached, so this change is not counted.
        pref.setChecked(true);
        pref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        // A tap on the row turns the switch off, the first reported change; setting it on again is
        // the second.
        pref.performClick();
        assertFalse(pref.isChecked());
        pref.setChecked(true);
        assertTrue(pref.isChecked());
        assertEquals(2, changes.size());
        assertFalse(changes.get(0));
        assertTrue(changes.get(1));
    }

    @Test
    public void plainRowHasNoSwitchAndIgnoresChecked() {
        SuperBrowserPreference pref = new SuperBrowserPreference(RuntimeEnvironment.application,
                Robolectric.buildAttributeSet().build());
        // Without the attribute getSwitch returns null and setChecked leaves isChecked false.
        assertNull(pref.getSwitch());
        pref.setChecked(true);
        assertFalse(pref.isChecked());
    }
}
