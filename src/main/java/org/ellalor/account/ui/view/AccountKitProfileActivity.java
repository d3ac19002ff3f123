/*
 * Lets the user set a nickname and a profile picture. onCreate shows the locally stored profile at
 * once, then fetches the server profile into savedUser and a clone, editedUser; edits go into
 * editedUser and are committed by cloning it back into savedUser. A picture runs from the photo
 * dialog through the storage-permission check, camera or picker, a crop screen and an upload whose
 * result is committed locally with saveProfile(false, -1). The Done button sends only the nickname
 * with saveProfile(true, ACTION_SAVE) and closes the screen on success. Without a local profile
 * the screen finishes immediately.
 */
package org.ellalor.account.ui.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.model.User;

import unnamed.AnalyticsHelper;
import unnamed.DebugConfig;
import unnamed.DialogUtils;
import unnamed.HttpCall;
import unnamed.HttpCallResponse;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.ImageLoader;
import unnamed.ImageSaver;
import unnamed.LocalProfile;
import unnamed.LoginChecker;
import unnamed.NetRequestCallback;
import unnamed.PermissionRequester;
import unnamed.ProfileApi;
import unnamed.ProfileEditUtils;
import unnamed.R;
import unnamed.ViewFinder;

public class AccountKitProfileActivity extends BaseProfileActivity implements View.OnClickListener {

    private static final String TAG = "Profile";

    /**
     * The capture and pick codes also serve as permission request codes, so
     * onRequestPermissionsResult knows which action to resume.
     */
    private static final int CAPTURE_IMAGE_REQUEST = 306;
    private static final int PICK_IMAGE_REQUEST = 307;
    private static final int CROP_REQUEST = 308;
    /**
     * Not a request code: passed as saveProfile's action to tell a Done-button save from the -1
     * used after an upload.
     */
    private static final int ACTION_SAVE = 309;

    /**
     * Sent to the crop screen as "crop_shape" and picks the upload type: 0 uploads as "hpic" and
     * also refreshes the header image, any other value uploads as "bpic".
     */
    int cropShape = 0;

    /**
     * savedUser mirrors the last committed profile and editedUser gathers pending changes; both
     * stay null until fetchProfile succeeds, and the handlers that edit or save check for that.
     */
    User savedUser;
    User editedUser;

    ProfileApi profileApi;
    /**
     * Local profile shown before the fetch finishes; it is updated and saved when the picture or
     * the nickname changes.
     */
    LocalProfile profileInfo;
    ImageView headerImage;
    TextView nickNameView;
    TextView doneView;
    private Dialog photoDialog;
    /**
     * Read from the "jump_config_data" extra, defaulting to -1 without extras; 6 starts the name
     * field empty and tags the Done event as phone.
     */
    int jumpSource = -1;// 6 is phone profile

