/*
 * Screen for renaming a download's base name while keeping its extension. onCreate reads the name
 * from the intent, finishing at once if it is missing or empty, and strips the extension for
 * editing. It saves the unedited name to preferences straight away, so a back press leaves the
 * original stored. Confirm checks the input and overwrites that entry before finishing.
 * saveTempFileName puts back the extension that onCreate stored in mFileExtension.
 */
package com.selvivo.browser.download_v2.location;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AssetReader;
import unnamed.BrowserSettings;
import unnamed.PrefsHelper;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;
import unnamed.UrlValidator;

public class EditDownloadFileNameActivity extends ThemeBaseActivity {

    private ImageView mBackButton;
    private RelativeLayout mContainerLayout;
    private EditText mFileNameInput;
    private TextView mConfirmButton;
    private boolean mIsNightMode;
    private String mFileExtension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_edit_file_name);

        mIsNightMode = BrowserSettings.getInstance().nightMode;

        Intent intent = getIntent();
        String fileName = intent.getStringExtra("param_file_name");
        if (fileName == null || "".equals(fileName)) {
            finish();
            return;
        }

        mFileNameInput = findViewById(R.id.download_setting_edit_input);
        mBackButton = findViewById(R.id.file_name_back_button);
        mContainerLayout = findViewById(R.id.edit_file_name_layout);
        mConfirmButton = findViewById(R.id.setting_save_button);

        if (BrowserSettings.getInstance().nightMode) {
            mContainerLayout.setBackgroundColor(Color.parseColor("#33ffffff"));
        } else {
            mContainerLayout.setBackgroundColor(Color.parseColor("#11333333"));
        }

        mFileExtension = AssetReader.getFileExtension(fileName);
        if (!TextUtils.isEmpty(mFileExtension)) {
            // lastIndexOf finds the extension, and stepping back one index drops the dot as well.
            // For report.pdf with extension pdf, the index is 7, becomes 6, and substring yields
            // report. If the extension sits at index 0, the name is kept whole.
            int startIndex = fileName.lastIndexOf(mFileExtension);
            if (startIndex > 0) {
                startIndex = startIndex - 1;
                fileName = fileName.substring(0, startIndex);
            }
        }

        mFileNameInput.setText(fileName);
        mConfirmButton.setText(getApplicationContext().getResources().getString(R.string.confirm));
        mConfirmButton.setTextColor(getResources().getColor(R.color.download_file_edit_file_name_activity_fileName_color));

        // Saving before any edit means that leaving through back, which only finishes, keeps the
        // original name with its extension as the stored result.
        saveTempFileName(fileName);

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed. Any character from the punctuation class rejects it with a
                // toast and keeps the screen open.
                String fileName = mFileNameInput.getText().toString().trim();
                Pattern regEx = Pattern.compile("[`!@#$%^&*+=|':;',\\\\[\\\\]./?！@#￥%……&*（）——+|【】‘；：”“’。，、？]");
                if (fileName != null) {
                    Matcher matcher = regEx.matcher(fileName);
                    if (matcher.find()) {
                        ToastUtils.show(appContext, appContext.getString(R.string.download_file_name_not_valid), Toast.LENGTH_LONG);
                        return;
                    }
                }
                // Empty names and names beginning with a dot are rejected too. Only a name that
                // passes both checks overwrites the stored entry before finishing.
                if (fileName == null || "".equals(fileName) || fileName.startsWith(".")) {
                    ToastUtils.show(appContext, appContext.getString(R.string.download_file_name_not_valid), Toast.LENGTH_LONG);
                    return;
                }
                saveTempFileName(fileName);
                finish();
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFileNameInput.requestFocus();

        // Selecting the whole prefilled name lets typing replace it at once.
        String inputText = mFileNameInput.getText().toString();
        if (inputText != null) {
            Selection.setSelection(mFileNameInput.getEditableText(), 0, inputText.length());
        }

        UrlValidator.bindEditText(mFileNameInput);
        // Night mode overrides the colors set earlier. Otherwise the picture background is
        // applied, the confirm text turns white for any non-default theme, and the input text
        // turns white only for a non-default picture or full-screen theme.
        if (mIsNightMode) {
            findViewById(R.id.main_content).setBackgroundColor(0xff12171a);
            mConfirmButton.setTextColor(0xff656972);
        } else {
            ThemeHelper.getInstance(appContext)
                    .applyPictureBackground(findViewById(R.id.main_content), this);
            ThemeHelper buttonThemeHelper = ThemeHelper.getInstance(appContext);
            if (buttonThemeHelper.theme != null && !buttonThemeHelper.theme.isDefault) {
                mConfirmButton.setTextColor(0xffffffff);
            } else {
                mConfirmButton.setTextColor(0xff222222);
            }
            ThemeHelper inputThemeHelper = ThemeHelper.getInstance(appContext);
            if (inputThemeHelper.theme != null
                    && (inputThemeHelper.theme.isPictureTheme || inputThemeHelper.theme.isFullScreenTheme)
                    && !inputThemeHelper.theme.isDefault) {
                mFileNameInput.setTextColor(0xffffffff);
            }
        }
        ThemeHelper.getInstance(appContext).applyStatusBar(this);
    }

    /**
     * For example, with extension pdf, entering summary stores summary.pdf. With a null extension,
     * the name is stored as typed.
     */
    private void saveTempFileName(String fileName) {
        if (mFileExtension != null) {
            PrefsHelper.putString(getApplicationContext(), "sp_edit_download_file_name_temp", fileName + "." + mFileExtension);
        } else {
            PrefsHelper.putString(getApplicationContext(), "sp_edit_download_file_name_temp", fileName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
