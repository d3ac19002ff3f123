package unnamed;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser screen's own features, used as a person would: the bottom bar's menu button, the
 * option menu's items, night mode and the exit confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserChromeTest {

    private SuperBrowserActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperBrowserActivity.class);
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void click(SuperBrowserActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionMenuTogglesModesAndOpensBookmarks() {
        SuperBrowserActivity activity = open();
        boolean noImage = BrowserSettings.getInstance().noImageMode;
        click(activity, R.id.more);
        assertTrue(activity.findViewById(R.id.menu_item_no_image).isShown());
        click(activity, R.id.menu_item_no_image);
        assertEquals(!noImage, BrowserSettings.getInstance().noImageMode);
        // The item closed the menu; the button brings it back.
        assertFalse(activity.findViewById(R.id.menu_item_no_image).isShown());
        click(activity, R.id.more);
        click(activity, R.id.menu_item_bookmarks);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookMarkAndHistoryActivity.class.getName(), next.getComponent().getClassName());
    }

}
