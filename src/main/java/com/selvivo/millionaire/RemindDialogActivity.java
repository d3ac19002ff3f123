/*
 * Shows a reminder screen built from an MBRemindInfoBean passed in the launch intent. show() packs
 * the bean under the extra "bean". onCreate reads it back and finishes at once if it is missing;
 * otherwise it fills in the title, button text, one description line and an image, applying theme
 * colours and alpha. Tapping the action button opens MillionAireActivity and closes this screen,
 * while the close icon only closes it.
 */
package com.selvivo.millionaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.ThemeHelper;
import unnamed.ThemeResources;
import unnamed.ToastUtils;

public class RemindDialogActivity extends Activity implements View.OnClickListener {
    private Context context;
    private ImageView closeButton;
    private ImageView imageView;
    private LinearLayout descLayout;
    private TextView titleView;
    private TextView actionButton;
    private MBRemindInfoBean remindInfo;

    public RemindDialogActivity() {
    }

    public static void show(Context context, MBRemindInfoBean remindInfoBean) {
        // A null context is ignored instead of failing on startActivity.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RemindDialogActivity.class);
        intent.putExtra("bean", remindInfoBean);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
        // context, such as a service or a receiver.
        if (!(context instanceof Activity)) {
            //从非activity对象添加
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing 0 for both animations makes the screen appear with no opening transition.
        overridePendingTransition(0, 0);
        Window window = this.getWindow();
        if (window != null) {
            // On API 21 and later the content is laid out behind a transparent status bar. On API
            // 19 and 20 a translucent status bar is requested instead, and older versions get
            // neither.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                View decorView = window.getDecorView();

                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                decorView.setSystemUiVisibility(option);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // The dim amount is set outside the version branches, so it applies on every API level
            // whenever the window exists.
            window.setDimAmount(0.8f);

        }
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(2130969085);

        Intent intent = getIntent();
        // The bean is read back under the same "bean" key that show() used.
        remindInfo = (MBRemindInfoBean) intent.getExtras().get("bean");
        // Without a bean there is nothing to display, so the Activity closes before touching any
        // views.
        if (remindInfo == null) {
            finish();
            return;
        }
        closeButton = findViewById(R.id.remind_dialog_close_iv);
        imageView = findViewById(R.id.remind_dialog_iv);
        titleView = findViewById(R.id.remind_dialog_title);
        descLayout = findViewById(R.id.remind_dialog_desc_ll);
        actionButton = findViewById(R.id.remind_dialog_action_button);
        closeButton.setOnClickListener(this);
        closeButton.setBackgroundResource(ThemeResources.getPositiveButtonBackground(context));
        // Night mode picks one of two colour resources, and that colour is multiplied over the
        // close icon's pixels.
        if (ThemeHelper.getInstance(context).isNightModeEnabled()) {
            closeButton.setColorFilter(context.getResources().getColor(2131362250),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            closeButton.setColorFilter(context.getResources().getColor(2131362252),
                    PorterDuff.Mode.MULTIPLY);
        }
        actionButton.setOnClickListener(this);
        findViewById(R.id.remind_dialog_hl).setBackgroundResource(ThemeResources.getPanelBackground(context));
        // The same theme alpha dims both the image and the action button.
        float dimAlpha = ThemeResources.getContentAlpha(context);
        imageView.setAlpha(dimAlpha);
        actionButton.setAlpha(dimAlpha);
        titleView.setTextColor(ThemeResources.getTitleColor(context));
        titleView.setText(remindInfo.getTitle());
        actionButton.setText(remindInfo.getButtonText());

        // The description is a single TextView built in code. It is full width with 14sp text and
        // a 12dp bottom margin, which ToastUtils.dpToPx converts to pixels.
        descLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, ToastUtils.dpToPx(context, 12f));
        int textColor = ThemeResources.getSubtitleColor(context);

        TextView view = new TextView(context);
        view.setText(remindInfo.getDesc());
        view.setTextSize(14);
        view.setTextColor(textColor);
        view.setLayoutParams(params);
        // Each onCreate inflates a fresh layout, so each instance gets exactly one description
        // view.
        descLayout.addView(view);

        // The listener handles neither outcome, so the loader shows the image or keeps the placeholder.
        ImageLoader.load(context, remindInfo.getImageUrl(), 2130838969,
                imageView, new ImageLoadListener() {
                    @Override
                    public boolean onLoadFailed() {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource) {
                        return false;
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the Activity, and this call then suppresses the closing
        // animation as well.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Java case labels must be compile-time constants, so this switch depends on the R.id
        // values being constants in this module.
        switch (v.getId()) {
            case R.id.remind_dialog_action_button:
                MillionAireActivity.start(context, "remind_dialog");
                break;
            case R.id.remind_dialog_close_iv:
                break;
            // Clicks from any other view return without finishing.
            default:
                return;
        }
        finish();
    }
}
