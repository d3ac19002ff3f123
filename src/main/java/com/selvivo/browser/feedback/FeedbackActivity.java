/*
 * Collects an email, a phone number, a comment and up to five images, and sends them as feedback.
 * On submit, once validation passes, fading in the loading overlay starts a background task that
 * queues one upload per selected image not yet uploaded. Each result reaches onImageUploaded,
 * which stores the returned URL. When every image in that submit's snapshot is accounted for, it
 * calls submitFeedback to post the text fields with the URLs. Images come from a picker started
 * with request code 23 and are merged into selectedImages in onActivityResult. The adapter draws
 * thumbnails and an add tile from that same list.
 */
package com.selvivo.browser.feedback;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.feedback.model.FeedbackImageResult;
import com.selvivo.browser.feedback.model.FeedbackPushResult;
import com.selvivo.browser.feedback.model.IFeedbackResult;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BrowserSettings;
import unnamed.DeviceInfo;
import unnamed.FeedbackCallback;
import unnamed.FeedbackConfig;
import unnamed.FeedbackMultipartRequest;
import unnamed.FeedbackPushRequest;
import unnamed.FeedbackRequestManager;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoadResult;
import unnamed.ImageRequest;
import unnamed.ImageResultCallback;
import unnamed.ImageUploadRequest;
import unnamed.MatisseActivityHost;
import unnamed.MatisseBuilder;
import unnamed.MatisseImageEngine;
import unnamed.MediaMimeType;
import unnamed.MultipartBody;
import unnamed.PushResultCallback;
import unnamed.RawBodyJsonRequest;
import unnamed.ResultListener;
import unnamed.SimpleAnimatorListener;
import unnamed.TaskExecutor;
import unnamed.ThemeHelper;
import unnamed.UploadConfig;

/**
 * Acts as the text watcher for all three inputs, the click handler for the back and submit
 * buttons, and the result listener handed to the image picker.
 */