    /**
     * mainColor paints Done when it is enabled and primaryColor when it is disabled; both come
     * from the theme with resource fallbacks.
     */
    int mainColor;
    int primaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_account_kit_profile);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt yields 0 when the key is absent.
            jumpSource = extras.getInt("jump_config_data");
        }
        headerImage = (ImageView) findViewById(R.id.header_img);
        nickNameView = (TextView) findViewById(R.id.et_nick_name);
        doneView = (TextView) findViewById(R.id.tv_done);
        headerImage.setOnClickListener(this);
        doneView.setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        if (getTheme() != null) {
            TypedArray typedArray = getTheme().obtainStyledAttributes(R.styleable.AccountKitProfileStyle);
            int nickNameTextColor = typedArray.getColor(R.styleable.AccountKitProfileStyle_account_kit_text_name_color, getResources().getColor(R.color.account_kit_skip));
            mainColor = typedArray.getColor(R.styleable.AccountKitProfileStyle_account_kit_main_color, getResources().getColor(R.color.ellalor_blue));
            primaryColor = typedArray.getColor(R.styleable.AccountKitProfileStyle_account_kit_primary_color, getResources().getColor(R.color.ellalor_blue_alpha));
            GradientDrawable gdg = new GradientDrawable();
            gdg.setStroke(ProfileEditUtils.dpToPx(this, 1), mainColor);
            gdg.setColor(getResources().getColor(R.color.translucent));
            gdg.setShape(GradientDrawable.RECTANGLE);
            nickNameView.setBackgroundDrawable(gdg);
            // The hint keeps the name color's RGB at alpha 153 of 255, roughly 60% opacity.
            nickNameView.setHintTextColor(Color.argb(153, Color.red(nickNameTextColor), Color.green(nickNameTextColor), Color.blue(nickNameTextColor)));
            doneView.setBackgroundColor(primaryColor);
            typedArray.recycle();
        }
        nickNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Done counts as enabled only while selected, and onClick ignores it otherwise. An
                // empty trimmed name disables it, and a non-empty one enables it and copies the
                // name into editedUser.
                String name = s.toString().trim();
                if (TextUtils.isEmpty(name)) {
                    doneView.setSelected(false);
                    doneView.setBackgroundColor(primaryColor);
                    return;
                }
                // Before the fetch succeeds editedUser is null, so Done cannot become enabled and
                // typed text is not recorded.
                if (editedUser == null) {
                    return;
                }
                doneView.setSelected(true);
                doneView.setBackgroundColor(mainColor);
                editedUser.mNickName = name;
            }
        });
        // local show
        profileInfo = LoginChecker.getLocalProfile(this);
        // A missing local profile finishes the screen, and no fetch is started.
        if (profileInfo == null) {
            finish();
        } else {
            loadHeaderImage(headerImage, profileInfo.pictureUrl);
            // This setText fires the watcher while editedUser is still null, so it only fills the
            // field.
            nickNameView.setText(jumpSource == 6 ? "" : (profileInfo.nickName != null ? profileInfo.nickName : ""));
            profileApi = new ProfileApi(this);
            profileApi.fetchProfile(new NetRequestCallback() {
                @Override
                public void onStart() {
                    showProgress("", true);
                }

                @Override
                public void onSuccess(Object result) {
                    User data = (User) result;
                    // Results arriving after the screen started finishing are dropped.
                    if (data != null&&!isFinishing()) {
                        savedUser = data;
                        // Edits work on a clone so savedUser still holds the last committed state
                        // to fall back on.
                        editedUser = savedUser.clone();
                        loadHeaderImage(headerImage, data.mPictureUrl);
                        // Here the watcher runs with editedUser set, so a non-empty name enables
                        // Done right away.
                        nickNameView.setText(jumpSource == 6 ? "" : (data.mNickName != null ? data.mNickName : ""));
                        // For a user state of -1 the server profile is merged into the local one,
                        // broadcasting an update when merge returns true, and then written through
                        // updateOrInsert.
                        if (data.mUserState == -1) {
                            if (profileInfo != null) {
                                if (profileInfo.merge(AccountKitProfileActivity.this, savedUser)) {
                                    EllalorAccountReceiver.sendBroadcast(AccountKitProfileActivity.this, "org.ellalor.account.action.UPDATE_INFO");
                                }
                            }
                            savedUser.updateOrInsert(AccountKitProfileActivity.this, null, true);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Without the server's profile nothing can be saved, so the failure is shown.
                    if (AnalyticsHelper.getToastHandler() != null) {
                        // Error -4114 selects the network message, any other code the generic one;
                        // both are formatted with the loading text.
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(errorCode == -4114
                                ? R.string.common_network_error : R.string.common_unknown_error, getString(R.string.loading)));
                    }
                }

                @Override
                public void onFinish() {
                    hideProgress();
                }
            });
        }
        if (AnalyticsHelper.getTracker() != null) {
            Bundle param = new Bundle();
            param.putString("name_s", "account_kit_profile_operation");
            param.putString("action_s", "account_kit_profile_show");
            AnalyticsHelper.getTracker().track(67244405, param);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the camera, picker or crop screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAPTURE_IMAGE_REQUEST:
                // photoUri was set by takePhoto before the camera was launched with it as
                // EXTRA_OUTPUT, so the captured file is cropped from there.
                Intent cropCapturedIntent = new Intent(this, CropPhotoActivity.class);
                cropCapturedIntent.setData(photoUri);
                cropCapturedIntent.putExtra("crop_shape", cropShape);
                startActivityForResult(cropCapturedIntent, CROP_REQUEST);
                break;
            case PICK_IMAGE_REQUEST:
                if (data == null) {
                    break;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    break;
                }
                // Only extensions equal to "jpg" or "png", as ViewFinder.getExtension returns
                // them, go on to cropping; anything else shows a toast and stops.
                String imagePath = ImageSaver.getPath(this, uri);
                String imageTypee = ViewFinder.getExtension(imagePath);
                if (!TextUtils.equals(imageTypee, "jpg")
                        && !TextUtils.equals(imageTypee, "png")) {
                    if (AnalyticsHelper.getToastHandler() != null) {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(R.string.image_format_not_support));
                    }
                    break;
                }
                Intent cropPickedIntent = new Intent(this, CropPhotoActivity.class);
                cropPickedIntent.setData(data.getData());
                cropPickedIntent.putExtra("crop_shape", cropShape);
                startActivityForResult(cropPickedIntent, CROP_REQUEST);
                break;
            case CROP_REQUEST:
                if (data != null) {
                    // The crop result's URI path is read as a local file for the upload.
                    final Uri imageData = data.getData();
                    try {
                        if (AnalyticsHelper.getTracker() != null) {
                            Bundle param = new Bundle();
                            param.putString("name_s", "account_kit_profile_operation");
                            param.putString("action_s", "account_kit_profile_select_img");
                            AnalyticsHelper.getTracker().track(67244405, param);
                        }
                        // Any exception thrown while starting the upload, such as a null result
                        // URI, is caught below and only logged.
                        profileApi.uploadImage(new File(imageData.getPath()), cropShape == 0 ? "hpic" : "bpic", new NetRequestCallback() {
                            @Override
                            public void onStart() {
                                showProgress("");
                            }

                            @Override
                            public void onSuccess(Object result) {
                                // The upload result is expected to be a map whose "upic" entry
                                // holds the new picture URL.
                                Map data = (Map) result;
                                if (data != null) {
                                    if (editedUser != null) {
                                        editedUser.mPictureUrl = (String) data.get("upic");
                                    }
                                    if (cropShape == 0) {
                                        String cropUrl = (String) (data.get("upic"));
                                        if (!isFinishing()) {
                                            if (AnalyticsHelper.getImageLoader() != null) {
                                                try {
                                                    AnalyticsHelper.getImageLoader();
                                                    ImageLoader.displayImage(AccountKitProfileActivity.this, headerImage, cropUrl, getResources().getDrawable(R.drawable.ic_account_kit_profile));
                                                } catch (Exception e) {
                                                    if (DebugConfig.enabled) {
                                                        Log.e(TAG, "show", e);
                                                    }
                                                }
                                            } else {
                                                // Without an image loader the cropped local file is
                                                // shown instead of the uploaded URL.
                                                headerImage.setImageDrawable(Drawable.createFromPath(imageData.getPath()));
                                            }
                                        }
                                    }
                                    if (editedUser != null) {
                                        // The local profile takes the new URL only when editedUser
                                        // exists, but it is saved and broadcast either way.
                                        profileInfo.pictureUrl = editedUser.mPictureUrl;
                                    }
                                    profileInfo.save(AccountKitProfileActivity.this);
                                    EllalorAccountReceiver.sendBroadcast(AccountKitProfileActivity.this, "org.ellalor.account.action.UPDATE_INFO");
                                    // Commits the picture locally without a network call, so a
                                    // failed nickname save, which resets editedUser from
                                    // savedUser, still keeps it.
                                    saveProfile(false, -1);
                                    if (AnalyticsHelper.getTracker() != null) {
                                        Bundle param = new Bundle();
                                        param.putString("name_s", "account_kit_profile_operation");
                                        param.putString("action_s", "account_kit_profile_img_success");
                                        AnalyticsHelper.getTracker().track(67244405, param);
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                if (AnalyticsHelper.getToastHandler() != null) {

                                    // Error -4114 selects the network message, any other code the
                                    // generic one, both formatted with the save text.
                                    if (errorCode == -4114) {
                                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(R.string.common_network_error, getString(R.string.save)));
                                    } else {
                                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(R.string.common_unknown_error, getString(R.string.save)));
                                    }
                                }
                            }

                            @Override
                            public void onFinish() {
                                hideProgress();
                            }
                        });
                    } catch (Exception e) {
                        if (DebugConfig.enabled) {
                            Log.e("ProfileCenterActivity", "", e);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.header_img) {
            cropShape = 0;
            // The photo dialog is built once and reused; its three rows route back into this same
            // onClick.
            if (photoDialog == null) {
                photoDialog = new Dialog(this, R.style.Dialog_Center);
                photoDialog.setCanceledOnTouchOutside(true);
                View mView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
                mView.findViewById(R.id.dialog_take_photo_tv).setOnClickListener(this);
                mView.findViewById(R.id.dialog_choose_album_tv).setOnClickListener(this);
                mView.findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
                photoDialog.setContentView(mView);
            }
            DialogUtils.showDialog(photoDialog);
        } else if (id == R.id.tv_done) {
            // A tap while Done is unselected does nothing.
            if (doneView.isSelected()) {
                if (AnalyticsHelper.getTracker() != null) {
                    Bundle param = new Bundle();
                    param.putString("name_s", "account_kit_profile_operation");
                    param.putString("action_s", "account_kit_profile_ck_done");
                    param.putString("type_s", jumpSource == 6
                            ? "account_kit_phone" : "account_kit_email");
                    AnalyticsHelper.getTracker().track(67244405, param);
                }
                // Sends the nickname to the server; success closes the screen.
                saveProfile(true, ACTION_SAVE);
            }
        } else if (id == R.id.dialog_take_photo_tv) {
            DialogUtils.dismissDialog(photoDialog);
            // When permission is missing the request is started and the photo step resumes in
            // onRequestPermissionsResult.
            if (checkStoragePermission(CAPTURE_IMAGE_REQUEST)) {
                takePhoto();
            }
        } else if (id == R.id.dialog_choose_album_tv) {
            DialogUtils.dismissDialog(photoDialog);
            if (checkStoragePermission(PICK_IMAGE_REQUEST)) {
                pickPhoto();
            }
        } else if (id == R.id.dialog_cancel_tv) {
            DialogUtils.dismissDialog(photoDialog);
        } else if (id == R.id.tv_skip) {
            if (AnalyticsHelper.getTracker() != null) {
                Bundle param = new Bundle();
                param.putString("name_s", "account_kit_profile_operation");
                param.putString("action_s", "account_kit_profile_ck_skip");
                AnalyticsHelper.getTracker().track(67244405, param);
            }
            finish();
        }
    }

    /**
     * Holds the most recent fallback image download started by loadHeaderImage.
     */
    HttpCall mHttpResponse;

    private void loadHeaderImage(final ImageView imageView, String url) {
        // An empty or null URL leaves the image view unchanged.
        if (TextUtils.isEmpty(url)) {
            return;

        }
        if (AnalyticsHelper.getImageLoader() != null) {
            try {
                AnalyticsHelper.getImageLoader();
                ImageLoader.displayImage(this, imageView, url, getResources().getDrawable(R.drawable.ic_account_kit_profile));
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    Log.e(TAG, "show", e);
                }
            }
        } else {
            // Without an image loader the bytes are downloaded and decoded on the callback thread,
            // and only setImageBitmap is posted to the UI thread; download failures leave the
            // current image in place.
            mHttpResponse = new HttpClient().newCall(new HttpRequest.HttpRequestBuilder().url(url).build());
            mHttpResponse.enqueue(new HttpCallback() {
                @Override
                public void onFailure(IOException e) {
                }

                @Override
                public void onResponse(HttpCall call, HttpCallResponse response) throws IOException {
                    final byte[] imgArray = response.body.bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Does nothing unless both users exist. With updateNetwork false it writes editedUser locally
     * and makes a clone of it the new savedUser; with true it sends the nickname first and commits
     * only after the server accepts it. ACTION_SAVE as action also rewrites the name field on
     * success.
     */
    private void saveProfile(boolean updateNetwork, final int action) {
        if (savedUser == null) {
            return;
        }
        if (editedUser == null) {
            return;
        }
        if (!updateNetwork) {
            savedUser.updateOrInsert(this, editedUser, false);
            savedUser = editedUser.clone();
            return;
        }
        // Only the nickname goes to the server here; the picture is sent separately by
        // uploadImage.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("nickname", editedUser.mNickName);
        profileApi.updateProfile(infoMap, new NetRequestCallback() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onSuccess(Object data) {
                // The success path needs both users and a live screen; otherwise nothing is
                // committed and the screen stays open.
                if (savedUser != null && editedUser != null&&!isFinishing()) {
                    if (profileInfo != null) {
                        // The local profile is rewritten only when the nickname actually changed.
                        if (!TextUtils.equals(profileInfo.nickName, editedUser.mNickName)) {
                            profileInfo.nickName = editedUser.mNickName;
                            profileInfo.save(AccountKitProfileActivity.this);
                        }
                    }
                    savedUser.updateOrInsert(AccountKitProfileActivity.this, editedUser, false);
                    savedUser = editedUser.clone();
                    if (action == ACTION_SAVE) {
                        nickNameView.setText(editedUser.mNickName);
                    }
                    if (AnalyticsHelper.getToastHandler() != null) {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(R.string.common_success, getString(R.string.save)));
                    }
                    EllalorAccountReceiver.sendBroadcast(AccountKitProfileActivity.this, "org.ellalor.account.action.UPDATE_INFO");
                    // After a successful network save the screen closes, so the user is not left
                    // on a stale form.
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Pending edits are discarded except the typed name, which the text field still
                // shows.
                editedUser = savedUser.clone();
                editedUser.mNickName = nickNameView.getText().toString().trim();
                if (AnalyticsHelper.getToastHandler() != null) {
                    // -4114 selects the network message and 2 its own exceed message without the
                    // action name; any other code gets the generic one.
                    if (errorCode == -4114) {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(R.string.common_network_error, getString(R.string.save)));
                    } else if (errorCode == 2) {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(R.string.common_exceed_error));
                    } else {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(R.string.common_unknown_error, getString(R.string.save)));
                    }
                }
            }

            @Override
            public void onFinish() {
                hideProgress();
            }
        });
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it starts the
     * request with requestCode and returns false, leaving the action to the permission callback.
     */
    private boolean checkStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermissions
                    (this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }

    private Uri photoUri;

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped name in the cache directory gives each capture its own file, whose URI
        // onActivityResult passes to the crop screen.
        String fileName = "take_photo_" + System.currentTimeMillis() + ".jpg";
        photoUri = Uri.fromFile(new File(ProfileEditUtils.getCacheDirectory(this), fileName));
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // A launch failure, e.g. no camera app to handle the intent, is only logged and leaves the
        // screen as it was.
        try {
            startActivityForResult(intent, CAPTURE_IMAGE_REQUEST);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "start_take_photo", e);
            }
        }
    }

    private void pickPhoto() {
        Intent intent;
        // Asks for any openable image; onActivityResult later keeps only jpg and png.
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // A launch failure, e.g. no app to handle the request, is only logged and leaves the
        // screen as it was.
        try {
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "start_choose_photo", e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAPTURE_IMAGE_REQUEST) {
            // Only the first result is checked because a single permission was requested; a denial
            // or an empty array does nothing.
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        } else if (requestCode == PICK_IMAGE_REQUEST) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto();
            }
        }
    }
}
