/*
 * Opens the bookmark edit screen with a name and address already filled in, then presses its OK
 * button twice to check how it validates and what result it hands back. A blank address keeps the
 * screen open, while an empty name is replaced by the trimmed address in the returned intent.
 */
package com.selvivo.browser.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private EditActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra(EditActivity.EXTRA_NAME, "Old").putExtra(EditActivity.EXTRA_URL, "http://old.example/");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test reads them.
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    @Test
    public void emptyAddressIsRefusedAndEmptyNameFallsBackToTheAddress() {
        EditActivity activity = start();
        EditText name = activity.findViewById(R.id.bookmark_edit_name);
        EditText url = activity.findViewById(R.id.bookmark_edit_url);
        assertEquals("Old", name.getText().toString());
        // Spaces alone count as no address, so this click must be refused.
        url.setText("  ");
        activity.findViewById(R.id.bookmark_edit_ok).performClick();
        assertFalse(activity.isFinishing());

        name.setText("");
        // The surrounding spaces are expected to be trimmed from both the address and the name
        // taken from it.
        url.setText(" http://new.example/ ");
        activity.findViewById(R.id.bookmark_edit_ok).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("http://new.example/", shadow.getResultIntent().getStringExtra(EditActivity.EXTRA_URL));
        assertEquals("http://new.example/", shadow.getResultIntent().getStringExtra(EditActivity.EXTRA_NAME));
    }
}
