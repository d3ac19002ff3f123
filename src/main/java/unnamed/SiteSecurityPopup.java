/*
 * Shows a drop-down banner under an anchor view describing a page's SiteSecurityState: SSL,
 * mining, phishing or malicious. show decides whether an automatic, non-user display is warranted,
 * lays out the icons, message and action row, and remembers the last URL and state. If the popup
 * is already open, show goes through updateState instead, which re-lays the banner and fires
 * SecurityActionListener callbacks on certain changes for the same URL. getMessage both picks the
 * text and sets the window's touch and focus mode. Mining states are reported to analytics on each
 * display.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SiteSecurityPopup extends PopupWindow implements View.OnClickListener {

    public interface SecurityActionListener {
        void onSafeTransition();
        void onMiningOnly();
    }

    private TextView messageView;

    private Context context;

    private LayoutInflater inflater;
    private LinearLayout sslLayout;
    private RelativeLayout iconLayout;
    private BrowserUiListener tab;
    private ImageView lockIcon;
    private ImageView shieldIcon;
    public SecurityActionListener listener;
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    private ImageView warningIcon;
    private ImageView closeIcon;
    private LinearLayout actionsLayout;
    private TextView learnMoreLink;
    private Button actionButton;
    private LinearLayout warningLayout;
    /**
     * Recorded only for automatic shows; used to suppress repeated mining notices and to detect
     * state changes on the same URL.
     */
    private String lastUrl;
    private SiteSecurityState lastState;

    public SiteSecurityPopup(Context context) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(2130968933, null);

        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets PopupWindow dismiss on outside touches when outside touch is
        // enabled.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(2131624459);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        // A tap on the banner body dismisses it; the link and the button use their own listeners
        // instead.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        messageView = (TextView) popupView.findViewById(2131298233);

        titleView = (TextView) popupView.findViewById(2131298183);
        subtitleView = (TextView) popupView.findViewById(2131298182);
        detailView = (TextView) popupView.findViewById(2131298223);
        warningIcon = (ImageView) popupView.findViewById(2131298265);
        closeIcon = (ImageView) popupView.findViewById(2131297925);
        actionsLayout = (LinearLayout) popupView.findViewById(2131297304);
        learnMoreLink = (TextView) popupView.findViewById(2131298201);
        actionButton = (Button) popupView.findViewById(2131296530);
        warningLayout = (LinearLayout) popupView.findViewById(2131297302);
        iconLayout = (RelativeLayout) popupView.findViewById(2131297287);
        sslLayout = (LinearLayout) popupView.findViewById(2131297297);
        shieldIcon = (ImageView) popupView.findViewById(2131296452);
        lockIcon = (ImageView) popupView.findViewById(2131297442);

        learnMoreLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        learnMoreLink.getPaint().setAntiAlias(true);//抗锯齿

        learnMoreLink.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        applyTheme();
    }

    /**
     * Night mode is read again on each call, so show calls this at the end to follow a change made
     * while the popup existed.
     */
    private void applyTheme(){
        BrowserSettings settings = BrowserSettings.getInstance();

        if(settings.nightMode){
            messageView.setTextColor(-8158333);
            titleView.setTextColor(-8158333);
            detailView.setTextColor(-8158333);
            subtitleView.setTextColor(-1434221693);
            closeIcon.setColorFilter(-8158333);
            warningIcon.setColorFilter(-8158333);
            lockIcon.setColorFilter(-8158333);
        }else{
            messageView.setTextColor(-1);
            titleView.setTextColor(-1);
            detailView.setTextColor(-1);
            subtitleView.setTextColor(ContextCompat.getColor(context, 2131362205));
            closeIcon.setColorFilter(-1);
            warningIcon.setColorFilter(-1);
            lockIcon.setColorFilter(-1);
        }

    }

    /**
     * Besides choosing the text, this resets the window on every call: outside-touchable and
     * focusable by default. A malicious or phishing state turns outside touch and focus off and
     * shows the action row and warning icon. Malicious is tested first, so a state with both flags
     * gets the malicious message. When any flag is set, the warning icon keeps its space as
     * INVISIBLE; otherwise it is GONE.
     */
    private String getMessage(SiteSecurityState state) {
        String message = context.getResources().getString(2131165257);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        if (state.isSsl || state.isPhishing || state.isMalicious || state.isMining) {
            warningIcon.setVisibility(View.INVISIBLE);
        } else {
            warningIcon.setVisibility(View.GONE);
        }
        actionsLayout.setVisibility(View.GONE);
        if (state.isMalicious) {
            message = context.getResources().getString(2131165256);
            setOutsideTouchable(false);
            setFocusable(false);
            setTouchable(true);
            actionsLayout.setVisibility(View.VISIBLE);
            warningIcon.setVisibility(View.VISIBLE);
        } else if (state.isPhishing) {
            message = context.getResources().getString(2131165258);
            setOutsideTouchable(false);
            setFocusable(false);
            setTouchable(true);
            actionsLayout.setVisibility(View.VISIBLE);
            warningIcon.setVisibility(View.VISIBLE);
        }

        return message;
    }

    public final void show(View anchor, SiteSecurityState state, BrowserUiListener tab, boolean userAction, String url) {
        this.tab = tab;

        // Records whether the safe banner was shown before; it is set once below and never cleared
        // here.
        boolean safeWindowShownBefore = PrefsHelper.getBoolean(context,
                "url_check_safe_window_showed", false);


        // An open popup is updated in place, skipping the suppression checks below.
        if (isShowing()) {
            updateState(state, url, userAction);
        } else {
            // Automatic shows are skipped in three cases. The first is a safe SSL page with no
            // threat flags. The second is a mining state without phishing or malware repeating for
            // the same URL. The third is a safe non-SSL non-mining page once the safe banner has
            // been seen. Example: userAction false, isSafe and isSsl true and the other flags
            // false returns here, while the same state with userAction true is shown.
            if (!userAction && state.isSafe && state.isSsl && !state.isMining && !state.isPhishing && !state.isMalicious) {
                return;
            } else if (!userAction && TextUtils.equals(url, lastUrl) && lastState != null && isMiningWithoutFishing(lastState)
                    && isMiningWithoutFishing(state)) {
                return;
            } else if (!userAction && state.isSafe && !state.isSsl && !state.isMining && safeWindowShownBefore) {
                return;
            } else {
                // The first shown safe, non-mining state sets the preference, so the third branch
                // suppresses later automatic shows of such pages.
                if (state.isSafe && !state.isMining && !safeWindowShownBefore) {
                    PrefsHelper.putBoolean(context, "url_check_safe_window_showed", true);
                }
            }

            // Mining with no SSL, phishing or malicious flag shows only the shield layout.
            if (isMiningOnly(state)) {
                showSafeState();
            } else {
                shieldIcon.setVisibility(View.GONE);
                messageView.setText(getMessage(state));
                iconLayout.setVisibility(state.isMining ? View.VISIBLE : View.GONE);
                lockIcon.setVisibility(state.isMining ? View.VISIBLE : View.GONE);
                sslLayout.setVisibility(state.isSsl ? View.VISIBLE : View.GONE);
                // Here the warning row depends only on the loading flag; updateState also shows it
                // for malicious or phishing states.
                warningLayout.setVisibility(state.isUrlCheckLoading ? View.GONE : View.VISIBLE);
                actionsLayout.setVisibility((state.isMalicious || state.isPhishing) ? View.VISIBLE : View.GONE);
                hideActionLayout(state);
            }

            // Dropped 4 dp below the anchor; update then applies the touch and focus flags set by
            // getMessage to the showing window.
            showAsDropDown(anchor, 0, ToastUtils.dpToPx(context, 4));
            reportMinerBlockToast(state, userAction);
            update();
        }
        // Only automatic shows update the remembered URL and state, so a user tap does not affect
        // repeat suppression or transition checks.
        if (!userAction) {
            lastUrl = url;
            lastState = state;
        }
        applyTheme();
    }

    /**
     * Sends one analytics event per mining state. It is tagged single type when mining is the only
     * finding and multi type otherwise, and also records whether a user click or an automatic show
     * triggered it.
     */
    private static void reportMinerBlockToast(SiteSecurityState state, boolean hasUserAction) {
        if (!state.isMining) {
            return;
        }

        Bundle event = new Bundle();
        event.putString("name_s", "miner_block_toast");

        if (isMiningOnly(state)) {
            event.putString("flag_s", "single_type");
        } else {
            event.putString("flag_s", "multi_type");
        }

        if (hasUserAction) {
            event.putString("from_source_s", "user_click");
        } else {
            event.putString("from_source_s", "show_auto");
        }

        Analytics.forChannel("default").sendEvent(67240565, event);
    }

    private void showSafeState() {
        shieldIcon.setVisibility(View.VISIBLE);
        iconLayout.setVisibility(View.VISIBLE);
        lockIcon.setVisibility(View.GONE);
        sslLayout.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);
        actionsLayout.setVisibility(View.GONE);
    }

    private void hideActionLayout(SiteSecurityState state) {
        if (state.isSafe && (state.isMining || state.isSsl)) {
            warningLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mining with no SSL, phishing or malicious flag; unlike isMiningWithoutFishing, SSL counts
     * against it here.
     */
    private static boolean isMiningOnly(SiteSecurityState state) {
        return state.isMining && !state.isPhishing && !state.isMalicious && !state.isSsl;
    }

    /**
     * Mining with no phishing or malicious flag, whatever the SSL flag.
     */
    private static boolean isMiningWithoutFishing(SiteSecurityState state) {
        return state.isMining && !state.isPhishing && !state.isMalicious;
    }

    @Override
    public void onClick(View view) {
        // The underlined link only dismisses. The action button dismisses and then notifies the
        // tab, and is ignored until show has supplied a tab.
        if (view.getId() == 2131298201) {
            dismiss();
            return;
        } else if (view.getId() == 2131296530 && tab != null) {
            dismiss();
            tab.onActionButtonClicked();
        }
    }

    /**
     * Re-lays an open popup for a new state and compares it with the last automatically shown
     * state for the same URL. Example: a last state that is safe, mining and SSL, followed by a
     * safe state with SSL, calls onSafeTransition. A last state that is mining without SSL,
     * followed by a mining state with SSL and no threats, calls onMiningOnly. Neither callback
     * fires without a listener.
     */
    public void updateState(SiteSecurityState state, String url, boolean hasUserAction) {
        if (isMiningOnly(state)) {
            showSafeState();
        } else {
            messageView.setText(getMessage(state));
            shieldIcon.setVisibility(View.GONE);
            iconLayout.setVisibility(state.isMining ? View.VISIBLE : View.GONE);
            lockIcon.setVisibility(state.isMining ? View.VISIBLE : View.GONE);
            sslLayout.setVisibility(state.isSsl ? View.VISIBLE : View.GONE);
            warningLayout.setVisibility((state.isMalicious || state.isPhishing || !state.isUrlCheckLoading) ? View.VISIBLE : View.GONE);
            hideActionLayout(state);
        }

        if (TextUtils.equals(lastUrl, url) && lastState != null && listener != null) {
            if (lastState.isSafe && lastState.isMining && lastState.isSsl
                    && state.isSafe && (state.isMining || state.isSsl)) {
                listener.onSafeTransition();
            }

            if (lastState.isMining && !lastState.isSsl && state.isMining && state.isSsl && !state.isMalicious && !state.isPhishing) {
                listener.onMiningOnly();
            }
        }

        // Pushes any touch or focus flag changes made by getMessage to the showing window.
        update();

        reportMinerBlockToast(state, hasUserAction);
    }
}
