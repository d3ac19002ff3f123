/*
 * Builds a fixed-height header from R.layout.view_weather with an avatar, a name line, three more
 * text lines and a quiz row, and acts as the click listener for the avatar, name and quiz row.
 * refreshWeatherInfo fills the avatar and name from login state and the stored profile, and
 * onClick reads login state again at tap time to open the user center, the login screen or the
 * quiz screen. Nothing here refreshes on its own; the content changes only when a caller invokes
 * refreshWeatherInfo or setWeatherInfoTextColor.
 */
package com.selvivo.browser.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.account.BrowserLoginActivity;
import com.selvivo.millionaire.MillionAireActivity;
import com.selvivo.widgets.CircleRemoteImageView;

import java.text.SimpleDateFormat;

import unnamed.BrowserUiListener;
import unnamed.BrowserSettings;
import unnamed.ThemeHelper;
import unnamed.ImageLoader;
import unnamed.ToastUtils;
import unnamed.WebUrls;
import unnamed.MillionaireApiClient;
import unnamed.LoginChecker;
import unnamed.LocalProfile;

public class WeatherView extends FrameLayout implements View.OnClickListener {

    private BrowserUiListener controller;

    private CircleRemoteImageView avatarView;
    public TextView locationText;
    public TextView statusText;
    public TextView priceText;
    public TextView titleText;
    public TextView subtitleText;

    public long lastUpdateTime = 0L;

    public boolean initialized = false;

    private LinearLayout quizLayout;

    /**
     * Used for resource lookups and activity launches; when the user is logged out, onClick casts
     * it to Activity, so that tap path needs the view to be built with an Activity context.
     */
    public Context context;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public MillionaireApiClient dataManager;

    public WeatherView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }


    /**
     * Inflating with this view as the root attaches the layout's children first, which the
     * findViewById calls below depend on; without it they return null.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_weather, this);

        int ht = ToastUtils.dpToPx(this.context, 71.0f);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ht));

        // The avatar and the name text share one branch in onClick, so tapping either one does the
        // same thing.
        avatarView = (CircleRemoteImageView) findViewById(R.id.avatar_view);
        avatarView.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.location_text);
        locationText.setOnClickListener(this);

        statusText = (TextView) findViewById(R.id.status_text);
        priceText = (TextView) findViewById(R.id.price_text);

        quizLayout = (LinearLayout) findViewById(R.id.ll_next_quiz);
        titleText = (TextView) findViewById(R.id.quiz_name_text);
        subtitleText = (TextView) findViewById(R.id.quiz_description_text);

        quizLayout.setOnClickListener(this);

        dataManager = new MillionaireApiClient(this.context);
    }

    /**
     * Turns a color string into an ARGB int and falls back to a grey picked by night mode when
     * parsing throws: "#ff0000" gives 0xffff0000, while an unparseable string gives 0xff656972
     * with night mode on and 0xff222222 with it off.
     */
    public static int parseColor(String colorStr) {
        int color;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            boolean nightMode = BrowserSettings.getInstance().nightMode;
            color = nightMode ? 0xff656972 : 0xff222222;
        }
        return color;
    }

    /**
     * The argument goes straight to setTextColor, so it must be an ARGB value such as one from
     * parseColor, not a resource id; outside the default theme the call does nothing and the texts
     * keep their colors.
     */
    public void setWeatherInfoTextColor(int colorId) {
        if (ThemeHelper.getInstance(context).isDefaultTheme()) {
            locationText.setTextColor(colorId);
            statusText.setTextColor(colorId);
            priceText.setTextColor(colorId);
            subtitleText.setTextColor(colorId);
            titleText.setTextColor(colorId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public final void setController(BrowserUiListener controller) {
        this.controller = controller;
    }

    /**
     * Logged in: the avatar loads from the profile picture URL and the name line shows the
     * nickname, each falling back to the default avatar or empty text when the profile or field is
     * missing. Logged out: default avatar and the sign_in string.
     */
    public final void refreshWeatherInfo() {
        if (LoginChecker.isLoggedIn(context)) {
            LocalProfile accountInfo = LoginChecker.getLocalProfile(context);
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.pictureUrl)) {
                ImageLoader.loadImage(context, accountInfo.pictureUrl, R.drawable.weather_unregistered_default, avatarView);
            } else {
                avatarView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weather_unregistered_default));
            }
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.nickName)) {
                locationText.setText(accountInfo.nickName);
            } else {
                // Clearing the text stops a previously shown nickname from lingering.
                locationText.setText("");
            }
        } else {
            avatarView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weather_unregistered_default));
            locationText.setText(context.getResources().getString(R.string.sign_in));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.avatar_view:
            case R.id.location_text:
                // Login state is checked again here instead of trusting the last refresh, so a
                // stale header still routes correctly; the login branch also slides the new screen
                // in from the right.
                if (LoginChecker.isLoggedIn(context)) {
                    MillionAireActivity.startWithSource(context, WebUrls.userCenterRoute, "weather_view_user_info");
                } else {
                    BrowserLoginActivity.start(context, true);
                    ((Activity)context).overridePendingTransition(R.anim.activity_slide_in_right, 0);
                }
                break;
            case R.id.ll_next_quiz:
                MillionAireActivity.start(context, "weather_view_next_quiz");
                break;
        }
    }
}
