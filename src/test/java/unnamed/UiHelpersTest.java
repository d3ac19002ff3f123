/*
 * Checks small UI helpers: splitting and joining a hobby list, showing and dismissing dialogs,
 * dominant bitmap colour with a light/dark flag, scroll ratios and dp conversion.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hobbyListSplitsOnBothSemicolonsAndDropsBlanks() {
        // Both the ASCII semicolon and the full-width one split the text; entries are trimmed and
        // empty ones dropped.
        ArrayList<String> list = ProfileEditUtils.parseList(" chess ;\uff1bswim;;  run ");
        assertEquals(Arrays.asList("chess", "swim", "run"), list);
        assertEquals("chess;swim;run", ProfileEditUtils.joinList(list));
        // When nothing is left after splitting, the result is null rather than an empty list.
        assertNull(ProfileEditUtils.parseList(" ; \uff1b "));
        assertNull(ProfileEditUtils.parseList(null));
    }

    @Test
    public void dialogsShowOnlyOverLiveActivities() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        assertTrue(ToastUtils.showDialog(dialog));
        assertTrue(dialog.isShowing());
        ToastUtils.dismissDialog(dialog);
        assertFalse(dialog.isShowing());
        // Dismissing a dialog that is already dismissed, or a null one, must pass without
        // throwing.
        ToastUtils.dismissDialog(dialog);
        ToastUtils.dismissDialog(null);
        assertFalse(ToastUtils.showDialog(null));

        // After finish, showDialog refuses to show over the activity and returns false.
        activity.finish();
        assertFalse(DialogUtils.showDialog(new Dialog(activity)));
    }

    @Test
    public void bitmapColorsAndRatios() {
        Bitmap dark = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(20, 40, 60));
        // getBitmapInfo returns the colour and a flag; a dark fill gives flag 1 and the light fill
        // below gives 0.
        assertArrayEquals(new int[]{Color.rgb(20, 40, 60), 1}, DisplayUtils.getBitmapInfo(dark));
        Bitmap light = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        light.eraseColor(Color.rgb(250, 240, 200));
        assertEquals(0, DisplayUtils.getBitmapInfo(light)[1]);
        // Fully transparent pixels are skipped; nothing left means white.
        assertEquals(Color.WHITE, DisplayUtils.getBitmapInfo(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))[0]);

        // The ratio is the smaller value over the larger one, so 300 and 600 give 0.5 in either
        // order; zero over zero gives 0 rather than NaN.
        assertEquals(0.5f, ToastUtils.getScrollRatio(300, 600), 0.0001f);
        assertEquals(0.5f, ToastUtils.getScrollRatio(600, 300), 0.0001f);
        assertEquals(0f, ToastUtils.getScrollRatio(0, 0), 0f);
        // The two dp helpers must agree for the same input.
        assertEquals(ToastUtils.dpToPx(context, 10f), DensityUtils.dip2px(context, 10f));
    }
}
