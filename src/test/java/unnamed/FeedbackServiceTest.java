/*
 * Drives the feedback requests against a local replacement server: the image upload, the data
 * report, and the whole feedback screen from picked photo to finish. Requests go on the manager's
 * request queue and report through callbacks into an AtomicReference, which await polls while
 * idling the main looper so callbacks posted there can run. manager points both request URLs at
 * the server's port, and upload and push each assemble one request and return the parsed result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.android.volley.Request;
import com.selvivo.browser.R;
import com.selvivo.browser.feedback.FeedbackActivity;
import com.selvivo.browser.feedback.model.FeedbackImageResult;
import com.selvivo.browser.feedback.model.FeedbackPushResult;
import com.selvivo.browser.feedback.model.IFeedbackResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback requests (image upload, then the encrypted report) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Singletons.reset();
    }

    private FeedbackRequestManager manager() {
        int port = ReplacementServer.start();
        UploadConfig.Builder builder = new UploadConfig.Builder();
        builder.config.packageName = context.getPackageName();
        builder.config.maxImageBytes = 20000;
        builder.config.pushImageUrl = "http://127.0.0.1:" + port + "/feedback/image";
        builder.config.pushDataUrl = "http://127.0.0.1:" + port + "/feedback/data";
        return new FeedbackRequestManager(context, builder.config);
    }

    /**
     * Polls at most 200 times 25 ms, about five seconds, idling the main looper each round; it
     * returns null if no result arrived in that time.
     */
    private static IFeedbackResult await(AtomicReference<IFeedbackResult> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private FeedbackImageResult upload(FeedbackRequestManager manager, String sign) throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        final AtomicReference<IFeedbackResult> result = new AtomicReference<>();
        // The callback hands its result to the AtomicReference through result::set.
        ImageUploadRequest upload = new ImageUploadRequest(bitmap, manager.config, new ImageResultCallback(manager, result::set));
        // The upload object fills two listener positions of the multipart request.
        FeedbackMultipartRequest request = new FeedbackMultipartRequest(manager.config.pushImageUrl, upload, upload);
        request.addTextPart("package_name", manager.config.packageName);
        // With no sign given, the MD5 hex of the image bytes is sent, matching the uploaded data;
        // a given sign is sent as is, so a wrong one can be tried.
        request.addTextPart("file_sign", sign != null ? sign : ImageUploadRequest.md5Hex(upload.imageData));
        // The image bytes go in a binary part named pic, with file name x.jpg.
        request.entity.addPart("pic", upload.imageData, "application/octet-stream", MultipartBody.BINARY_HEADER, "x.jpg");
        manager.requestQueue.add(request);
        return (FeedbackImageResult) await(result);
    }

    @Test
    public void feedbackScreenUploadsThePickedImageThenSendsTheReport() throws Exception {
        ReplacementServer.start();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // setup takes the screen through create, start and resume before the picker result is fed
        // in.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The picker's answer.
        shadowOf(screen).callOnActivityResult(23, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Arrays.asList(photo.getPath()))));
        ((android.widget.TextView) screen.findViewById(R.id.email_input_edit)).setText("ann@mail.example");
        ((android.widget.TextView) screen.findViewById(R.id.phone_input_edit)).setText("55512345678");
        ((android.widget.TextView) screen.findViewById(R.id.comment_input_edit)).setText("Pages load slowly");
        screen.findViewById(R.id.submit_btn).performClick();
        // Waits up to about five seconds, idling the main looper, for the screen to finish after
        // the upload and report.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals("Thanks for your feedback", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageUploadChecksTheSignAndAnswersTheImageAddress() throws Exception {
        FeedbackRequestManager manager = manager();
        FeedbackImageResult ok = upload(manager, null);
        assertTrue(ok.toString(), ok.isSuccess());
        // The reply names an image on the same server: /feedback/img/, then 32 lowercase hex
        // characters, then .jpg.
        assertTrue(ok.getData(), ok.getData().matches("http://127\\.0\\.0\\.1:\\d+/feedback/img/[0-9a-f]{32}\\.jpg"));
        // A four-character sign cannot match the image's 32-character digest, and the server
        // answers error code 3.
        FeedbackImageResult wrong = upload(manager, "0123");
        assertFalse(wrong.isSuccess());
        assertEquals("3", wrong.getError_code());
    }

    @Test
    public void reportIsAcceptedOnlyWithEmailAndContent() throws Exception {
        FeedbackRequestManager manager = manager();
        assertTrue(push(manager, "a@b.cd", "pages load slowly").isSuccess());
        // An empty email is refused, and error code 5 is read from the raw reply text.
        FeedbackPushResult empty = push(manager, "", "text");
        assertFalse(empty.isSuccess());
        assertTrue(empty.getResult().contains("\"error_code\":\"5\""));
    }

    private FeedbackPushResult push(FeedbackRequestManager manager, String email, String content) throws InterruptedException {
        final AtomicReference<IFeedbackResult> result = new AtomicReference<>();
        FeedbackPushRequest push = new FeedbackPushRequest(context, manager.config, new PushResultCallback(manager, result::set));
        // buildParams takes email, phone, content and a fourth value, empty here, and returns the
        // body string.
        String body = push.buildParams(email, "12345678", content, "");
        // The body is posted raw to the report URL, with push in the request's listener positions.
        Request request = new RawBodyJsonRequest(push, manager.config.pushDataUrl, push, push, body);
        manager.requestQueue.add(request);
        return (FeedbackPushResult) await(result);
    }
}
