/*
 * Profile-editing screen for the signed-in account: it shows the locally cached name and picture
 * at once, fetches the full user from the server, then lets each row open an editor, picker or
 * dialog. Two copies of the user are kept: user holds the last state the server accepted and
 * editedUser is the working copy each edit writes into. saveProfile sends only the differences and
 * on success stores editedUser locally and re-clones it into user, while a failure rolls
 * editedUser back. Child screens report back through onActivityResult keyed by the REQUEST_CODE
 * constants, and photos go from camera or album through a permission check, a crop screen and an
 * upload. Linked accounts are bound or unbound through sign-in helpers and user/bind and
 * user/unbind requests, and a completeness bar is computed from the filled fields.
 */
package org.ellalor.account.ui.view;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.model.Address;
import org.ellalor.account.core.model.BindInfo;
import org.ellalor.account.core.model.Education;
import org.ellalor.account.core.model.User;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.ui.data.LocalCountry;

import unnamed.AnalyticsHelper;
import unnamed.AuthCallback;
import unnamed.AuthContext;
import unnamed.AuthInterceptor;
import unnamed.CreditPageTracker;
import unnamed.DebugConfig;
import unnamed.DialogUtils;
import unnamed.DisplayUtils;
import unnamed.DrawableTintUtils;
import unnamed.FacebookAuthHelper;
import unnamed.GoogleAuthHelper;
import unnamed.HttpCall;
import unnamed.HttpCallResponse;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.ImageLoader;
import unnamed.ImageSaver;
import unnamed.LocalProfile;
import unnamed.LoginChecker;
import unnamed.NetClient;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.PhoneAuthHelper;
import unnamed.ProfileArgs;
import unnamed.ProfileSession;
import unnamed.R;
import unnamed.RequestBuilder;
import unnamed.RequestForm;
import unnamed.ResponseParser;
import unnamed.ResultCallback;
import unnamed.ShareConfig;
import unnamed.UserApi;
import unnamed.ViewFinder;

/**
 * Acts as the click listener for every profile row and for the photo, gender and tips dialogs;
 * onClick dispatches on the view id, so a view whose id matches no branch does nothing.
 */
public class ProfileCenterActivity extends BaseProfileActivity implements View.OnClickListener {
    /**
     * Request codes for child activities and permission prompts. The edit codes are also handed to
     * saveProfile so its success path knows which single row to refresh, and TAKE_PHOTO and
     * CHOOSE_PHOTO double as permission request codes so that a later grant resumes the right
     * action.
     */
    private static final int REQUEST_CODE_NAME = 309;
    private static final int REQUEST_CODE_REGION = 310;
    private static final int REQUEST_CODE_WHATS_UP = 311;
    private static final int REQUEST_CODE_ID = 312;
    private static final int REQUEST_CODE_HOBBIES = 313;
    private static final int REQUEST_CODE_OCCUPATION = 322;
    private static final int REQUEST_CODE_EDUCATION = 320;
    private static final int REQUEST_CODE_ADDRESS = 321;
    private static final int REQUEST_CODE_BIRTHDAY = 324;
    private static final int REQUEST_CODE_GENDER = 323;
    private static final int REQUEST_CODE_TAKE_PHOTO = 306;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 307;
    private static final int REQUEST_CODE_CROP_PHOTO = 308;

    /**
     * Only write access to external storage is checked and requested before the camera or album is
     * opened.
     */
    private static final String[] storagePermissions =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 0 while the header picture is being changed, 1 for the background. It is set before the
     * photo dialog opens and read again when the crop result returns, to pick the crop shape, the
     * upload field name and which image view to refresh.
     */
    int photoType = 0;

    /**
     * Selects the optional rows to show and to count toward completeness: 0 means all, and 1 to 6
     * pick region, what's up, hobbies, occupation, education and address. Null also shows all
     * rows. The value survives recreation through onSaveInstanceState.
     */
    private int[] profileScopes;

    /**
     * Theme resource read by reflection in bindViews and passed to every child editor as theme_id;
     * it stays 0 when the lookup fails.
     */
    private int themeResId;

    UserApi userApi;
    LocalProfile accountInfo;
    /**
     * Last profile the server accepted and that was stored locally; null until the first fetch
     * succeeds, and every profile row click returns early while it is null.
     */
    User user;
    /**
     * Working copy that edits write into before saving. It becomes a fresh clone of user after
     * each fetch, after each successful commit and after a failed save.
     */
    User editedUser;
    /**
     * Region currently shown; replaced by the picker result and read by saveProfile when it
     * refreshes the region row.
     */
    LocalCountry region;

    FacebookAuthHelper facebookAuth;
    GoogleAuthHelper googleAuth;
    PhoneAuthHelper phoneAuth;

    /**
     * These flags decide whether tapping a bind row starts a sign-in or offers to unbind;
     * updateBindView keeps them in step with the server's bind map.
     */
    boolean facebookBound;
    boolean googleBound;
    boolean twitterBound;
    boolean phoneBound;
    boolean emailBound;
    /**
     * Becomes true once any save or upload succeeds; a fetch result that arrives later then leaves
     * the rows alone, so freshly saved values are not overwritten by the fetched data.
     */
    boolean profileEdited = false;
    /**
     * True while the Google sign-in flow runs; onResume uses it to notice a flow that ended
     * without calling back.
     */
    private boolean googleAuthPending;

    /**
     * Holds only the most recent direct image download, which onDestroy cancels if it has not
     * finished.
     */
    HttpCall imageCall;

    private TextView nameView;
    private TextView genderView;
    private TextView regionView;
    private TextView whatsUpView;
    private TextView idView;
    private TextView hobbiesView;
    private TextView occupationView;
    private TextView educationView;
    private TextView addressView;
    private TextView birthdayView;
    private TextView facebookView;
    private TextView googleView;
    private TextView twitterView;
    private TextView phoneView;
    private TextView emailView;
    private TextView seekBarView;
    private TextView goldView;
    private ProgressBar progressBar;

    private Dialog photoDialog;
    Dialog genderDialog;
    private RadioGroup genderGroup;
    private Dialog tipsDialog;

    /**
     * Output location handed to the camera. It is kept in a field because the camera result
     * carries no data of its own and the crop screen needs this URI.
     */
    private Uri cameraUri;

    ImageView headerImage;
    ImageView backgroundImage;
    ImageView backImage;
    Button logoutButton;

    private TextView manageView;
    private View goldTipLayout;
    private BroadcastReceiver logoutReceiver;

