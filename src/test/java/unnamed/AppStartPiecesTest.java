package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The copied-link bubble's rule, charset detection, the ad notification and the FlatBuffers string
 * table reader.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Singletons.reset();
    }

    @Test
    public void copiedLinkBubbleFollowsSwitchDailyCountAndClick() {
        CopyFloatManager manager = CopyFloatManager.getInstance(context);
        manager.resetDaily();
        assertTrue(manager.isFloatViewEnabled());
        assertTrue(manager.isNotificationEnabled());

        // The user's switch turns off both the bubble and the notification.
        UrlValidator.setCopyFloatEnabled(context, false);
        assertFalse(manager.isFloatViewEnabled());
        assertFalse(manager.isNotificationEnabled());
        UrlValidator.setCopyFloatEnabled(context, true);

        // Three shows a day stop the bubble but not the notification; a click today lifts the limit.
        manager.setShowTimes(3);
        assertFalse(manager.isFloatViewEnabled());
        assertTrue(manager.isNotificationEnabled());
        manager.setClickedToday(true);
        assertTrue(manager.isFloatViewEnabled());
    }

    @Test
    public void detectorPicksCharsetOfText() {
        CharsetDetector detector = new CharsetDetector();
        detector.rawInput = "Grüße aus Köln, schöne Straße. Größere Übungen für Bäcker und Müller.".getBytes(StandardCharsets.UTF_8);
        detector.rawLength = detector.rawInput.length;
        assertEquals("UTF-8", detector.detect().charsetName);

        // Two known ISO-2022-JP escapes (to JIS X 0208 and back to ASCII) around shifted text.
        detector.rawInput = new byte[]{27, 36, 66, 70, 124, 75, 92, 27, 40, 66, 32, 27, 36, 66, 56, 108, 27, 40, 66};
        detector.rawLength = detector.rawInput.length;
        assertEquals("ISO-2022-JP", detector.detect().charsetName);
    }

    @Test
    public void adNotificationIsPostedWithBigPictureAndLowPriorityByDefault() {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        NotifyHelper.showAdNotification(context, picture, "big", "summary", android.R.drawable.ic_dialog_info,
                null, "title", "text", "cta", null);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(120);
        // No notify.type anywhere gives the base value 3: low priority.
        assertEquals(Notification.PRIORITY_LOW, posted.priority);
        assertEquals("title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("cta", posted.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("big", posted.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
    }

    @Test
    public void stringTableReadsPresentFieldsOnly() {
        ByteBuffer bb = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(0, 12);              // root table at 12
        bb.putShort(4, (short) 8);     // vtable: 8 bytes, two fields
        bb.putShort(6, (short) 8);     // table size
        bb.putShort(8, (short) 4);     // title at table + 4
        bb.putShort(10, (short) 0);    // url absent
        bb.putInt(12, 12 - 4);         // table to vtable
        bb.putInt(16, 4);              // title string at 20
        bb.putInt(20, 5);
        bb.put(24, "hello".getBytes(StandardCharsets.UTF_8));
        StringTable table = StringTable.wrap(bb);
        assertEquals("hello", table.getTitle());
        assertNull(table.getUrl());
        assertNull(table.getFavicon());
    }
}
