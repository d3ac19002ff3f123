package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import java.io.File;

/**
 * One file upload request of a page: builds the picker and capture intents, starts them for
 * result (4102 for the old single-file callback, 4103 for the file-chooser-params one) and hands
 * the chosen file back to the page.
 */
public final class FileChooserHelper {
    public final MainBrowserController owner;
    public ValueCallback<Uri> callback;
    public ValueCallback<Uri[]> callbackArray;
    public WebChromeClient.FileChooserParams params;
    public String pendingType;
    /** Where a capture intent writes its picture, used when the camera returns no data. */
    public Uri cameraUri;
    public boolean handled;

    public FileChooserHelper(MainBrowserController owner) {
        this.owner = owner;
    }

    public static Intent createGetContentIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }

    public static Intent createVideoIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    public static Intent createAudioIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /** A new file under the app's external cache, where a camera app can write; remembered as cameraUri. */
    public Uri createOutputUri(String extension) {
        File dir = new File(owner.activity.getExternalCacheDir(), "upload");
        dir.mkdirs();
        cameraUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + extension));
        return cameraUri;
    }

    public Intent createImageCaptureIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    public Intent createCameraIntent() {
        return createImageCaptureIntent(createOutputUri(".jpg"));
    }

    public Intent createChooser(Intent[] initialIntents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
        return chooser;
    }

    /** Any file, with the camera, camcorder and recorder offered beside the picker. */
    public Intent createDefaultIntent() {
        Intent chooser = createChooser(new Intent[]{createCameraIntent(), createVideoIntent(), createAudioIntent()});
        chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("*/*"));
        return chooser;
    }

    public void launch(Intent intent) {
        try {
            owner.activity.startActivityForResult(intent, 4102);
        } catch (Exception e) {
            handleResult(Activity.RESULT_CANCELED, null);
            Toast.makeText(owner.activity, owner.activity.getText(R.string.uploads_disabled_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /** Answers the single-file callback: the picked file, the captured picture, or null. */
    public void handleResult(int resultCode, Intent data) {
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        if (result == null && resultCode == Activity.RESULT_OK && cameraUri != null
                && new File(cameraUri.getPath()).exists()) {
            result = cameraUri;
        }
        if (callback != null) {
            callback.onReceiveValue(result);
        }
        handled = true;
    }
}