    /**
     * Rows are only made visible here, never hidden: each scope reveals its row and divider, so
     * scopes {1, 3} show region and hobbies, and a 0 anywhere in the array shows all six. Scope
     * values outside 0 to 6 are ignored. Afterwards every row, visible or not, gets this activity
     * as its click listener.
     */
    @Override
    protected final void bindListeners() {
        if (profileScopes == null) {
            showAllItems();
        } else {
            for (int scope : profileScopes) {
                switch (scope) {
                    case 0:
                        showAllItems();
                        break;
                    case 1:
                        findViewById(R.id.region_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.region_layout).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        findViewById(R.id.whats_up_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.whats_up_layout).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        findViewById(R.id.hobbies_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.hobbies_layout).setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        findViewById(R.id.occupation_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.occupation_layout).setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        findViewById(R.id.education_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.education_layout).setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        findViewById(R.id.address_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }

        // Only the first three configured bind entries are shown
        int[] bindOrder = AnalyticsHelper.getBindConfig().getOrder();
        // Each bind-order entry reveals rows: -4900 falls through to show Facebook, Google, phone
        // and email; -4899 falls through to phone and email; 5, 2, 3 and 6 show email, Google,
        // Facebook and phone on their own. The Twitter row is never revealed here, and the order
        // array must hold at least three entries.
        for (int i = 0; i < 3; i++) {
            switch (bindOrder[i]) {
                case -4900:
                    findViewById(R.id.bind_facebook_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.bind_facebook_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bind_google_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.bind_google_layout).setVisibility(View.VISIBLE);
                    // fall through
                case -4899:
                    findViewById(R.id.bind_phone_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bind_phone_line).setVisibility(View.VISIBLE);
                    // fall through
                case 5:
                    findViewById(R.id.bind_email_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bind_email_line).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    findViewById(R.id.bind_google_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.bind_google_layout).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    findViewById(R.id.bind_facebook_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.bind_facebook_layout).setVisibility(View.VISIBLE);
                    break;
                case 6:
                    findViewById(R.id.bind_phone_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bind_phone_line).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // Listeners are attached even to hidden rows, so onClick alone decides what each id does.
        findViewById(R.id.head_photo_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.gender_layout).setOnClickListener(this);
        findViewById(R.id.region_layout).setOnClickListener(this);
        findViewById(R.id.whats_up_layout).setOnClickListener(this);
        findViewById(R.id.id_layout).setOnClickListener(this);
        findViewById(R.id.hobbies_layout).setOnClickListener(this);
        findViewById(R.id.occupation_layout).setOnClickListener(this);
        findViewById(R.id.education_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        findViewById(R.id.bind_facebook_layout).setOnClickListener(this);
        findViewById(R.id.bind_google_layout).setOnClickListener(this);
        findViewById(R.id.bind_twitter_layout).setOnClickListener(this);
        findViewById(R.id.bind_phone_layout).setOnClickListener(this);
        findViewById(R.id.bind_email_layout).setOnClickListener(this);
        findViewById(R.id.background_layout).setOnClickListener(this);
    }

    /**
     * Without a local profile the screen cannot work: the toast handler is shown code 40603 when
     * one exists, otherwise the login screen is started with the same scopes and CLEAR_TOP, and
     * either way this activity finishes before any fetch is made.
     */
    @Override
    protected final void applyInitialState() {
        userApi = new UserApi(this);
        accountInfo = LoginChecker.getLocalProfile(this);
        if (accountInfo == null) {
            if (AnalyticsHelper.getToastHandler() != null) {
                AnalyticsHelper.getToastHandler().show(this, 40603, "");
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("profile_scopes", profileScopes);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ViewFinder.startActivity(this, intent, false);
            }
            finish();
            return;
        }
        // The cached picture and nickname appear immediately; the server fetch below replaces them
        // when it succeeds.
        loadImage(headerImage, accountInfo.pictureUrl);
        nameView.setText(accountInfo.nickName == null ? "" : accountInfo.nickName);

        // The loading indicator covers the whole fetch: onStart shows it and onFinish hides it
        // whatever the outcome.
        userApi.fetchUser(new ResultCallback() {
            @Override
            public void onStart() {
                showLoading("", true);
            }

            @Override
            public void onSuccess(Object result) {
                onFetchUserInfoSuccess((User) result);
            }

            @Override
            public void onError(int errorCode, String message) {
                // Without the server's profile nothing can be edited, so the failure is shown.
                if (AnalyticsHelper.getToastHandler() != null) {
                    // Error code -4114 selects the network-error text and every other code the
                    // generic error text, both filled with the loading label.
                    AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(errorCode == -4114
                            ? R.string.common_network_error : R.string.common_unknown_error, getString(R.string.loading)));
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Shows the image at url in the given view, which serves both the header and the background. A
     * null or empty URL leaves the view untouched. With an image helper installed the shared
     * ImageLoader loads it and any exception is only logged in debug builds; otherwise the bytes
     * are downloaded directly, decoded and set on the main thread, and a failed request is
     * ignored.
     */
    private void loadImage(final ImageView headerImage, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (AnalyticsHelper.getImageHelper() != null) {
            try{
                AnalyticsHelper.getImageHelper();
                ImageLoader.load(this, headerImage, url, null);
            }catch (Exception e){
                if (DebugConfig.DEBUG) {
                    Log.e("Profile", "show", e);
                }
            }
        } else {
            HttpRequest que = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .build();
            // Stored so onDestroy can cancel it; a second call replaces the reference, so only the
            // latest download can be cancelled.
            imageCall = new HttpClient().newCall(que);
            imageCall.enqueue(new HttpCallback() {
                @Override
                public void onFailure(IOException e) {}

                @Override
                public void onResponse(HttpCall call, HttpCallResponse httpResponse) throws IOException {
                    byte[] data = httpResponse.body.bytes();
                    // decodeByteArray returns null for bytes it cannot decode, and setting a null
                    // bitmap clears the view.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            headerImage.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Applies a fetched profile; a null result or a closing screen changes nothing. The rows are
     * filled only while nothing has been saved in this session, but user and editedUser are
     * refreshed in every case, so later diffs start from the fetched data.
     */
    private void onFetchUserInfoSuccess(User userInfo) {
        if (userInfo == null || isFinishing()) {
            return;
        }
        user = userInfo;
        // editedUser is a separate clone so that edits never touch user until a save succeeds.
        editedUser = user.clone();
        if (!profileEdited) {
            loadImage(headerImage, userInfo.mPictureUrl);

            loadImage(backgroundImage, user.mBGPictureUrl);

            nameView.setText(user.mNickName == null ? "" : user.mNickName);


            genderView.setText(DisplayUtils.genderText(user.mGender));

            // The region comes from the country code inside the address; a missing or unknown code
            // leaves the region row empty.
            String countryCode = user.mAddress == null ? null : user.mAddress.countryCode;
            region = LocalCountry.findCountryByAbbreviation(this, countryCode);
            regionView.setText(region == null ? "" : region.mName);

            whatsUpView.setText(user.mSelfInfo == null ? "" : user.mSelfInfo);

            hobbiesView.setText(user.mHobbies == null ? "" : DisplayUtils.joinHobbies(user.mHobbies));


            // Bind map keys are account types written as decimal strings, for example "3" for
            // Facebook and "2" for Google; each non-null entry marks its row as bound and shows
            // its nickname.
            Set<Map.Entry<String, BindInfo>> entrySet = user.mBindInfoMap == null ? null
                    : user.mBindInfoMap.entrySet();
            if (entrySet != null) {
                for (Map.Entry<String, BindInfo> entry : entrySet) {
                    int key = Integer.parseInt(entry.getKey());
                    BindInfo value = entry.getValue();
                    if (value != null) {
                        updateBindView(key, value, true);
                    }
                }
            }
            occupationView.setText(user.mWorkExp == null ? "" : user.mWorkExp);

            // Education is displayed through its toString.
            educationView.setText(user.mEducation == null ? "" : user.mEducation.toString());

            addressView.setText(user.mAddress == null || user.mAddress.address == null
                    ? "" : user.mAddress.address);

            // Birthdays are stored as MM/dd/yyyy and shown as yyyy-MM-dd, so 03/07/1990 displays
            // as 1990-03-07; a value that does not parse leaves the row empty.
            String birthdayString = null;
            if (!TextUtils.isEmpty(user.mBirthyDate)) {
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                try {
                    Date date = df.parse(user.mBirthyDate);
                    df.applyPattern("yyyy-MM-dd");
                    birthdayString = df.format(date);
                } catch (Exception e) {
                    // Do nothing
                }
            }
            birthdayView.setText(birthdayString);
        }
        // For a user state of -1 with no edits made here, the cached account summary is synced
        // with the fetched user, other listeners hear UPDATE_INFO only if the sync changed
        // something, and the user is stored locally.
        if (!profileEdited && user.mUserState == -1) {
            boolean changed = accountInfo != null && accountInfo.syncWith(this, user);
            if (changed) {
                EllalorAccountReceiver.broadcast(this, "org.ellalor.account.action.UPDATE_INFO");
            }
            user.updateOrInsert(this, null, true);
        }

        // The completeness tip appears only when the session does not hide it for these scopes and
        // an imp info string exists; updateProgress repeats the same two checks.
        if (ProfileSession.isHidden(this, profileScopes) || TextUtils.isEmpty(getImpInfo())) {
            goldTipLayout.setVisibility(View.GONE);
        } else {
            goldTipLayout.setVisibility(View.VISIBLE);
            // The bar here reflects the freshly fetched user, not editedUser.
            updateProgress(userInfo);
            goldView.setText(Html.fromHtml(getString(R.string.profile_top_tip, getImpInfo())));
        }
    }

    /**
     * Reads k_ra_imp_info from the shared profile session's extras; returns null when there is no
     * session, no extras or no such key.
     */
    private static String getImpInfo() {
        if (ProfileSession.instance != null) {
            Bundle extras = ProfileSession.instance.getExtras();
            if (extras != null) {
                return extras.getString("k_ra_imp_info");
            }
        }
        return null;
    }

    /**
     * Dispatches on view id. Every profile row waits for user, so taps before the first successful
     * fetch do nothing. Text rows open EditContentActivity with the current value, a title, a
     * limit_num, the theme and an edit_type from 16 to 22, and their answers come back through
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_photo_layout) {
            if (user == null) {
                return;
            }
            // photoType has to be set before the dialog opens because the camera, album and crop
            // results all read it later.
            photoType = 0;
            showPhotoDialog();
        } else if (id == R.id.background_layout) {
            if (user == null) {
                return;
            }
            photoType = 1;
            showPhotoDialog();
        } else if (id == R.id.dialog_take_photo_tv) {
            DialogUtils.dismiss(photoDialog);
            // When the permission is missing the request is made instead, and
            // onRequestPermissionsResult resumes the action under the same code.
            if(checkStoragePermission(REQUEST_CODE_TAKE_PHOTO)) {
                takePhoto();
            }
        } else if (id == R.id.dialog_choose_album_tv) {
            DialogUtils.dismiss(photoDialog);
            if (checkStoragePermission(REQUEST_CODE_CHOOSE_PHOTO)) {
                openAlbum();
            }
        }  else if (id == R.id.dialog_cancel_tv) {
            DialogUtils.dismiss(photoDialog);
        }  else if (id == R.id.name_layout) {
            if (user == null) {
                return;
            }
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("content", nameView.getText().toString());
            intent.putExtra("title", getString(R.string.edit_name));
            intent.putExtra("limit_num", 12);
            intent.putExtra("theme_id", themeResId);
            intent.putExtra("edit_type", 16);
            startActivityForResult(intent, REQUEST_CODE_NAME);
        } else if (id == R.id.gender_layout) {
            if (user == null) {
                return;
            }
            // The gender dialog is built once and reused; only its checked button and listener are
            // reset on each open.
            final int gender = editedUser.mGender;
            if (genderDialog == null) {
                genderDialog = new Dialog(this, R.style.Dialog_Center);
                genderDialog.setCanceledOnTouchOutside(true);

                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_set_gender, null);
                genderGroup = (RadioGroup) ViewFinder.find(contentView, R.id.gender_rdg);

                genderDialog.setContentView(contentView);
            }
            // The listener is removed before check so that preselecting the current gender does
            // not trigger a save; the real listener is attached afterwards.
            genderGroup.setOnCheckedChangeListener(null);
            // Gender 1 selects male, 2 female and any other value the undisclosed button; the
            // listener maps back the same way, using 0 for undisclosed.
            genderGroup.check(gender == 1 ? R.id.gender_male_rb
                    : (gender == 2 ? R.id.gender_female_rb
                    : R.id.gender_secrecy_rb));
            genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    final int gender = checkedId == R.id.gender_male_rb
                            ? 1 : (checkedId == R.id.gender_female_rb
                            ? 2 : 0);
                    editedUser.mGender = gender;
                    genderDialog.dismiss();
                    if (AnalyticsHelper.getEventSession() != null) {
                        Bundle extras = new Bundle();
                        extras.putString("name_s", "AC_op_profile");
                        extras.putString("category_s", "Update_gender");
                        extras.putString("trigger_s", String.valueOf(gender));
                        AnalyticsHelper.getEventSession().track(67244405, extras);
                    }
                    // The new gender is saved at once; if the request fails, saveProfile rolls
                    // editedUser back to user.
                    saveProfile(true, REQUEST_CODE_GENDER);
                }
            });
            DialogUtils.show(genderDialog);
        } else if (id == R.id.region_layout) {
            if (user == null) {
                return;
            }
            Intent intent = new Intent(this, SelectRegionActivity.class);
            // The current region, which may be null, preselects the picker.
            intent.putExtra("region", region);
            intent.putExtra("theme_id", themeResId);
            startActivityForResult(intent, REQUEST_CODE_REGION);
        } else if (id == R.id.whats_up_layout) {
            if (user == null) {
                return;
            }
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("content", whatsUpView.getText().toString());
            intent.putExtra("title", getString(R.string.default_what_s_up));
            intent.putExtra("limit_num", 60);
            intent.putExtra("theme_id", themeResId);
            intent.putExtra("edit_type", 17);
            startActivityForResult(intent, REQUEST_CODE_WHATS_UP);
        } else if (id == R.id.id_layout) {
            if (user == null) {
                return;
            }
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("content", idView.getText().toString());
            intent.putExtra("title", getString(R.string.default_id));
            intent.putExtra("limit_num", 12);
            intent.putExtra("theme_id", themeResId);
            intent.putExtra("edit_type", 18);
            startActivityForResult(intent, REQUEST_CODE_ID);
        } else if (id == R.id.hobbies_layout) {
            if (user == null) {
                return;
            }
            Intent intent = new Intent(this, EditContentActivity.class);
            // The hobbies list is passed through a cast, so mHobbies has to be an ArrayList or
            // null here.
            intent.putStringArrayListExtra("hobbies", (ArrayList<String>) user.mHobbies);
            intent.putExtra("title", getString(R.string.default_hobbies));
            intent.putExtra("limit_num", -1);
            intent.putExtra("theme_id", themeResId);
            intent.putExtra("edit_type", 19);
            startActivityForResult(intent, REQUEST_CODE_HOBBIES);
        } else if (id == R.id.occupation_layout) {
            if (user == null) {
                return;
            }
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("content", occupationView.getText().toString());
            intent.putExtra("title", getString(R.string.default_occupation));
            intent.putExtra("limit_num", -1);
            intent.putExtra("theme_id", themeResId);
            intent.putExtra("edit_type", 20);
            startActivityForResult(intent, REQUEST_CODE_OCCUPATION);
        } else if (id == R.id.education_layout) {
            if (user == null) {
                return;
            }
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("education", user.mEducation);
            intent.putExtra("title", getString(R.string.default_education));
            intent.putExtra("limit_num", -1);
            intent.putExtra("theme_id", themeResId);
            intent.putExtra("edit_type", 21);
            startActivityForResult(intent, REQUEST_CODE_EDUCATION);
        } else if (id == R.id.address_layout) {
            if (user == null) {
                return;
            }
            Intent intent = new Intent(this, EditContentActivity.class);
            intent.putExtra("address", user.mAddress);
            intent.putExtra("title", getString(R.string.default_address));
            intent.putExtra("limit_num", -1);
            intent.putExtra("theme_id", themeResId);
            intent.putExtra("edit_type", 22);
            startActivityForResult(intent, REQUEST_CODE_ADDRESS);
        } else if (id == R.id.birthday_layout) {
            if (user == null) {
                return;
            }
            // The picker opens on the stored birthday when it parses and on today's date
            // otherwise.
            String birthdayString = user.mBirthyDate;
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (!TextUtils.isEmpty(birthdayString)) {
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                try {
                    Date date = df.parse(birthdayString);
                    calendar.setTime(date);
                } catch (ParseException e) {
                    // Do nothing.
                }
            }
            // From Lollipop on the Material light alert theme is used, before it the Holo light
            // dialog theme.
            int style = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? android.R.style.Theme_Material_Light_Dialog_Alert
                    : DatePickerDialog.THEME_HOLO_LIGHT;
            new DatePickerDialog(this, style,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker and Calendar both count months from zero, so year 1990,
                            // month 2, day 7 formats as 03/07/1990, the stored form.
                            calendar.set(year, month, dayOfMonth);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            String timeStr = simpleDateFormat.format(calendar.getTime());
                            editedUser.mBirthyDate = timeStr;
                            saveProfile(true, REQUEST_CODE_BIRTHDAY);
                            if (AnalyticsHelper.getEventSession() != null) {
                                Bundle extras = new Bundle();
                                extras.putString("name_s", "AC_op_profile");
                                extras.putString("category_s", "Update_birthday");
                                extras.putString("trigger_s", timeStr);
                                AnalyticsHelper.getEventSession().track(67244405, extras);
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == R.id.bind_facebook_layout) {
            if (user == null) {
                return;
            }
            // An unbound account starts sign-in; a bound one asks to unbind, with this activity as
            // the confirm listener so the answer arrives in the dialog_tips_sure_tv branch
            // carrying the account type in the view tag.
            if (!facebookBound) {
                if (facebookAuth == null) {
                    facebookAuth = new FacebookAuthHelper(this);
                }
                // The Facebook helper is created on first use and reused, so the default branch of
                // onActivityResult can hand it results; a sign-in error is ignored without a
                // message.
                facebookAuth.start(new AuthCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String token) {
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_auth");
                            extras.putString("category_s", "facebook");
                            extras.putString("from_source_s", "page_profile");
                            extras.putString("result_code_s", "true");
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        // Facebook binds as account type 3, and its token is sent as access_token.
                        bindAccount(3, getString(R.string.facebook), token);
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            } else {
                showTipsDialog(3, String.format(
                        Locale.US, getString(R.string.notice_unbind),
                        getString(R.string.facebook)), this);
            }
        } else if (id == R.id.bind_google_layout) {
            if (user == null) {
                return;
            }
            if (!googleBound) {
                if (googleAuth == null) {
                    // The Google helper is also created once; it is the only flow that shows
                    // loading while sign-in runs.
                    googleAuth = new GoogleAuthHelper(new AuthContext(this));
                }
                googleAuth.start(new AuthCallback() {
                    @Override
                    public void onStart() {
                        // Marking the flow pending lets onResume clear the spinner if the sign-in
                        // screen returns without any callback.
                        showLoading("", true);
                        googleAuthPending = true;
                    }

                    @Override
                    public void onSuccess(String token) {
                        hideLoading();
                        googleAuthPending = false;
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_auth");
                            extras.putString("category_s", "google");
                            extras.putString("from_source_s", "page_profile");
                            extras.putString("result_code_s", "true");
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        // Google binds as account type 2, and bindAccount sends its token as
                        // auth_code instead of access_token.
                        bindAccount(2, getString(R.string.google), token);
                    }

                    @Override
                    public void onError(String message) {
                        hideLoading();
                        googleAuthPending = false;
                    }
                });
            } else {
                showTipsDialog(2, String.format(
                        Locale.US, getString(R.string.notice_unbind),
                        getString(R.string.google)), this);
            }
        } else if (id == R.id.bind_twitter_layout) {
            // Twitter binding is not handled here
        } else if (id == R.id.bind_phone_layout) {
            if (user == null) {
                return;
            }
            if (!phoneBound) {
                // A new phone helper is made on each tap, with 6 for phone here and 5 for email
                // below; both share the phoneAuth field, so activity and permission results reach
                // whichever was started last.
                phoneAuth = new PhoneAuthHelper(new AuthContext(this), 6);
                phoneAuth.start(new AuthCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String token) {
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_auth");
                            extras.putString("category_s", "accountkit_phone");
                            extras.putString("from_source_s", "page_profile");
                            extras.putString("result_code_s", "true");
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        bindAccount(6, getString(R.string.default_phone), token);
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            } else {
                showTipsDialog(6, String.format(
                        Locale.US, getString(R.string.notice_unbind),
                        getString(R.string.default_phone)), this);
            }
        } else if (id == R.id.bind_email_layout) {
            if (user == null) {
                return;
            }
            if (!emailBound) {
                phoneAuth = new PhoneAuthHelper(new AuthContext(this), 5);
                phoneAuth.start(new AuthCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String token) {
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_auth");
                            extras.putString("category_s", "accountkit_email");
                            extras.putString("from_source_s", "page_profile");
                            extras.putString("result_code_s", "true");
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        bindAccount(5, getString(R.string.default_email), token);
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            } else {
                showTipsDialog(5, String.format(
                        Locale.US, getString(R.string.notice_unbind),
                        getString(R.string.default_email)), this);
            }
        } else if (id == R.id.dialog_tips_sure_tv) {
            // Confirmed unbind. The dialog closes first, and the account type comes from the tag
            // that showTipsDialog set, so this branch needs that tag to hold an Integer.
            DialogUtils.dismiss(tipsDialog);
            if (user == null) {
                return;
            }
            final int accountType = (Integer) v.getTag();
            if (!isFinishing()) {
                UserApi api = userApi;
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // On success the row shows not set, the entry leaves editedUser's bind
                        // map, and the change is stored locally and committed into user.
                        if (isFinishing()) {
                            return;
                        }
                        updateBindView(accountType, null, false);
                        user.updateOrInsert(ProfileCenterActivity.this, editedUser, false);
                        user = editedUser.clone();
                        if (AnalyticsHelper.getToastHandler() != null) {
                            AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                    getString(R.string.common_success, getString(R.string.unbind)));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // Code 40019 opens the tips dialog with its own message and the
                        // default_sure label; that call replaces the dialog's listener with a
                        // plain dismiss.
                        if (errorCode == 40019) {
                            showTipsDialog(0, getString(R.string.account_unbind_error),
                                    getString(R.string.default_sure), null);
                        } else if(AnalyticsHelper.getToastHandler() != null){
                            if (errorCode == -4114) {
                                AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                        getString(R.string.common_network_error, getString(R.string.unbind)));
                            } else {
                                AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                        getString(R.string.common_unknown_error, getString(R.string.unbind)));
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                };
                // Posts account_type and the current time in milliseconds to user/unbind on the
                // configured server, together with the shared common parameters, the auth
                // interceptor and the response parser.
                RequestBuilder builder = NetClient.with(api.context).newRequestBuilder();
                RequestBuilder request = builder.url(ShareConfig.of(api.context).getServerUrl() + "user/unbind")
                        .requestType(17);
                Context context = api.context;
                RequestForm.Builder form = new RequestForm.Builder()
                        .add("account_type", String.valueOf(accountType))
                        .add("timestamp", String.valueOf(System.currentTimeMillis()));
                ViewFinder.appendCommonParams(context, form);
                request.body(form.build()).callback(callback).interceptor(new AuthInterceptor(api.context))
                        .parser(new ResponseParser(api.context));
                builder.build().execute();
            }
        } else if (id == R.id.dialog_tips_cancel_tv) {
            DialogUtils.dismiss(tipsDialog);
        }
    }

    /**
     * Links an account on the server after its sign-in succeeded, and does nothing while the
     * screen is closing. A non-null BindInfo from the server updates the row and bind map, commits
     * the change locally and shows a success toast. Code 40017 shows the bind-error tip naming
     * accountName, -4114 the network toast and any other code the generic toast.
     */
    private void bindAccount(final int accountType, final String accountName, final String token) {
        if (!isFinishing()) {
            UserApi api = userApi;
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onStart() {
                    showLoading("");
                }

                @Override
                public void onSuccess(Object result) {
                    // A null BindInfo leaves every row unchanged and shows no toast.
                    BindInfo bindInfo = (BindInfo) result;
                    if (bindInfo == null || isFinishing()) {
                        return;
                    }
                    updateBindView(accountType, bindInfo, true);
                    user.updateOrInsert(ProfileCenterActivity.this, editedUser, false);
                    user = editedUser.clone();
                    if (AnalyticsHelper.getToastHandler() != null) {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                getString(R.string.common_success, getString(R.string.bind)));
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (errorCode == 40017) {
                        showTipsDialog(0, getString(R.string.account_bind_error, accountName),
                                getString(R.string.default_sure), null);
                    } else if(AnalyticsHelper.getToastHandler() != null){
                        if (errorCode == -4114) {
                            AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                    getString(R.string.common_network_error, getString(R.string.bind)));
                        } else {
                            AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                    getString(R.string.common_unknown_error, getString(R.string.bind)));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            };
            RequestBuilder builder = NetClient.with(api.context).newRequestBuilder();
            RequestBuilder request = builder.url(ShareConfig.of(api.context).getServerUrl() + "user/bind")
                    .requestType(17);
            Context context = api.context;
            RequestForm.Builder form = new RequestForm.Builder()
                    .add("account_type", String.valueOf(accountType))
                    .add("timestamp", String.valueOf(System.currentTimeMillis()));
            // Google sends an auth code, the other providers an access token
            if (accountType != 2) {
                form.add("access_token", token);
            } else {
                form.add("auth_code", token);
            }
            ViewFinder.appendCommonParams(context, form);
            request.body(form.build()).callback(callback).interceptor(new AuthInterceptor(api.context))
                    .parser(new ResponseParser(api.context));
            builder.build().execute();
        }
    }

    /**
     * Same dialog with the default unbind button text.
     */
    private void showTipsDialog(int accountType, String tips, View.OnClickListener clickListener) {
        showTipsDialog(accountType, tips, null, clickListener);
    }

    TextView tipsSureView;
    TextView tipsContentView;

    /**
     * The dialog is created once. Each call overwrites the button text (the unbind label when
     * btnText is empty), the listener (a plain dismiss when null), the tag and the message, so no
     * state carries over between uses. The tag holds the account type for the unbind branch of
     * onClick; 0 is passed when no account is involved.
     */
    private void showTipsDialog(int accountType, String tips, String btnText, View.OnClickListener clickListener) {
        if (tipsDialog == null) {
            tipsDialog = new Dialog(this, R.style.Dialog_Center);
            tipsDialog.setCanceledOnTouchOutside(true);

            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
            tipsSureView = (TextView) contentView.findViewById(R.id.dialog_tips_sure_tv);
            contentView.findViewById(R.id.dialog_tips_cancel_tv).setOnClickListener(this);
            tipsContentView = (TextView) contentView.findViewById(R.id.dialog_tips_content_tv);

            tipsDialog.setContentView(contentView);
        }
        if (!TextUtils.isEmpty(btnText)) {
            tipsSureView.setText(btnText);
        } else {
            tipsSureView.setText(R.string.unbind);
        }
        tipsSureView.setOnClickListener(clickListener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(tipsDialog);
            }
        } : clickListener);
        tipsSureView.setTag(accountType);
        tipsContentView.setText(tips);

        DialogUtils.show(tipsDialog);
    }

    /**
     * Sets the bound flag and row text for types 2 Google, 3 Facebook, 5 email and 6 phone; type 4
     * only sets the Twitter flag, and any other type changes no flag. When isBind is true for
     * types 2, 3, 5 and 6, bindInfo must be non-null because its nickname is read. If editedUser
     * has a bind map, it gains or loses the entry keyed by the type as a string.
     */
    private void updateBindView(int accountType, BindInfo bindInfo, boolean isBind) {
        switch (accountType) {
            case 4:
                twitterBound = isBind;
                break;
            case 3:
                facebookBound = isBind;
                facebookView.setText(isBind ? bindInfo.nickname : getString(R.string.bind_not_set));
                break;
            case 2:
                googleBound = isBind;
                googleView.setText(isBind ? bindInfo.nickname : getString(R.string.bind_not_set));
                break;
            case 6:
                phoneBound = isBind;
                phoneView.setText(isBind ? bindInfo.nickname : getString(R.string.bind_not_set));
                break;
            case 5:
                emailBound = isBind;
                emailView.setText(isBind ? bindInfo.nickname : getString(R.string.bind_not_set));
                break;
            default:
                break;
        }
        if (editedUser != null && editedUser.mBindInfoMap != null) {
            if (isBind) {
                if (bindInfo != null) {
                    editedUser.mBindInfoMap.put(String.valueOf(accountType), bindInfo);
                }
            } else {
                editedUser.mBindInfoMap.remove(String.valueOf(accountType));
            }
        }
    }

    /**
     * Everything below runs only for RESULT_OK, including the forwarding to the sign-in helpers in
     * the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    // The camera wrote its picture to cameraUri, so that URI rather than the
                    // returned data goes to the crop screen, with photoType as the crop shape.
                    Intent takeIntent = new Intent(this, CropPhotoActivity.class);
                    takeIntent.setData(cameraUri);
                    takeIntent.putExtra("crop_shape", photoType);
                    startActivityForResult(takeIntent, REQUEST_CODE_CROP_PHOTO);
                    break;
                case REQUEST_CODE_CHOOSE_PHOTO:
                    if (data != null) {
                        Uri imgData = data.getData();
                        if (imgData != null) {
                            // The picked image's path is resolved and only extensions equal to jpg
                            // or png go on to cropping; any other extension stops here with a
                            // format toast.
                            String ext = ImageSaver.resolvePath(this, imgData);
                            String suffix = ViewFinder.getExtension(ext);
                            if (!TextUtils.equals(suffix,"jpg") && !TextUtils.equals(suffix, "png")) {
                                if (AnalyticsHelper.getToastHandler() != null) {
                                    AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116, getString(R.string.image_format_not_support));
                                }
                                return;
                            }
                            Intent intent = new Intent(this, CropPhotoActivity.class);
                            intent.setData(data.getData());
                            intent.putExtra("crop_shape", photoType);
                            startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
                        }
                    }
                    break;

                case REQUEST_CODE_CROP_PHOTO:
                    if (data != null) {
                        final Uri croppedData = data.getData();
                        try {
                            // The cropped file is uploaded under hpic for the header or bpic for
                            // the background; an exception thrown while starting the upload is
                            // only logged in debug builds.
                            userApi.uploadAvatar(new File(croppedData.getPath()),
                                    photoType == 0 ? "hpic" : "bpic",
                                    new ResultCallback() {
                                        @Override
                                        public void onStart() {
                                            showLoading("");
                                        }

                                        @Override
                                        public void onSuccess(Object result) {
                                            // A null result map leaves everything as before and
                                            // shows no toast.
                                            Map updatedInfo = (Map) result;
                                            if (updatedInfo != null) {
                                                profileEdited = true;
                                                // The server reports the new picture URL under
                                                // "upic": the header URL for photo type 0, the
                                                // background URL for type 1.
                                                if (photoType == 0) {
                                                    editedUser.mPictureUrl = (String) updatedInfo.get("upic");
                                                    if (!isFinishing()) {
                                                        if (AnalyticsHelper.getImageHelper() != null) {
                                                            try{
                                                                AnalyticsHelper.getImageHelper();
                                                                ImageLoader.load(ProfileCenterActivity.this, headerImage, editedUser.mPictureUrl, null);
                                                            }catch (Exception e){
                                                                if (DebugConfig.DEBUG) {
                                                                    Log.e("Profile", "show", e);
                                                                }
                                                            }
                                                        } else {
                                                            // Without an image helper, the local cropped file is
                                                            // shown rather than downloading the new URL.
                                                            headerImage.setImageDrawable(Drawable.createFromPath(croppedData.getPath()));
                                                        }
                                                    }
                                                } else {
                                                    if (!isFinishing()) {
                                                        backgroundImage.setImageDrawable(Drawable.createFromPath(croppedData.getPath()));
                                                    }
                                                    editedUser.mBGPictureUrl = (String) updatedInfo.get("upic");
                                                }
                                                // The cached account picture always receives the
                                                // header URL, so after a background upload it keeps
                                                // its current value.
                                                accountInfo.pictureUrl = editedUser.mPictureUrl;
                                                accountInfo.save(ProfileCenterActivity.this);
                                                EllalorAccountReceiver.broadcast(ProfileCenterActivity.this, "org.ellalor.account.action.UPDATE_INFO");
                                                // The server already holds the new picture, so
                                                // saveProfile(false) only stores editedUser locally
                                                // and commits it into user without another request.
                                                saveProfile(false, -1);
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, String message) {
                                            if(AnalyticsHelper.getToastHandler() != null){
                                                if (errorCode == -4114) {
                                                    AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                                            getString(R.string.common_network_error, getString(R.string.save)));
                                                } else {
                                                    AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                                            getString(R.string.common_unknown_error, getString(R.string.save)));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            hideLoading();
                                        }
                                    });
                        } catch (Exception e) {
                            if (DebugConfig.DEBUG) {
                                Log.e("ProfileCenterActivity", "", e);
                            }
                        }
                    }
                    break;

                case REQUEST_CODE_NAME:
                    // Each edit result writes one field of editedUser and saves it; the editedUser
                    // check skips results that arrive before any fetch succeeded.
                    if (data != null && editedUser != null) {
                        String newName = data.getStringExtra("content");
                        editedUser.mNickName = newName;
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_profile");
                            extras.putString("category_s", "Update_nickname");
                            extras.putString("trigger_s", newName);
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        saveProfile(true, REQUEST_CODE_NAME);
                    }
                    break;

                case REQUEST_CODE_REGION:
                    if (data != null && editedUser != null) {
                        // The region result has to carry a region, since its abbreviation and name
                        // are read directly; a missing address is created so the country code has
                        // a place to go.
                        region = data.getParcelableExtra("region");
                        if (editedUser.mAddress == null) {
                            editedUser.mAddress = new Address();
                        }
                        editedUser.mAddress.countryCode = region.mAbbreviation;
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_profile");
                            extras.putString("category_s", "Update_region");
                            extras.putString("trigger_s", region.mName);
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        saveProfile(true, REQUEST_CODE_REGION);
                    }
                    break;

                case REQUEST_CODE_WHATS_UP:
                    if (data != null && editedUser != null) {
                        String newInfo = data.getStringExtra("content");
                        editedUser.mSelfInfo = newInfo;
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_profile");
                            extras.putString("category_s", "Update_whatsup");
                            extras.putString("trigger_s", newInfo);
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        saveProfile(true, REQUEST_CODE_WHATS_UP);
                    }
                    break;

                case REQUEST_CODE_ID:
                    if (data != null && editedUser != null) {
                        String newName = data.getStringExtra("content");
                        editedUser.mUserName = newName;
                        saveProfile(true, REQUEST_CODE_ID);
                    }
                    break;

                case REQUEST_CODE_HOBBIES:
                    if (data != null && editedUser != null) {
                        ArrayList<String> newHobbies = data.getStringArrayListExtra("hobbies");
                        editedUser.mHobbies = newHobbies;
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_profile");
                            extras.putString("category_s", "Update_hobbies");
                            extras.putString("trigger_s", newHobbies.toString());
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        saveProfile(true, REQUEST_CODE_HOBBIES);
                    }
                    break;

                case REQUEST_CODE_EDUCATION:
                    if (data != null && editedUser != null) {
                        Education newEducation = data.getParcelableExtra("education");
                        editedUser.mEducation = newEducation;
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_profile");
                            extras.putString("category_s", "Update_education");
                            extras.putString("trigger_s", newEducation.toString());
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        saveProfile(true, REQUEST_CODE_EDUCATION);
                    }
                    break;

                case REQUEST_CODE_ADDRESS:
                    if (data != null && editedUser != null) {
                        // The returned address replaces the whole address object, country code
                        // included.
                        Address newAddress = data.getParcelableExtra("address");
                        editedUser.mAddress = newAddress;
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_profile");
                            extras.putString("category_s", "Update_address");
                            extras.putString("trigger_s", newAddress.address == null ? "" : newAddress.address);
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        saveProfile(true, REQUEST_CODE_ADDRESS);
                    }
                    break;

                case REQUEST_CODE_OCCUPATION:
                    if (data != null && editedUser != null) {
                        String newName = data.getStringExtra("content");
                        editedUser.mWorkExp = newName;
                        if (AnalyticsHelper.getEventSession() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("name_s", "AC_op_profile");
                            extras.putString("category_s", "Update_workExp");
                            extras.putString("trigger_s", newName);
                            AnalyticsHelper.getEventSession().track(67244405, extras);
                        }
                        saveProfile(true, REQUEST_CODE_OCCUPATION);
                    }
                    break;

                default:
                    // Other request codes come from the sign-in flows, so every helper created so
                    // far is handed the result.
                    if (facebookAuth != null) {
                        facebookAuth.onActivityResult(requestCode, resultCode, data);
                    }
                    if (googleAuth != null) {
                        googleAuth.onActivityResult(requestCode, resultCode, data);
                    }
                    if (phoneAuth != null) {
                        phoneAuth.onActivityResult(requestCode, data);
                    }
                    break;
            }
        }
    }

    /**
     * When the activity is recreated, the scopes saved by onSaveInstanceState are restored here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_profie);

        if (savedInstanceState != null) {
            profileScopes = savedInstanceState.getIntArray("profile_scopes");
        }
    }

    /**
     * Scopes present in the intent win and are copied into the shared ProfileArgs extras; when the
     * intent has none, the last shared value is used, so later launches without the extra show the
     * same rows.
     */
    @Override
    protected final void readIntent(Intent intent) {
        super.readIntent(intent);
        profileScopes = intent.getIntArrayExtra("profile_scopes");

        if (profileScopes == null) {
            profileScopes = ProfileArgs.Builder.build().extras.getIntArray("profile_scopes");
        } else {
            ProfileArgs.Builder.build().extras.putIntArray("profile_scopes", profileScopes);
        }

    }

    /**
     * Looks up the views, shows the optional management link, applies theme attributes to the
     * title bar, progress bar and back icon, and reads the theme id.
     */
    @Override
    protected final void bindViews() {
        headerImage = (ImageView) ViewFinder.find(this, R.id.header_img);

        nameView = (TextView) ViewFinder.find(this, R.id.name_tv);
        genderView = (TextView) ViewFinder.find(this, R.id.gender_tv);
        regionView = (TextView) ViewFinder.find(this, R.id.region_tv);
        whatsUpView = (TextView) ViewFinder.find(this, R.id.whats_up_tv);
        idView = (TextView) ViewFinder.find(this, R.id.id_tv);
        hobbiesView = (TextView) ViewFinder.find(this, R.id.hobbies_tv);
        facebookView = (TextView) ViewFinder.find(this, R.id.facebook_tv);
        googleView = (TextView) ViewFinder.find(this, R.id.google_tv);
        twitterView = (TextView) ViewFinder.find(this, R.id.twitter_tv);
        phoneView = (TextView) ViewFinder.find(this, R.id.phone_tv);
        emailView = (TextView) ViewFinder.find(this, R.id.email_tv);
        educationView = (TextView) ViewFinder.find(this, R.id.education_tv);
        addressView = (TextView) ViewFinder.find(this, R.id.address_tv);
        birthdayView = (TextView) ViewFinder.find(this, R.id.birthday_tv);
        occupationView = (TextView) ViewFinder.find(this, R.id.occupation_tv);

        backgroundImage = (ImageView) ViewFinder.find(this, R.id.background_photo_img);
        backImage = (ImageView) ViewFinder.find(this, R.id.back_img);
        logoutButton = (Button) ViewFinder.find(this, R.id.logout_btn);
        progressBar = (ProgressBar) ViewFinder.find(this, R.id.process_bar);
        seekBarView = (TextView) ViewFinder.find(this, R.id.seek_bar_tv);
        goldView = (TextView) ViewFinder.find(this, R.id.gold_tv);
        goldTipLayout = ViewFinder.find(this, R.id.ll_gold_tip);

        // The management link appears only when config d.m.t.s equals "1", the network is
        // connected and d.b.u holds a non-empty URL; otherwise manageView stays null.
        boolean gridEnabled = TextUtils.equals(ShareConfig.of(getApplication()).get("d.m.t.s", "0"),
                "1");
        if (gridEnabled && NetworkUtils.isConnected(this.getApplication())) {
            final String manageUrl = ShareConfig.of(getApplication()).get("d.b.u", "");
            if (!TextUtils.isEmpty(manageUrl)) {
                manageView = (TextView) ViewFinder.find(this, R.id.manage_tv);
                manageView.setVisibility(View.VISIBLE);

                manageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Users who are not logged in are sent to login instead. Otherwise the web
                        // screen opens through an action named after the app package, and the
                        // logout receiver is registered so this screen finishes when a logout
                        // broadcast arrives; registration errors are ignored.
                        if (!LoginChecker.isLoggedIn(getApplication())) {
                            BaseLoginActivity.startLogin(ProfileCenterActivity.this);
                            return;
                        }
                        Intent mIntent = new Intent(getApplication().getPackageName()
                                + ".ellalor.activity.web");
                        mIntent.putExtra("url", manageUrl);
                        ViewFinder.startActivity(ProfileCenterActivity.this, mIntent, false);

                        if (logoutReceiver == null) {
                            logoutReceiver = new LogoutReceiver();
                        }
                        if (logoutReceiver != null) {
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("org.ellalor.account.action.LOGOUT");
                            try {
                                registerReceiver(logoutReceiver, filter);
                            } catch (Exception ignore) {
                            }
                        }
                    }

                });
            }
        }

        if (getTheme() != null) {
            TypedArray a = getTheme().obtainStyledAttributes(R.styleable.ProfileStyle);
            // Back icon hidden, logout shown and the ellalor_blue title bar are the defaults when
            // the theme sets none of these.
            boolean showBack = a.getBoolean(R.styleable.ProfileStyle_profile_show_back_icon, false);
            boolean showLogout = a.getBoolean(R.styleable.ProfileStyle_profile_show_logout, true);
            int titleBarBackground = a.getColor(R.styleable.ProfileStyle_profile_titleBar_background,
                    getResources().getColor(R.color.ellalor_blue));

            backImage.setVisibility(showBack ? View.VISIBLE : View.GONE);
            logoutButton.setVisibility(showLogout ? View.VISIBLE : View.GONE);
            // Below Lollipop the back icon is wrapped and tinted by hand with the title bar text
            // color.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable backIcon = DrawableTintUtils.wrap(backImage.getDrawable());
                DrawableTintUtils.setTint(backIcon, a.getColorStateList(R.styleable.ProfileStyle_profile_titleBar_textColor));
                backImage.setImageDrawable(backIcon);
            }
            // Two-layer progress drawable: a rounded profile_seek_bg background and, over it, a
            // rounded bar in the title bar color inside a ScaleDrawable anchored left that scales
            // only its width by the drawable level, so the filled part follows the progress. Both
            // layers use a 6 dp corner radius.
            PaintDrawable bgDrawable = new PaintDrawable(getResources().getColor(R.color.profile_seek_bg));
            bgDrawable.setCornerRadius(DisplayUtils.dpToPx(this, 6.0F));
            PaintDrawable progressDrawable = new PaintDrawable(titleBarBackground);
            progressDrawable.setCornerRadius(DisplayUtils.dpToPx(this, 6.0F));
            Drawable[] layers = new Drawable[2];
            layers[0] = bgDrawable;
            layers[1] = new ScaleDrawable(progressDrawable, Gravity.LEFT, 1, 0);
            LayerDrawable progress = new LayerDrawable(layers);

            progressBar.setProgressDrawable(progress);
            // The percentage text uses the same color as the filled bar.
            seekBarView.setTextColor(titleBarBackground);
            a.recycle();
            // getThemeResId is looked up on ContextThemeWrapper by reflection; any failure leaves
            // themeResId at 0 and is logged only in debug builds.
            try {
                //noinspection JavaReflectionMemberAccess
                Method method = ContextThemeWrapper.class.getMethod("getThemeResId");
                themeResId = (Integer) method.invoke(this);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("ProfileCenterActivity", "", e);
                }
            }
        }
        // With a toolbar, the title bar's top padding becomes the status bar height so its content
        // sits below the status bar.
        if (hasToolbar()) {
            View v = ViewFinder.find(this, R.id.title_bar_layout);
            if (v != null) {
                int statusBarHeight = ViewFinder.getStatusBarHeight(this);
                v.setPadding(v.getPaddingLeft(), statusBarHeight, v.getPaddingRight(), v.getPaddingBottom());
            }
        }
        // Both the title text and the back icon close the screen, but only when the back icon is
        // visible.
        if (backImage.getVisibility() == View.VISIBLE) {
            ViewFinder.find(this, R.id.title_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                }
            });

            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Cancels pending user/getinfo requests and the direct image download, reports the shown
     * completeness text when the tip is visible, and after super unregisters the logout receiver,
     * ignoring errors.
     */
    @Override
    protected void onDestroy() {
        CreditPageTracker.cancelRequest("user/getinfo");
        if (imageCall != null && !imageCall.isFinished()) {
            imageCall.cancel();
        }
        if (AnalyticsHelper.getEventSession() != null
                && seekBarView != null && goldTipLayout != null
                && goldTipLayout.getVisibility() == View.VISIBLE) {
            Bundle extras = new Bundle();
            extras.putString("name_s", "AC_op_profile");
            extras.putString("category_s", "Update_profile_progress");
            extras.putString("type_s", seekBarView.getText().toString());
            AnalyticsHelper.getEventSession().track(67244405, extras);
        }
        super.onDestroy();

        if (logoutReceiver != null) {
            try {
                unregisterReceiver(logoutReceiver);
            } catch (Exception ignore) {
            }
            logoutReceiver = null;
        }
    }

    /**
     * Returning here while a Google sign-in is marked pending but the helper reports it is no
     * longer in progress means the flow ended without reporting. Its pending callback then
     * receives onError with an empty message; for the callback passed from onClick that hides
     * loading and clears the flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (googleAuth != null && googleAuthPending) {
            if (!googleAuth.inProgress && googleAuth.pendingCallback != null) {
                googleAuth.pendingCallback.onError("");
            }
        }
    }

    /**
     * Computes profile completeness from the given user. It returns early when the tip is hidden,
     * imp info is missing or user is null. Four fields always count (picture, nickname, gender,
     * birthday), and each selected scope among 1, 3, 4, 5 and 6 adds one to the total and one to
     * the score when filled; null scopes or any 0 select all five, giving a total of 9.
     */
    private void updateProgress(User user) {
        if (ProfileSession.isHidden(this, profileScopes)){
            return;
        }else if(TextUtils.isEmpty(getImpInfo())){
            return;
        }
        if (user == null) return;
        // Worked example with null scopes: picture, nickname and gender set, no birthday, hobbies
        // and education filled gives 3 + 2 = 5 of 9, which is 56 rounded and shown as 55%.
        int attainedValue = 0;
        if (!TextUtils.isEmpty(user.mPictureUrl)) {
            attainedValue++; // header
        }
        if (!TextUtils.isEmpty(user.mNickName)) {
            attainedValue++;
        }

        // Gender 0, 1 and 2 all count as filled, so an undisclosed gender still scores.
        if (user.mGender == 1 || user.mGender == 2 || user.mGender == 0) {
            attainedValue++;
        }

        if (!TextUtils.isEmpty(user.mBirthyDate)) {
            attainedValue++;
        }

        // Scope 0 expands to the five counted scopes because "all" has no row of its own.
        int[] arr = profileScopes == null ? new int[] {1, 3, 4, 5, 6} : profileScopes;

        boolean hasAll = false;
        for (int scopes : arr) {
            if (scopes == 0) {
                hasAll = true;
            }
        }

        if (hasAll) {
            arr = new int[]{1, 3, 4, 5, 6};
        }

        int allValue = 4;

        // Scope 2 (what's up) and unknown values skip the total through continue, so they never
        // change the percentage.
        for (int i = 0, len = arr.length; i < len; i++) {
            switch (arr[i]) {
                case 1:
                    if (user.mAddress != null && !TextUtils.isEmpty(user.mAddress.countryCode)) {
                        attainedValue++;
                    }
                    break;
                case 3:
                    if (user.mHobbies != null && user.mHobbies.size() > 0) {
                        attainedValue++;
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(user.mWorkExp)) {
                        attainedValue++;
                    }
                    break;
                case 5:
                    if (user.mEducation != null) {
                        attainedValue++;
                    }
                    break;
                case 6:
                    if (user.mAddress != null && !TextUtils.isEmpty(user.mAddress.address)) {
                        attainedValue++;
                    }
                    break;
                default:
                    // other scopes are not counted
                    continue;
            }
            allValue++;
        }

        // A score above the total is clamped to a full bar and 100%.
        if (attainedValue > allValue) {
            progressBar.setMax(allValue);
            progressBar.setProgress(allValue);
            seekBarView.setText("100%");
            return;
        }
        progressBar.setMax(allValue);
        // The percentage is rounded to a whole number and then brought down to a multiple of 5: 7
        // of 9 is 78, shown as 75; 4 of 9 is 44, shown as 40; 9 of 9 stays 100.
        int percent = Math.round((float) attainedValue / allValue * 100.0F);
        int percentD = percent % 10;
        percent = percent - percentD + ((percentD >= 5) ? 5 : 0);
        seekBarView.setText(percent + "%");
        progressBar.setProgress(attainedValue);
    }

    /**
     * Asks for confirmation in the tips dialog with the exit label; on confirm it starts the
     * logout with an empty callback and finishes this screen at once, without waiting for the
     * logout result.
     */
    public void logout(View v) {
        showTipsDialog(0, getString(R.string.exit_login),
                getString(R.string.default_exit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss(tipsDialog);
                        // The tips dialog is dismissed before the closing check, so it never stays
                        // open over a finishing screen.
                        if(isFinishing()) return;
                        if(AnalyticsHelper.getToastHandler() != null){
                            AnalyticsHelper.getToastHandler();
                        }
                        LoginChecker.logout(getApplicationContext(), new ResultCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Object result) {

                            }

                            @Override
                            public void onError(int errorCode, String message) {

                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                        finish();
                    }
                });
    }

    /**
     * Only the first grant result is checked. A granted camera or album request resumes that
     * action; a denied album request shows a toast and a denied camera request shows nothing.
     * Every result, whatever its code, is also forwarded to the latest phone helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }

        if (phoneAuth != null) {
            phoneAuth.onPermissionsResult(requestCode, grantResults);
        }
    }


    /**
     * Scopes are saved only when set; a null value comes back as null, which shows all rows.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && profileScopes != null) {
            outState.putIntArray("profile_scopes", profileScopes);
        }
    }

    /**
     * Commits editedUser. With updateUI false the change is stored locally and copied into user
     * without any request. Otherwise only the fields that differ from user are sent, so an
     * unchanged value sends nothing. On success the nickname cache is updated if it changed,
     * UPDATE_INFO is broadcast, progress is recomputed, the state is committed and only the row
     * for requestCode is refreshed; on failure editedUser is reset from user, undoing the edit.
     */
    private void saveProfile(boolean updateUI, final int requestCode){
        if (!updateUI) {
            user.updateOrInsert(this, editedUser, false);
            user = editedUser.clone();
            return;
        }
        Map<String, String> updatedFields = user.buildUpdateParams(editedUser);
        if (updatedFields == null || updatedFields.isEmpty()) {
            return;
        }
        // The diff is built a second time from the same user and editedUser for the request
        // itself.
        userApi.updateProfile(user.buildUpdateParams(editedUser), new ResultCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(Object result) {
                profileEdited = true;
                if (user != null && editedUser != null && !isFinishing()) {
                    // This comparison has to happen before the commit below, while user still
                    // holds the old nickname.
                    if (accountInfo != null && !TextUtils.equals(user.mNickName, editedUser.mNickName)) {
                        accountInfo.nickName = editedUser.mNickName;
                        accountInfo.save(ProfileCenterActivity.this);
                    }
                    EllalorAccountReceiver.broadcast(ProfileCenterActivity.this, "org.ellalor.account.action.UPDATE_INFO");

                    updateProgress(editedUser);

                    // user stores editedUser locally and then becomes a fresh clone of it, keeping
                    // the two copies independent for the next edit.
                    user.updateOrInsert(ProfileCenterActivity.this, editedUser, false);
                    user = editedUser.clone();
                    switch (requestCode) {
                        case REQUEST_CODE_NAME:
                            nameView.setText(editedUser.mNickName);
                            break;
                        case REQUEST_CODE_REGION:
                            // The region row reads the region field set by the picker result, not
                            // editedUser.
                            regionView.setText(region.mName);
                            break;
                        case REQUEST_CODE_WHATS_UP:
                            whatsUpView.setText(editedUser.mSelfInfo);
                            break;
                        case REQUEST_CODE_ID:
                            idView.setText(editedUser.mUserName);
                            break;
                        case REQUEST_CODE_HOBBIES:
                            if (editedUser.mHobbies != null) {
                                hobbiesView.setText(DisplayUtils.joinHobbies(editedUser.mHobbies));
                            }
                            break;
                        case REQUEST_CODE_EDUCATION:
                            educationView.setText(editedUser.mEducation.toString());
                            break;
                        case REQUEST_CODE_ADDRESS:
                            addressView.setText(editedUser.mAddress.address == null ? "" : editedUser.mAddress.address);
                            break;
                        case REQUEST_CODE_OCCUPATION:
                            occupationView.setText(editedUser.mWorkExp);
                            break;
                        case REQUEST_CODE_GENDER:
                            genderView.setText(DisplayUtils.genderText(editedUser.mGender));
                            break;
                        case REQUEST_CODE_BIRTHDAY:
                            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            try {
                                Date date = df.parse(editedUser.mBirthyDate);
                                df.applyPattern("yyyy-MM-dd");
                                birthdayView.setText(df.format(date));
                            } catch (Exception e) {
                                // Do nothing
                            }
                            break;
                        default:
                            break;
                    }
                    if (AnalyticsHelper.getToastHandler() != null) {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                getString(R.string.common_success, getString(R.string.save)));
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Rolling back keeps a rejected edit out of editedUser, so the next diff does not
                // resend it.
                editedUser = user.clone();
                if(AnalyticsHelper.getToastHandler() != null){
                    // -4114 selects the network-error toast and 2 the exceed message; every other
                    // code gets the generic save error.
                    if (errorCode == -4114) {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                getString(R.string.common_network_error, getString(R.string.save)));
                    } else if (errorCode == 2) {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                getString(R.string.common_exceed_error));
                    } else {
                        AnalyticsHelper.getToastHandler().show(getApplicationContext(), -4116,
                                getString(R.string.common_unknown_error, getString(R.string.save)));
                    }
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Returns true when write storage permission is already granted. Otherwise it starts the
     * request under requestCode and returns false, leaving onRequestPermissionsResult to continue
     * the action.
     */
    private boolean checkStoragePermission(int requestCode) {
        int readPermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(readPermissionState != PackageManager.PERMISSION_GRANTED){
            PermissionRequester.request(this, storagePermissions, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Makes every optional row and its divider visible: region, what's up, hobbies, occupation,
     * education and address.
     */
    private void showAllItems() {
        findViewById(R.id.region_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.region_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.whats_up_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.whats_up_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.hobbies_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.hobbies_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.occupation_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.occupation_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.education_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.education_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.address_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Opens a picker for any openable image; a missing handler is caught and logged only in debug
     * builds.
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("Profile", "start_choose_photo", e);
            }
        }
    }

    /**
     * Names the output take_photo_ plus the current milliseconds with a jpg suffix inside the
     * photo directory, so each capture gets a new file, and passes its file URI as EXTRA_OUTPUT; a
     * failed launch is only logged in debug builds.
     */
    private void takePhoto() {
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = "take_photo_" + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(DisplayUtils.photoDir(this), fileName);
        cameraUri = Uri.fromFile(photoFile);
        takeIntent.putExtra("orientation", 0);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            startActivityForResult(takeIntent, REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("Profile", "start_take_photo", e);
            }
        }
    }

    /**
     * Built once and reused; its take-photo, album and cancel options all route back to onClick.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new Dialog(this, R.style.Dialog_Center);
            photoDialog.setCanceledOnTouchOutside(true);

            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
            contentView.findViewById(R.id.dialog_take_photo_tv).setOnClickListener(this);
            contentView.findViewById(R.id.dialog_choose_album_tv).setOnClickListener(this);
            contentView.findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);

            photoDialog.setContentView(contentView);
        }
        DialogUtils.show(photoDialog);
    }

    /**
     * Registered from the management link's click; finishes this screen when the logout action
     * arrives and ignores null intents and other actions.
     */
    final class LogoutReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "org.ellalor.account.action.LOGOUT":
                    ProfileCenterActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
