/*
 * Builds a row of a 32 dp icon and a label in code, and the whole row is the click target. init
 * lays out the children and fills them once; refreshIcon and refreshState must be called again to
 * show a later sign-in change. onClick checks LoginChecker.isLoggedIn at tap time to choose the
 * screen, starts it, then asks the menu to hide.
 */
package com.selvivo.browser.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import org.ellalor.account.ui.view.ProfileCenterActivity;

import unnamed.BrowserMenuFragment;
import unnamed.DisplayUtils;
import unnamed.LocalProfile;
import unnamed.LoginChecker;

/**
 * Account row of the option menu: the signed-in nickname, or a sign-in prompt while signed out.
 * A tap opens the profile center or the sign-in screen and asks the menu to hide.
 */
public class AccountOptionMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Set through setHideMenuCallBack; onClick calls it after starting the next screen.
     */
    public interface HideMenuCallback {
        void onHideMenu();
    }

    public Context context;
    public TextView accountTextView;
    private ImageView iconView;
    private HideMenuCallback hideMenuCallback;
    private BrowserMenuFragment.MenuFragmentCallback menuCallback;

    public AccountOptionMenuView(Context context) {
        super(context);
        init(context);
    }

    public AccountOptionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(context, 12.0F);
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        int size = DisplayUtils.dpToPx(context, 32.0F);
        addView(iconView, new LayoutParams(size, size));
        accountTextView = new TextView(context);
        accountTextView.setPadding(padding, 0, 0, 0);
        addView(accountTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Taps anywhere on the row, not just on the label, reach onClick.
        setOnClickListener(this);
        refreshIcon();
        refreshState();
    }

    public void setHideMenuCallBack(HideMenuCallback callback) {
        this.hideMenuCallback = callback;
    }

    public void setCallback(BrowserMenuFragment.MenuFragmentCallback callback) {
        this.menuCallback = callback;
    }

    public final void refreshIcon() {
        iconView.setImageResource(R.drawable.ic_account_kit_profile);
    }

    /** Shows the nickname while signed in, else the sign-in prompt. */
    public final void refreshState() {
        LocalProfile profile = LoginChecker.getLocalProfile(context);
        // The label depends on the profile's nickname, while onClick depends on isLoggedIn. A
        // profile with an empty nickname therefore shows the prompt.
        if (profile != null && !TextUtils.isEmpty(profile.nickName)) {
            accountTextView.setText(profile.nickName);
        } else {
            accountTextView.setText(R.string.credit_login);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (LoginChecker.isLoggedIn(context)) {
            intent = new Intent(context, ProfileCenterActivity.class);
        } else {
            intent = new Intent(context, BrowserLoginActivity.class);
        }
        // Lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // With no callback set, the menu stays open.
        if (hideMenuCallback != null) {
            hideMenuCallback.onHideMenu();
        }
    }
}
