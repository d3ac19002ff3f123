/*
 * Checks account model pieces without a server: User cloning, diffing and local storage; the
 * account receiver mapping actions to hooks; and the login starters building their intents,
 * including a JumpConfigData parcel round trip. Each test works on the Robolectric application
 * context.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.model.Address;
import org.ellalor.account.core.model.User;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.ui.data.JumpConfigData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountModelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userEditsAreDiffedOnACopyAndStoredLocally() {
        User user = new User();
        user.mNickName = "Ada";
        // A mutable list is needed because the clone's list is changed below.
        user.mHobbies = new ArrayList<>(Arrays.asList("chess"));
        User edited = user.clone();
        edited.mHobbies.add("go");
        edited.mAddress = new Address();
        edited.mAddress.countryCode = "FR";
        // The original keeps its single hobby, so clone copies the list instead of sharing it.
        assertEquals(1, user.mHobbies.size());
        // Only changed fields appear, so the unedited nickname stays out. The assert also fixes
        // hobbies before address, which means the map keeps insertion order.
        assertEquals(Arrays.asList("hobbies", "address"), new ArrayList<>(user.buildUpdateParams(edited).keySet()));
        // A list value is sent as a JSON array string.
        assertEquals("[\"chess\",\"go\"]", user.buildUpdateParams(edited).get("hobbies"));

        // A fresh test environment has nothing stored, so load returns null.
        assertNull(User.load(context));
        user.updateOrInsert(context, edited, false);
        assertEquals("FR", User.load(context).mAddress.countryCode);
        // The reloaded user matches the edit, since diffing finds no field left.
        assertTrue(edited.buildUpdateParams(User.load(context)).isEmpty());
    }

    @Test
    public void receiverHooksFollowTheAction() {
        final List<String> calls = new ArrayList<>();
        EllalorAccountReceiver receiver = new EllalorAccountReceiver() {
            @Override
            protected void onLogin() {
                calls.add("a");
            }

            @Override
            protected void onLogout() {
                calls.add("logout");
            }

            @Override
            protected void onProfileChanged() {
                calls.add("changed");
            }

            @Override
            protected void onAccountChanged() {
                calls.add("d");
            }
        };
        EllalorAccountReceiver.register(context, receiver);
        EllalorAccountReceiver.broadcast(context, EllalorAccountReceiver.ACTION_LOGIN);
        EllalorAccountReceiver.sendBroadcast(context, EllalorAccountReceiver.ACTION_UPDATE_INFO);
        // A direct call with an unknown action triggers no hook.
        receiver.onReceive(context, new Intent("other"));
        EllalorAccountReceiver.unregister(context, receiver);
        // Sent after unregistering, so no hook may fire for it.
        EllalorAccountReceiver.broadcast(context, EllalorAccountReceiver.ACTION_LOGOUT);
        // Registered receivers get broadcasts through the main looper, so it is idled before
        // checking.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each known action calls its own hook and then onAccountChanged: LOGIN gives a, d and
        // UPDATE_INFO gives changed, d.
        assertEquals(Arrays.asList("a", "d", "changed", "d"), calls);
    }

    @Test
    public void loginIsOpenedWithItsJumpAndStatistics() {
        Bundle extras = new Bundle();
        extras.putString("from_source_s", "task_list");
        BaseLoginActivity.start(context, extras);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.ellalor.account.ui.view.LoginActivity", started.getComponent().getClassName());
        // The extras end up two bundles deep, under key_jump_data and then key_alex_data.
        assertEquals("task_list", started.getBundleExtra("key_jump_data").getBundle("key_alex_data").getString("from_source_s"));

        // Swaps the login screen class. It is reset right after the start is read, before any
        // assert, so the static choice cannot leak into other tests even if an assert fails.
        LoginRouter.setLoginActivity(Activity.class);
        ComponentName target = new ComponentName(context, "x.Target");
        BaseLoginActivity.startAfterLogin(context, target, null);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginRouter.setLoginActivity(null);
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        JumpConfigData jump = started.getParcelableExtra("jump_config_data");
        assertEquals(target, jump.componentName);
        // A jump with a target is not equal to NO_JUMP.
        assertNotEquals(JumpConfigData.NO_JUMP, jump);

        Parcel parcel = Parcel.obtain();
        JumpConfigData.NO_JUMP.writeToParcel(parcel, 0);
        // Reading must start where writing began, so the position is rewound first.
        parcel.setDataPosition(0);
        // NO_JUMP survives a parcel round trip as an equal value.
        assertEquals(JumpConfigData.NO_JUMP, JumpConfigData.CREATOR.createFromParcel(parcel));
    }
}
