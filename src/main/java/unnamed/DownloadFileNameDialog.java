/*
 * Shows a bottom-anchored, full-width dialog with an editable download file name, a download path,
 * three buttons and two tinted icons. Tapping the name field opens EditDownloadFileNameActivity
 * with the current name, and tapping the path field opens FileExplorerActivity. A horizontal drag
 * on either field is swallowed so it does not count as a tap. refreshContent runs at the end of
 * construction and is public for later calls; it reloads the name from a temporary preference key
 * and clears that key, sets the external flag and its hint, and shows the path from StorageHelper.
 * The public constructor then recolours the views for the chosen theme.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.download_v2.location.EditDownloadFileNameActivity;
import com.selvivo.browser.download_v2.location.FileExplorerActivity;

public final class DownloadFileNameDialog extends Dialog implements View.OnClickListener {

    /**
     * Used by onClick to launch activities and by refreshContent to read preferences and
     * resources.
     */
    public Context context;
    /**
     * Set twice: first from BrowserSettings in the private constructor, then overwritten by the
     * public constructor's argument.
     */
    public boolean darkTheme;

    private View topDivider;
    private View bottomDivider;
    private TextView titleView;

    public LinearLayout nameContainer;
    public TextView nameLabel;
    public EditText nameInput;

    public TextView folderLabel;
    public TextView folderText;
    /** The row holding folderLabel and folderText. */
    public View sizeContainer;
    private TextView externalHint;

    private TextView pathLabel;
    private EditText pathInput;

    public TextView btnConfirm;
    public TextView btnNeutral;
    public TextView btnCancel;

    private ImageView iconOne;
    private ImageView iconTwo;

    /**
     * X position of the last ACTION_DOWN on the name field, compared with the ACTION_UP position
     * to detect a horizontal drag.
     */
    private float inputTouchDownX;
    private float pathTouchDownX;

    /**
     * True only when the stored preference says the download path is external and StorageHelper
     * reports external storage as not mounted; refreshContent recomputes it each time.
     */
    public boolean external = false;

    @SuppressLint("ClickableViewAccessibility")
    private DownloadFileNameDialog(Context context) {
        super(context, 2131624438);

        setContentView(2130968697);

        this.context = context;

        // The icon tints below use this settings value, because the public constructor assigns its
        // darkTheme argument only after this constructor returns.
        darkTheme = BrowserSettings.getInstance().nightMode;

        topDivider = findViewById(2131296875);
        bottomDivider = findViewById(2131296878);

        titleView = (TextView) findViewById(2131296864);

        nameContainer = (LinearLayout) findViewById(2131297828);
        nameLabel = (TextView) findViewById(2131296971);
        nameInput = (EditText) findViewById(2131296972);
        // Clicks reach onClick, which starts the name editor; the touch listener below can cancel
        // that click.
        nameInput.setOnClickListener(this);
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Example with a scaled touch slop of 24 px: down at x=10 and up at x=50 is a 40
                // px move, more than 24, so the up event is consumed. Up at x=20 is a 10 px move,
                // so normal click handling goes ahead.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    inputTouchDownX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float upX = event.getX();
                    if (Math.abs(upX - inputTouchDownX) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                        nameInput.setPressed(false);
                        // Returning true keeps ACTION_UP from the EditText, so no click is
                        // performed and no activity is started.
                        return true;
                    }
                }
                return false;
            }
        });
        folderLabel = (TextView) findViewById(2131297829);
        folderText = (TextView) findViewById(2131297830);
        // Takes the parent of folderLabel instead of looking up a view by id, so this depends on
        // folderLabel sitting directly inside that row.
        sizeContainer = (View) folderLabel.getParent();
        externalHint = (TextView) findViewById(2131296922);

        pathLabel = (TextView) findViewById(2131297769);
        pathLabel.setText(context.getResources().getString(2131165439) + ": ");

        btnConfirm = (TextView) findViewById(2131296532);
        btnNeutral = (TextView) findViewById(2131296524);
        btnCancel = (TextView) findViewById(2131296521);

        pathInput = (EditText) findViewById(2131297766);
        pathInput.setOnClickListener(this);
        // Same drag filter as the name field, using its own pathTouchDownX so the two fields never
        // share a down position.
        pathInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pathTouchDownX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float upX = event.getX();
                    if (Math.abs(upX - pathTouchDownX) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                        pathInput.setPressed(false);
                        return true;
                    }
                }
                return false;
            }
        });

        iconOne = (ImageView) findViewById(2131296901);
        iconTwo = (ImageView) findViewById(2131296900);

        TintedDrawable iconOneBg;
        TintedDrawable iconTwoBg;
        // Both icons get the same pair of colour arguments for a given theme; only their base
        // drawables differ.
        if (darkTheme) {
            iconOneBg = new TintedDrawable(context.getResources().getDrawable(2130837542), 0xff656972, context.getResources().getColor(2131361851));
            iconTwoBg = new TintedDrawable(context.getResources().getDrawable(2130838087), 0xff656972, context.getResources().getColor(2131361851));
        } else {
            iconOneBg = new TintedDrawable(context.getResources().getDrawable(2130837542), 0xffc0c0c0, context.getResources().getColor(2131361851));
            iconTwoBg = new TintedDrawable(context.getResources().getDrawable(2130838087), 0xffc0c0c0, context.getResources().getColor(2131361851));
        }
        iconTwo.setImageDrawable(iconTwoBg);
        iconOne.setImageDrawable(iconOneBg);

        // The window is anchored at the bottom, stretched to screen width and sized to its content
        // height.
        setCancelable(true);
        Window window = getWindow();
        window.setWindowAnimations(2131624442);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must run after every view is bound, because refreshContent writes to nameInput,
        // externalHint and pathInput.
        refreshContent();
    }

    public DownloadFileNameDialog(Context context, boolean darkTheme) {
        this(context);
        this.darkTheme = darkTheme;

        // The dark branch returns early, so the light values below apply only when darkTheme is
        // false.
        if (darkTheme) {
            findViewById(2131296851).setBackgroundColor(0xff12171a);
            titleView.setTextColor(0xff656972);
            nameLabel.setTextColor(0xff656972);
            nameInput.setTextColor(0xff656972);

            folderLabel.setTextColor(0xff656972);
            folderText.setTextColor(0xff656972);

            pathLabel.setTextColor(0xff656972);
            pathInput.setTextColor(0xff656972);

            findViewById(2131296869).setBackgroundColor(0x1affffff);
            btnCancel.setBackgroundResource(2130837960);
            btnNeutral.setBackgroundResource(2130837960);
            btnConfirm.setBackgroundResource(2130837960);
            btnConfirm.setTextColor(0xff656972);

            topDivider.setBackgroundColor(0xff656972);
            bottomDivider.setBackgroundColor(0xff656972);

            return;
        }

        findViewById(2131296851).setBackgroundColor(0xffffffff);
        titleView.setTextColor(0xff222222);
        nameLabel.setTextColor(0x80444444);
        nameInput.setTextColor(0xff222222);

        folderLabel.setTextColor(0x80444444);
        folderText.setTextColor(0xff222222);

        pathLabel.setTextColor(0x80444444);
        pathInput.setTextColor(0xff222222);

        findViewById(2131296869).setBackgroundColor(0x1a000000);
        btnCancel.setBackgroundResource(2130837960);
        btnNeutral.setBackgroundResource(2130837960);
        btnConfirm.setBackgroundResource(2130837960);
        btnConfirm.setTextColor(0xff222222);

        topDivider.setBackgroundColor(0xffd9d9d9);
        bottomDivider.setBackgroundColor(0xffd9d9d9);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public final void setNeutralVisibility(int visibility) {
        btnNeutral.setVisibility(visibility);
    }

    public final void setCancelTextColor(int textColor) {
        btnCancel.setTextColor(textColor);
    }

    public final void setNeutralTextColor(int textColor) {
        btnNeutral.setTextColor(textColor);
    }

    @Override
    public final void onClick(View v) {
        Intent intent;

        // These ids match the ones used to bind nameInput and pathInput; clicks from any other
        // view do nothing.
        switch (v.getId()) {
            case 2131296972:
                intent = new Intent(context, EditDownloadFileNameActivity.class);
                // Passes whatever the name field currently shows, under "param_file_name".
                intent.putExtra("param_file_name", getFileName());
                context.startActivity(intent);
                break;

            case 2131297766:
                intent = new Intent(context, FileExplorerActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    public final void refreshContent() {
        // A name stored under the temporary key takes priority; otherwise the field keeps its
        // current text, because getFileName supplies the default. On the constructor's call, that
        // default is the layout's initial text.
        nameInput.setText(PrefsHelper.getString(context, "sp_edit_download_file_name_temp", getFileName()));
        // Overwrites the temporary key with null, so a later refresh falls back to the field's
        // text instead of reusing the same stored name.
        PrefsHelper.putString(context, "sp_edit_download_file_name_temp", null);

        AssetReader.init(context);
        // Reset first so an earlier true value does not carry over when the condition no longer
        // holds.
        external = false;
        if (PrefsHelper.getBoolean(context, "sp_key_is_download_path_external", false) && !StorageHelper.isExternalStorageMounted(context)) {
            external = true;
        }

        if (external) {
            // Wraps a string resource in parentheses, e.g. "(text)"; otherwise the hint is GONE
            // and takes no space.
            externalHint.setText("(" + context.getString(2131165693) + ")");
            externalHint.setVisibility(View.VISIBLE);
        } else {
            externalHint.setVisibility(View.GONE);
        }

        // The path is read again on every refresh, so any change StorageHelper reports appears
        // once refreshContent runs again.
        pathInput.setText(StorageHelper.getDownloadPath(context));
    }

    public final String getFileName() {
        // Returns null only if the name field is not bound yet; the constructor binds it before
        // refreshContent calls this.
        if (nameInput != null) {
            return nameInput.getText().toString();
        }
        return null;
    }
}
