/*
 * Shows an image from the launching intent's data Uri in a crop view, set up as a round or a
 * square crop by the crop_shape extra. Tapping done saves the cropped output to a file in the
 * profile image directory on a background executor, then, back on the UI thread, returns that
 * file's Uri with RESULT_OK and closes. Cancel closes with no result set. readIntent must have
 * filled sourceUri and cropShape, and the crop view must be bound, before applyInitialState runs.
 */
package org.ellalor.account.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import java.io.File;

import org.ellalor.account.ui.component.cropview.CropView;

import unnamed.ImageSaver;
import unnamed.ProfileEditUtils;
import unnamed.TaskExecutor;
import unnamed.ViewFinder;

public class CropPhotoActivity extends BaseProfileActivity implements View.OnClickListener {
    private CropView cropView;
    private TextView cancelText, doneText;
    private Uri sourceUri;
    /**
     * 0 selects the round crop; any other value selects the square one.
     */
    int cropShape = 0;

    @Override
    protected final void applyInitialState() {
        if (cropShape == 0) {
            // Round crop: 120dp radius, square output covering the diameter
            CropView cropView = this.cropView;
            cropView.imageUri = this.sourceUri;
            // The radius is set to 120dp in pixels and the output side to twice that; if dpToPx
            // returns 360, the radius is 360 and the output is 720 by 720.
            cropView.outputHeight = cropView.outputWidth = (int) ((cropView.radius = (float) ProfileEditUtils.dpToPx(this, 120.0f)) * 2.0f);
            cropView.aspectX = 1;
            cropView.aspectY = 1;
            cropView.load(this);
        } else {
            cropView.imageUri = this.sourceUri;
            float size = (float) ProfileEditUtils.dpToPx(this, 250.0f);
            // A zero radius with a 1:1 aspect gives a square crop of 250dp per side.
            cropView.radius = 0.0f;
            cropView.aspectX = 1;
            cropView.aspectY = 1;
            cropView.outputHeight = cropView.outputWidth = (int) size;
            cropView.load(this);
        }
    }

    @Override
    protected final void readIntent(Intent intent) {
        this.sourceUri = intent.getData();
        this.cropShape = intent.getIntExtra("crop_shape", 0);
    }

    @Override
    protected final void bindViews() {
        // These lookups need aty_crop_photo to already be the content view.
        this.cropView = (CropView) ViewFinder.findView(this, R.id.crop_view);
        this.cancelText = (TextView) ViewFinder.findView(this, R.id.crop_cancel_tv);
        this.doneText = (TextView) ViewFinder.findView(this, R.id.crop_done_tv);
        this.doneText.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.crop_done_tv) {
            showLoading("");
            // Save the cropped image off the UI thread, then return its Uri
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    // Every crop is written under the same file name in that directory.
                    final Uri fromFile = Uri.fromFile(new File(ProfileEditUtils.getImageDir(CropPhotoActivity.this), "cropped.jpg"));
                    ImageSaver.save(CropPhotoActivity.this, fromFile, CropPhotoActivity.this.cropView.getOutput());
                    // Hiding the loader, setting the result and finishing are done on the UI
                    // thread.
                    CropPhotoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            CropPhotoActivity.this.hideLoading();
                            Intent intent = new Intent();
                            intent.setData(fromFile);
                            CropPhotoActivity.this.setResult(-1, intent);
                            CropPhotoActivity.this.finish();
                        }
                    });
                }
            });
        } else if (view.getId() == R.id.crop_cancel_tv) {
            // No setResult call is made here, so the caller sees the activity's default canceled
            // result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.aty_crop_photo);
    }
}
