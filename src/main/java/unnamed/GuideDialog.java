/*
 * Shows a guide dialog that sends the user to MillionAireActivity. Its title, banner and icon come
 * from values read through AbTestConfig, and its background is drawn with rounded corners. Tapping
 * the rewards area starts the activity and posts a message that DismissHandler uses to close the
 * dialog 200 ms later. Tapping close dismisses the dialog at once. The handler holds the dialog
 * only through a weak reference.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.millionaire.MillionAireActivity;

import java.lang.ref.WeakReference;

public final class GuideDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private ImageView banner;
    private FrameLayout actionLayout;
    private ImageView icon;
    private ImageView closeButton;
    private ImageView backgroundView;
    /**
     * Public; onClick checks it for null before posting. Messages whose what is 1 dismiss the
     * dialog.
     */
    public Handler handler;

    public GuideDialog(Context context) {
        super(context, R.style.MaterialDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_guide);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        banner = (ImageView) findViewById(R.id.iv_content);
        titleView = (TextView) findViewById(R.id.tv_tip_title);
        actionLayout = (FrameLayout) findViewById(R.id.fl_get_rewards);
        icon = (ImageView) findViewById(R.id.iv_logo);
        closeButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        // The title falls back to the packaged mb_guide_title string when the config has no value
        // for this key.
        titleView.setText(AbTestConfig.getValue("uK8WmO", this.context.getResources().getString(R.string.mb_guide_title)));
        String url = AbTestConfig.getValue("ZG1M4t9", "");
        if (!TextUtils.isEmpty(url)) {
            // The banner becomes visible only after its image has loaded, so a failed load leaves
            // the visibility the layout gave it.
            ImageLoader.load(this.context, url, banner, new ImageLoadListener() {
                @Override
                public boolean onResourceReady(Object data) {
                    banner.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onLoadFailed() {
                    return false;
                }
            });
        }
        String iconUrl = AbTestConfig.getValue("MULhZk", "");
        if (!TextUtils.isEmpty(iconUrl)) {
            // The icon is requested only when a URL is configured, and the loader is given the
            // placeholder drawable.
            ImageLoader.load(this.context, iconUrl, R.drawable.mb_icon_common_app_placeholder, icon);
        }
        // Handler() binds to the Looper of the constructing thread, so the dialog must be built on
        // a thread that has one, normally the main thread.
        handler = new DismissHandler(this);

        backgroundView = (ImageView) findViewById(R.id.iv_background);
        createBitmapImg(context, backgroundView, R.drawable.mb_dialog_top_bg, new RoundedCornersTransformation(context, ToastUtils.dp2px(context, 4.0F)));
    }

    //加载图片
    private void createBitmapImg(Context context, ImageView imageView, int defaultImgRid, ImageTransform transform) {
        // Loading into a finishing Activity is skipped. Any exception from the image request is
        // swallowed, which leaves the view without its background.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        try {
            ImageRequest.with(context)
                    .load(defaultImgRid)
                    .transform(transform)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_get_rewards:
                MillionAireActivity.start(context, "guide_dialog");
                if (handler != null) {
                    // Dismissal is deferred by 200 ms instead of being done here. DismissHandler
                    // acts on message 1.
                    handler.sendEmptyMessageDelayed(1, 200L);
                }
                break;

            case R.id.iv_close:
                ToastUtils.dismissSafely(this);
                break;
        }
    }

    /**
     * Reads the dialog through a weak reference and ignores messages once the dialog has been
     * collected or is no longer showing.
     */
    static final class DismissHandler extends Handler {
        WeakReference<GuideDialog> dialogRef;

        DismissHandler(GuideDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            final GuideDialog dialog = dialogRef.get();

            if (dialog == null || !dialog.isShowing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (dialog.isShowing()) {
                        ToastUtils.dismissSafely(dialog);
                    }
                    break;
            }
        }
    }
}
