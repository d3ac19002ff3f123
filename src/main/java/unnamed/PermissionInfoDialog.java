/*
 * Explains what data a feature collects before consent is confirmed, showing the feature's icon
 * and name, one line per data description and a confirm button. The constructor styles the window
 * and calls initViews, which binds the views and themes them for night or day mode. Clicks and
 * back-cancel become PermissionDialogListener calls. DataAuthController uses onAgree to finish a
 * grant and onCancelRequest to log a cancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class PermissionInfoDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private ImageView cancelIcon;
    private ImageView itemIcon;
    private TextView itemName;
    private LinearLayout contentList;
    private TextView positiveButton;
    private Context context;
    private int featureIcon;
    private int featureName;
    private List<String> moduleNames;
    private PermissionDialogListener listener;
    private String featureKey;

    public PermissionInfoDialog(Context context, int featureIcon, int featureName, String featureKey, List<String> moduleNames, PermissionDialogListener listener) {
        super(context, 2131624438);
        setContentView(2130969143);
        this.context = context;
        this.listener = listener;
        this.featureIcon = featureIcon;
        this.featureName = featureName;
        this.moduleNames = moduleNames;
        this.featureKey = featureKey;
        Window window = getWindow();
        // Same window treatment as the other auth dialogs: bar flags by API level, a transparent
        // status bar from API 21, and a 50% dim.
        if (window != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView().setSystemUiVisibility(1280);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(0);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(67108864);
            }
            window.setDimAmount(0.5f);
        }
        // Must follow setContentView, since initViews looks up its views in that layout.
        initViews();
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
    }

    private void initViews() {
        this.cancelIcon = (ImageView) findViewById(R.id.auth_cancel_icon);
        this.itemIcon = (ImageView) findViewById(R.id.auth_item_icon);
        this.itemName = (TextView) findViewById(R.id.auth_item_name);
        this.contentList = (LinearLayout) findViewById(R.id.auth_content_list);
        this.positiveButton = (TextView) findViewById(R.id.auth_positive_button);
        // An icon of -1 leaves the image view as the layout defines it.
        if (this.featureIcon != -1) {
            this.itemIcon.setImageResource(this.featureIcon);
        }
        this.itemName.setText(this.featureName);
        this.cancelIcon.setOnClickListener(this);
        this.cancelIcon.setBackgroundResource(ThemeResources.getPositiveButtonBackground(this.context));
        // The returned helper is not used; the call is made before nightMode is read, as in every
        // ThemeResources method.
        ThemeHelper.getInstance(this.context);
        if (BrowserSettings.getInstance().nightMode) {
            this.cancelIcon.setColorFilter(this.context.getResources().getColor(2131362250), PorterDuff.Mode.MULTIPLY);
        } else {
            this.cancelIcon.setColorFilter(this.context.getResources().getColor(2131362248), PorterDuff.Mode.MULTIPLY);
        }
        this.positiveButton.setOnClickListener(this);
        // Null or empty descriptions hide the list; otherwise each becomes a 14sp TextView with a
        // 12dp bottom margin, all sharing one LayoutParams object.
        if (this.moduleNames != null && this.moduleNames.size() != 0) {
            this.contentList.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, 0, 0, ToastUtils.dpToPx(this.context, 12.0f));
            int subtitleColor = ThemeResources.getSubtitleColor(this.context);
            for (String moduleName : this.moduleNames) {
                TextView listItem = new TextView(this.context);
                listItem.setText(moduleName);
                listItem.setTextSize(14.0f);
                listItem.setTextColor(subtitleColor);
                listItem.setLayoutParams(layoutParams);
                this.contentList.addView(listItem);
            }
        } else {
            this.contentList.setVisibility(View.GONE);
        }
        findViewById(R.id.auth_layout_container).setBackgroundResource(ThemeResources.getPanelBackground(this.context));
        // 0.6 in night mode and 1.0 otherwise, dimming the icon and confirm button at night.
        float dimAlpha = ThemeResources.getContentAlpha(this.context);
        this.itemIcon.setAlpha(dimAlpha);
        this.positiveButton.setAlpha(dimAlpha);
        this.itemName.setTextColor(ThemeResources.getTitleColor(this.context));
    }

    @Override
    public final void onClick(View v) {
        // The cancel icon reports onCancelRequest and the confirm button reports onAgree, each
        // before dismissing; other views are ignored.
        switch (v.getId()) {
            case R.id.auth_cancel_icon:
                if (this.listener != null) {
                    this.listener.onCancelRequest();
                }
                ToastUtils.dismissSafely(this);
                return;
            case R.id.auth_positive_button:
                if (this.listener != null) {
                    this.listener.onAgree();
                }
                ToastUtils.dismissSafely(this);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.listener != null) {
            this.listener.onCancelRequest();
        }
    }

    /**
     * Implemented by DataAuthController to notify its own AuthResultListener and log the user's
     * choice.
     */
    public interface PermissionDialogListener {
        void onAgree();

        void onCancelRequest();
    }
}
