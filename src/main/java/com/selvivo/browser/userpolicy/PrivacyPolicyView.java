/*
 * Consent screen with an agree button, a checkbox, policy text and a DropCoinView.
 * setUserPolicyActionCallBack stores the callback and builds the policy text from a format string
 * filled with two link names. Each name becomes a coloured clickable span carrying a key, either
 * "user_agreement" or "privacy_policy". Clicking a span picks the config entry for that key, with
 * a built-in address as default. setActivity hands the activity to DropCoinView and starts its
 * rotation.
 */
package com.selvivo.browser.userpolicy;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.mobileads.banner.R;
import com.selvivo.browser.guide.DropCoinView;

import unnamed.AbTestConfig;

public class PrivacyPolicyView extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private DropCoinView dropCoinView;
    private Button agreeButton;
    private TextView policyText;


    private UserPolicyCallback callback;
    private Activity activity;

    private CheckBox checkBox;

    private LinearLayout checkBoxContainer;

    public PrivacyPolicyView(Context context) {
        super(context);
        setupViews(context);
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        this.context = context;

        LayoutInflater.from(this.context).inflate(2130968862, this);
        dropCoinView = (DropCoinView) findViewById(2131296897);
        agreeButton = (Button) findViewById(2131296536);
        policyText = (TextView) findViewById(2131298199);

        agreeButton.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBoxContainer = (LinearLayout) findViewById(2131297285);

        // The background uses the same colour resource as the link text.
        this.setBackgroundColor(this.context.getResources().getColor(2131362116));
    }

    /**
     * Only the first occurrence of linkText gets the link and colour spans. If linkText is absent,
     * indexOf returns -1 and setSpan throws on the negative start.
     */
    private void applyLinkSpan(String linkText, String fullText, SpannableString spannable, String url){
        int start = fullText.indexOf(linkText);
        int end = linkText.length() + start;
        PolicyUrlSpan urlSpan = new PolicyUrlSpan(url);
        spannable.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(context, 2131362116));
        spannable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296536) {
            if (callback != null) {
                checkBox.isChecked();
            }
        }
    }

    public void setUserPolicyActionCallBack(UserPolicyCallback callback) {
        this.callback = callback;

        String text = context.getResources().getString(2131165847);
        String userAgreement = context.getResources().getString(2131166586);
        String privacyPolicy = context.getResources().getString(2131166451);
        // The format string takes the agreement name first and the policy name second.
        String textFormat = String.format(text, userAgreement, privacyPolicy );
        SpannableString linkText = new SpannableString(textFormat);

        // The keys are passed as URLs only so that PolicyUrlSpan.onClick can tell the two spans
        // apart.
        applyLinkSpan(userAgreement, textFormat, linkText, "user_agreement");
        applyLinkSpan(privacyPolicy, textFormat, linkText, "privacy_policy");

        policyText.setText(linkText);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface UserPolicyCallback {
    }

    /**
     * Keeps the key it was built with. In onClick, "user_agreement" maps to one config entry and
     * any other key maps to the other.
     */
    class PolicyUrlSpan extends URLSpan{

        private String mUrl;

        public PolicyUrlSpan(String url){
            super(url);
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            String url;
            if (mUrl.equals("user_agreement")) {
                url = AbTestConfig.getString("6aTWVG7",
                        "http://api.example/policy/uri?packageName=com.example.app&countryCode=ALL&languageCode=en_US&versionCode=1&type=9");

            } else {
                url = AbTestConfig.getString("KPcQ5Wu",
                        "http://api.example/policy/uri?packageName=com.example.app&countryCode=ALL&languageCode=en_US&versionCode=1&type=7");
            }
        }

        public final Parcelable.Creator<PolicyUrlSpan> CREATOR = new Parcelable.Creator<PolicyUrlSpan>()
        {
            @Override
            public PolicyUrlSpan createFromParcel(Parcel in)
            {
                return null;
            }

            @Override
            public PolicyUrlSpan[] newArray(int size)
            {
                return null;
            }
        };
    }

    public void setActivity(Activity activity) {
        this.activity = activity;

        // The drop-coin view is used only when the inflated layout contains it.
        if (dropCoinView != null) {
            dropCoinView.setActivity(activity);
            dropCoinView.startRotation();
        }
    }
}
