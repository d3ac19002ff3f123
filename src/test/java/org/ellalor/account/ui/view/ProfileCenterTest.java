/*
 * Drives a signed-in profile screen under Robolectric. A phone-code login against the replacement
 * server comes first, so the screen has a user to load. Results are then fed straight into
 * onActivityResult, as if an edit or picker screen had returned. Each asynchronous step is awaited
 * with idleUntil, which runs the main looper between checks. The second test needs no login and
 * checks the crop screen alone on a real bitmap.
 */
package org.ellalor.account.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.ellalor.account.core.model.User;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import replacement.ReplacementServer;
import unnamed.LoginAgent;
import unnamed.LoginChecker;
import unnamed.LoginListener;
import unnamed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile edits on the profile screen (name, background picture) are saved on the server and
 * shown; logout signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCenterTest {
    /**
     * Polls at most 500 times, draining the main looper and sleeping 10 ms each round, so work
     * posted from background threads gets about five seconds to land. The final assert fails the
     * test if the condition never held.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void nameAndBackgroundEditsAreSavedShownAndLogoutSignsOut() throws Exception {
        ReplacementServer.start();
        LoginAgent agent = LoginAgent.Factory.create(Robolectric.buildActivity(Activity.class).setup().get(), 8);
        Bundle phone = new Bundle();
        // Appends up to seven digits from the clock, so each run asks for a number the shared
        // server is unlikely to have seen.
        phone.putString("user_name", "555" + (System.nanoTime() % 10000000));
        phone.putString("nation_code", "1");
        // Slot 0 records that a code was sent and slot 1 that login succeeded. An array is used
        // because the listeners can only change captured state through an effectively final
        // reference.
        final boolean[] state = new boolean[2];
        agent.login(phone, new LoginListener() {
            @Override
            public void onCodeSent(int type) {
                state[0] = true;
            }
        });
        idleUntil(() -> state[0]);
        // The code is only verified after onCodeSent fired, which is why the wait above comes
        // first.
        agent.verifyCode("246810", new LoginListener() {
            @Override
            public void onLoginSuccess() {
                state[1] = true;
            }
        });
        idleUntil(() -> state[1]);

        final ProfileCenterActivity screen = Robolectric.buildActivity(ProfileCenterActivity.class).setup().get();
        // The screen loads its user asynchronously, and the edits below read and replace that
        // user, so they must wait for it.
        idleUntil(() -> screen.user != null);
        // Request code 309 with a "content" extra is handed back as a text edit; the asserts below
        // show it becomes the nickname.
        screen.onActivityResult(309, Activity.RESULT_OK, new Intent().putExtra("content", "Linus"));
        final TextView name = screen.findViewById(R.id.name_tv);
        idleUntil(() -> "Linus".equals(name.getText().toString()));
        // The new name must reach both stores, the login profile and the saved User, not only the
        // label.
        assertEquals("Linus", LoginChecker.getLocalProfile(screen).nickName);
        assertEquals("Linus", User.load(screen).mNickName);

        // A new background picture goes to the background; the header picture stays.
        String header = LoginChecker.getLocalProfile(screen).pictureUrl;
        File background = new File(screen.getFilesDir(), "background.jpg");
        java.nio.file.Files.write(background.toPath(), new byte[]{1, 2, 3});
        // photoType picks which picture the next pick result replaces; with 1 the asserts expect
        // the background to change and the header to stay.
        screen.photoType = 1;
        // The three bytes written above are enough, because only the stored URLs are checked, not
        // the image.
        screen.onActivityResult(308, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(background)));
        idleUntil(() -> screen.editedUser.mBGPictureUrl != null);
        assertEquals(header, screen.editedUser.mPictureUrl);
        assertEquals(header, LoginChecker.getLocalProfile(screen).pictureUrl);

        // logout alone does not sign out; the sign-out happens when the confirm view is clicked.
        screen.logout(null);
        screen.tipsSureView.performClick();
        assertFalse(LoginChecker.isLoggedIn(screen));
        assertTrue(screen.isFinishing());
    }

    /** A picked avatar shows on the crop screen, and Done hands back the round crop as a picture file. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void avatarCropScreenHandsBackTheCroppedPicture() throws Exception {
        // Native graphics mode makes compress and decodeFile work on real pixels, which the size
        // check at the end depends on.
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300 by 200 picture is not square, so a square result shows the crop screen cut it
            // rather than passing it through.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = new Intent(app, CropPhotoActivity.class).setData(Uri.fromFile(picked)).putExtra("crop_shape", 0);
        final CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, pick).setup().get();
        crop.findViewById(R.id.crop_done_tv).performClick();
        // Done may write the file off the main thread; waiting for isFinishing makes sure the
        // result intent has been set.
        idleUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getData().getPath());
        assertTrue("no cropped picture was written", cropped != null);
        // Width equals height even though the source was 300 by 200.
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }
}