public class FeedbackActivity extends ThemeBaseActivity implements TextWatcher, View.OnClickListener, ResultListener {
    /**
     * Owns the request queue and retry policy. Image uploads are tagged "img_push" and the final
     * post is tagged "push", so each group can be cancelled by tag.
     */
    FeedbackRequestManager sender;
    private EditText emailEdit, phoneEdit, commentEdit;
    private Button submitButton;
    private RecyclerView imageList;
    FrameLayout loadingOverlay;
    private FeedbackImageAdapter imageAdapter;
    /**
     * Local image paths in selection order. The picker limit and the adapter keep the list at five
     * entries or fewer.
     */
    List<String> selectedImages = new ArrayList<>();
    /**
     * Maps a local path to the URL the server returned for it. A later submit after a failure
     * skips images already uploaded, and submitFeedback reads the URLs from here in selectedImages
     * order.
     */
    Map<String, String> uploadedUrls = new HashMap<>();
    /**
     * Used by background callbacks to post work back to the UI thread.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_main);
        activity = this;
        findViewById(R.id.back_btn).setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.email_input_edit);
        emailEdit.addTextChangedListener(this);
        phoneEdit = (EditText) findViewById(R.id.phone_input_edit);
        phoneEdit.addTextChangedListener(this);
        DeviceInfo.setupPhoneInput(phoneEdit);
        commentEdit = (EditText) findViewById(R.id.comment_input_edit);
        commentEdit.addTextChangedListener(this);
        loadingOverlay = (FrameLayout) findViewById(R.id.loading_overlay);
        imageList = (RecyclerView) findViewById(R.id.image_select_layout);
        imageList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new FeedbackImageAdapter(appContext);
        imageList.setAdapter(imageAdapter);
        if (!BrowserSettings.getInstance().nightMode) {
            ThemeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.rl_parent_view), this);
        }
        ThemeHelper.getInstance(appContext).applyStatusBar(this);
        UploadConfig.Builder configBuilder = new UploadConfig.Builder();
        configBuilder.config.packageName = appContext.getString(2131166203);
        configBuilder.config.versionCode = 20460;
        configBuilder.config.appName = appContext.getString(2131166230);
        configBuilder.config.channel = appContext.getString(2131165851);
        configBuilder.config.appPackageName = getPackageName();
        // upload content limit of 50 KB
        configBuilder.config.contentLength = 51200L;
        // Both endpoints come from FeedbackConfig and default to an empty string when the key is
        // absent.
        configBuilder.config.pushDataUrl = FeedbackConfig.getInstance().get("feedback.api.push.data", "");
        configBuilder.config.pushImageUrl = FeedbackConfig.getInstance().get("feedback.api.push.image", "");
        // The manager is built only after every config field is set, because the config is passed
        // to it here.
        sender = new FeedbackRequestManager(appContext, configBuilder.config);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.submit_btn:
                // Checks run in this order: a valid email, a phone number of at least 8
                // characters, then a non-empty comment. The first failure shows a toast and
                // returns before the overlay or any request starts.
                if (!DeviceInfo.isValidEmail(emailEdit.getText().toString())) {
                    Toast.makeText(appContext, "Please validate your Email Address", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneEdit.getText().toString().length() < 8) {
                    Toast.makeText(appContext, "Mobile Number need at least 8 characters", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    Toast.makeText(appContext, "Please enter your Comment Description", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The overlay fades from 0 to 1 over 200 ms. The upload work starts in
                // onAnimationStart, so it does not wait for the fade to finish.
                ObjectAnimator animator = ObjectAnimator.ofFloat(loadingOverlay, "alpha", 0.0f, 1.0f);
                animator.setDuration(200);
                animator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Alpha is reset to 0 before the overlay is made visible, so it does not
                        // show fully opaque for a frame before the fade begins.
                        loadingOverlay.setAlpha(0.0f);
                        loadingOverlay.setVisibility(View.VISIBLE);
                        // File decoding and request building run on TaskExecutor, off the UI
                        // thread.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public final void run() {
                                if (selectedImages != null && selectedImages.size() != 0) {
                                    // Snapshot of the paths still awaited. Each result removes its
                                    // path, and the removal that empties the snapshot triggers
                                    // submitFeedback. For example, with A already uploaded and B
                                    // and C new, A is removed at once, and whichever of B and C
                                    // finishes last starts the post.
                                    final List<String> preList = new ArrayList<>(selectedImages);
                                    for (int i = 0; i < selectedImages.size(); ++i) {
                                        final String imagePath = selectedImages.get(i);
                                        FeedbackMultipartRequest imageRequest = null;
                                        // A null result means already uploaded. onImageUploaded
                                        // treats it as success and keeps the stored URL.
                                        if (uploadedUrls.containsKey(imagePath)) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    onImageUploaded(null, imagePath, preList);
                                                }
                                            });
                                        } else {
                                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                            FeedbackRequestManager manager = sender;
                                            FeedbackCallback callback = new FeedbackCallback() {
                                                @Override
                                                public final void onResult(IFeedbackResult data) {
                                                    FeedbackImageResult result = (FeedbackImageResult) data;
                                                    onImageUploaded(result, imagePath, preList);
                                                }
                                            };
                                            // The upload request derives imageData from the
                                            // bitmap. If the config or the data is missing, no
                                            // multipart request is built, and the failure branch
                                            // below reports a decode failure.
                                            ImageUploadRequest uploadRequest = new ImageUploadRequest(bitmap, manager.config,
                                                    new ImageResultCallback(manager, callback));
                                            if (uploadRequest.config != null && uploadRequest.imageData != null) {
                                                // The multipart body carries package_name, file_sign
                                                // (the md5Hex value of the image bytes) and a pic
                                                // part whose file name is that value plus ".jpg".
                                                imageRequest = new FeedbackMultipartRequest(uploadRequest.config.pushImageUrl,
                                                        uploadRequest, uploadRequest);
                                                imageRequest.addTextPart("package_name", uploadRequest.config.packageName);
                                                String fileSign = ImageUploadRequest.md5Hex(uploadRequest.imageData);
                                                imageRequest.addTextPart("file_sign", fileSign);
                                                byte[] imageData = uploadRequest.imageData;
                                                String fileName = fileSign + ".jpg";
                                                if (imageRequest.entity != null) {
                                                    imageRequest.entity.addPart("pic", imageData, "application/octet-stream",
                                                            MultipartBody.BINARY_HEADER, fileName);
                                                }
                                            }
                                            if (imageRequest != null) {
                                                // The shared "img_push" tag lets onImageUploaded
                                                // cancel every remaining image upload at once when
                                                // the first one fails.
                                                imageRequest.setTag("img_push");
                                                imageRequest.setRetryPolicy(manager.retryPolicy);
                                                manager.pendingRequests.add(imageRequest);
                                                if (manager.requestQueue != null) {
                                                    try {
                                                        manager.requestQueue.add(imageRequest);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        callback.onResult(new FeedbackImageResult("Volley Error -->" + e.toString()));
                                                    }
                                                }
                                            } else {
                                                // Reported on the UI thread as a failed result. That
                                                // hides the overlay and cancels the other uploads.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        onImageUploaded(new FeedbackImageResult("Image decode failed"), imagePath, preList);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } else {
                                    // With no images there is nothing to upload, so the post is
                                    // sent straight from the background task.
                                    submitFeedback();
                                }
                            }
                        });
                    }
                });
                animator.start();
                break;
            default:
                break;
        }
    }

    /**
     * Collects one image result. Null or success counts the path as done and stores any returned
     * URL. Once the snapshot is empty, the feedback is posted. On failure the overlay is hidden
     * and the other uploads are cancelled, while URLs already stored stay, so the next submit
     * uploads only the rest.
     */
    final void onImageUploaded(FeedbackImageResult result, String imagePath, List<String> preList) {
        if (result == null || result.isSuccess()) {
            if (result != null) {
                uploadedUrls.put(imagePath, result.getData());
            }
            preList.remove(imagePath);
            if (preList.size() == 0) {
                submitFeedback();
            }
        } else {
            loadingOverlay.setVisibility(View.GONE);
            sender.cancelRequests("img_push");
            Toast.makeText(appContext, "Image upload failed", Toast.LENGTH_SHORT).show();
        }
    }

