/*
 * Checks library classes as the app uses them, each built directly on the test Application. It
 * covers an option group that keeps a single option checked, the search protocol builder's request
 * flags and clone, and the image picker activity. The picker starts a system content picker for
 * result. On success it copies picked streams to files up to the selection limit and returns their
 * paths; when nothing is picked it cancels and finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fantasy.guide.view.OptionView;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.tercel.searchprotocol.lib.SearchProtocolInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkStandInsTest {
    /**
     * The Application that Robolectric builds for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void optionGroupKeepsOneOptionChecked() {
        OptionView first = new OptionView(context);
        OptionView second = new OptionView(context);
        first.setChecked(true);
        second.setChecked(true);
        // Both options start checked; building the group keeps the first checked and unchecks the
        // second.
        OptionGroup group = new OptionGroup(first, second);
        assertTrue(first.isChecked());
        assertFalse(second.isChecked());

        // Clicking an option checks it, unchecks the other and records it as the group's checked
        // option.
        second.performClick();
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());
        assertSame(second, group.checkedOption);
    }

    @Test
    public void searchProtocolBuilderFlagsModelsInOrderAndCloneCopies() {
        SearchProtocolInfo.Builder builder = new SearchProtocolInfo.Builder();
        builder.requestEngine = true;
        builder.requestTopSite = true;
        SearchProtocolInfo info = builder.build();
        // Each request flag sets one slot in a fixed order: engine fills slot 0 and top site fills
        // slot 2, while the other two slots stay false.
        assertArrayEquals(new boolean[]{true, false, true, false}, info.dataModelArray);

        info.pos = "locker";
        SearchProtocolInfo copy = new SearchProtocolInfo();
        // clone copies info's fields, but the array itself is not shared: changing slot 0 of the
        // copy leaves slot 0 of info true.
        copy.clone(info);
        copy.dataModelArray[0] = false;
        assertEquals("locker", copy.pos);
        assertTrue(info.dataModelArray[0]);
        // setRequestAll turns every slot on.
        copy.setRequestAll();
        assertArrayEquals(new boolean[]{true, true, true, true}, copy.dataModelArray);
    }

    @Test
    public void pickerCopiesPickedImagesUpToTheLimit() throws Exception {
        MatisseBuilder selection = new MatisseBuilder(null, MediaMimeType.all());
        // One selectable item means only the first of the two picked images is copied.
        selection.spec.maxSelectable = 1;
        Uri one = Uri.parse("content://media/1");
        Uri two = Uri.parse("content://media/2");
        // Robolectric's resolver serves these bytes when the picker opens each content URI.
        shadowOf(context.getContentResolver()).registerInputStream(one, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(context.getContentResolver()).registerInputStream(two, new ByteArrayInputStream(new byte[]{4}));

        MatisseActivity activity = Robolectric.buildActivity(MatisseActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // On setup the picker starts a GET_CONTENT request for result.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        // Both picks come back as ClipData items, the form a multi-item pick returns.
        data.setClipData(clip);
        shadow.receiveResult(pick, Activity.RESULT_OK, data);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> paths = shadow.getResultIntent().getStringArrayListExtra("extra_result_selection_path");
        assertEquals(1, paths.size());
        // The single copied file holds exactly the first URI's three bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(paths.get(0)).toPath()));
    }

    @Test
    public void pickerCancelsWhenNothingIsPicked() {
        new MatisseBuilder(null, MediaMimeType.all());
        MatisseActivity activity = Robolectric.buildActivity(MatisseActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // A cancelled pick with no data intent ends the picker with RESULT_CANCELED.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }
}