    final void submitFeedback() {
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String comment = commentEdit.getText().toString();
        // uploaded image urls in the form {'url1','url2'}
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedImages.size(); ++i) {
            if (i == 0) {
                builder.append("{");
            }
            String image = uploadedUrls.get(selectedImages.get(i));
            builder.append("'").append(image).append("'");
            if (i != selectedImages.size() - 1) {
                builder.append(",");
            } else {
                builder.append("}");
            }
        }
        String imgs = builder.toString();
        FeedbackRequestManager manager = sender;
        // The result arrives off the UI thread and is posted back. Success thanks the user and
        // closes the screen. Failure only hides the overlay, leaving the inputs in place for
        // another try.
        FeedbackCallback callback = new FeedbackCallback() {
            @Override
            public final void onResult(final IFeedbackResult data) {
                final FeedbackPushResult result = (FeedbackPushResult) data;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        boolean isSuccess = result.isSuccess();
                        loadingOverlay.setVisibility(View.GONE);
                        if (isSuccess) {
                            Toast.makeText(appContext, "Thanks for your feedback", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(appContext, "Send feedback failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        FeedbackPushRequest pushRequest = new FeedbackPushRequest(manager.context, manager.config,
                new PushResultCallback(manager, callback));
        String body;
        Request request;
        // A request is built only when the config exists and buildParams returns a body. Otherwise
        // nothing is queued.
        if (pushRequest.config != null && (body = pushRequest.buildParams(email, phone, comment, imgs)) != null) {
            request = new RawBodyJsonRequest(pushRequest, pushRequest.config.pushDataUrl, pushRequest, pushRequest, body);
        } else {
            request = null;
        }
        if (request != null) {
            // Tagged "push", separate from "img_push", so the image cancellation in
            // onImageUploaded does not touch it.
            request.setTag("push");
            request.setRetryPolicy(manager.retryPolicy);
            manager.pendingRequests.add(request);
            if (manager.requestQueue != null) {
                try {
                    manager.requestQueue.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(new FeedbackPushResult("Volley Error -->" + e.toString()));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23 matches the request code used to start the picker, and the chosen paths arrive under
        // "extra_result_selection_path". Paths already selected are skipped, and one toast covers
        // any number of duplicates.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            List<String> paths = data.getStringArrayListExtra("extra_result_selection_path");
            boolean isDuplicate = false;
            for (String path : paths) {
                if (!selectedImages.contains(path)) {
                    selectedImages.add(path);
                } else {
                    isDuplicate = true;
                }
            }
            if (isDuplicate) {
                Toast.makeText(appContext, "Duplicate choose images", Toast.LENGTH_SHORT).show();
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Any keystroke in any of the three fields re-checks all of them. Submit is enabled only while
     * all three are non-empty, and the stricter checks wait for the click.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(commentEdit.getText().toString())
                || TextUtils.isEmpty(phoneEdit.getText().toString())
                || TextUtils.isEmpty(emailEdit.getText().toString())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadedUrls != null) {
            uploadedUrls.clear();
        }
        if (sender != null) {
            sender.cancelRequests("");
        }
    }

    /**
     * Draws the image strip. While fewer than five images are chosen, one extra tile at the end
     * acts as the add button.
     */
    final class FeedbackImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public FeedbackImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.feedback_add_image_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String imagePath = "";
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;
            // The slot just after the last image is the add tile while fewer than five are chosen.
            // For example, with two images, positions 0 and 1 show thumbnails and position 2 is
            // the add tile. With five images, every position is a thumbnail.
            if (selectedImages.size() < 5 && position == selectedImages.size()) {
                imagePath = "";
            } else {
                imagePath = selectedImages.get(position);
            }
            if (!TextUtils.isEmpty(imagePath)) {
                // 显示已选定的图片
                ImageLoadCallback loadCallback = new ImageLoadCallback() {
                    @Override
                    public final void onResourceReady(Object bitmap, ImageLoadResult trans) {
                        viewHolder.thumbnailView.setImageBitmap((Bitmap) bitmap);
                    }
                };
                // The thumbnail is not requested when the context is an activity that is
                // finishing.
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    try {
                        ImageRequest.with(context).load(imagePath).asBitmap().into(loadCallback);
                    } catch (Exception e) {
                        // the thumbnail is optional
                    }
                }
                viewHolder.hintView.setVisibility(View.GONE);
                viewHolder.deleteView.setVisibility(View.VISIBLE);
                // Deletion is by path, which works because onActivityResult keeps paths unique.
                final String removePath = imagePath;
                viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        selectedImages.remove(removePath);
                        imageAdapter.notifyDataSetChanged();
                    }
                });
                // The add click from a recycled add-tile holder is replaced with a no-op, so
                // tapping a thumbnail does not open the picker.
                viewHolder.addContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {}
                });
            } else {
                viewHolder.thumbnailView.setImageResource(R.drawable.feedback_default_add);
                viewHolder.hintView.setVisibility(View.VISIBLE);
                viewHolder.deleteView.setVisibility(View.GONE);
                viewHolder.addContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        FeedbackActivity feedbackActivity = FeedbackActivity.this;
                        MatisseActivityHost host = new MatisseActivityHost(feedbackActivity);
                        Set<MediaMimeType> mimeTypes = MediaMimeType.all();
                        MatisseBuilder selection = new MatisseBuilder(host, mimeTypes);
                        selection.spec.themeId = R.style.Theme_Zhihu_Paper;
                        selection.spec.countable = true;
                        selection.spec.singleMediaType = true;
                        // The picker limit is what remains of five. For example, three chosen
                        // images allow two more. The add tile appears only below five, so from it
                        // this is at least 1.
                        int maxSelectable = 5 - feedbackActivity.selectedImages.size();
                        if (maxSelectable <= 0) {
                            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
                        }
                        if (selection.spec.maxImageSelectable > 0 || selection.spec.maxVideoSelectable > 0) {
                            throw new IllegalStateException("already set maxImageSelectable and maxVideoSelectable");
                        }
                        selection.spec.maxSelectable = maxSelectable;
                        // The activity receives the picker's result callback, and the
                        // original-size option is turned off.
                        selection.spec.resultListener = feedbackActivity;
                        selection.spec.originalEnabled = false;
                        selection.spec.imageEngine = new MatisseImageEngine();
                        // The host activity is held by reference. If it is gone, the picker is not
                        // started.
                        Activity hostActivity = selection.host.activityRef.get();
                        if (hostActivity != null) {
                            Intent intent = new Intent(hostActivity, MatisseActivity.class);
                            MatisseActivityHost selectionHost = selection.host;
                            Fragment fragment;
                            // A host fragment, if present, starts the picker so the result goes to
                            // it. Otherwise the activity starts it, and the result comes back to
                            // onActivityResult with code 23.
                            if (selectionHost.fragmentRef != null) {
                                fragment = selectionHost.fragmentRef.get();
                            } else {
                                fragment = null;
                            }
                            if (fragment != null) {
                                fragment.startActivityForResult(intent, 23);
                                return;
                            }
                            hostActivity.startActivityForResult(intent, 23);
                        }
                    }
                });
            }
        }

        /**
         * For example, 0 images give 1 tile (add only), 4 give 5 (four thumbnails plus add), and 5
         * give 5 with no add tile.
         */
        @Override
        public final int getItemCount() {
            if (selectedImages.size() < 5) {
                return selectedImages.size() + 1;
            } else {
                return 5;
            }
        }

        /**
         * Holds one tile's views. The same holder serves as a thumbnail or the add tile, depending
         * on its position at bind time.
         */
        final class ImageViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout addContainer;
            private ImageView thumbnailView, deleteView;
            private TextView hintView;

            ImageViewHolder(View itemView) {
                super(itemView);
                addContainer = (FrameLayout) itemView.findViewById(R.id.feedback_add_container);
                thumbnailView = (ImageView) itemView.findViewById(R.id.image_view);
                hintView = (TextView) itemView.findViewById(R.id.comment_hint);
                deleteView = (ImageView) itemView.findViewById(R.id.delete_icon_img);
            }
        }
    }
}
