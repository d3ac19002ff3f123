package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * Base for one guide screen hosted by an activity. Subclasses supply getType(), which tags every
 * tracked event.
 */
public abstract class BaseGuide {

    public Activity activity;
    protected Intent intent = null;
    protected boolean skipGuide;

    protected View view;
    protected Context context;

    /**
     * skipGuide is read once, at construction. context holds the application context, not the
     * activity.
     */
    private BaseGuide(Activity activity, byte tag) {
        this.activity = activity;
        view = null;

        this.skipGuide = NetworkUtils.shouldSkip(activity);
        context = this.activity.getApplicationContext();
    }

    public BaseGuide(Activity activity) {
        this(activity, (byte) 0);
    }

    /**
     * Set next Activity for Android Intent
     *
     * @param intent Android Intent
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void onDestroy() {
    }

    /**
     * @return the type of this guider
     */
    public abstract String getType();

    /**
     * Called to show the layout of this guide.
     */
    public void showLayout() {
    }

    /**
     * The default returns true. PrivacyGuide returns false on a first press and true on a second
     * press within one second.
     */
    public boolean handleBackPressed() {
        return true;
    }

    /**
     * Called when a view of this guide has been clicked.
     *
     * @param v The view has been clicked.
     */
    public void onClick(View v) {
    }

    /**
     * Called when this component get and lose focus
     */
    public void onFocusChanged(boolean hasFocus) {
    }

    /**
     * Throws when GuideConfig has no guide. Otherwise it returns false, so callers go on.
     */
    public static boolean checkBuilder() {
        if (GuideConfig.getInstance().guide == null) {
            throw new IllegalStateException("builder should be init..");
        }
        if (GuideConfig.getInstance().guide == null) {
            throw new IllegalStateException("builder should be init..");
        }
        return false;
    }

    /**
     * @param activity context to handle with the intent
     */
    public static boolean startNextActivity(final Activity activity) {
        // Returns false without starting anything when the configured next name is null or empty.
        if (checkBuilder()) {
            return false;
        }

        String next = GuideConfig.getInstance().guide.getNextActivityName();
        if (!TextUtils.isEmpty(next)) {
            final Intent intent = new Intent();
            // The current activity's extras are copied so the next activity receives them.
            intent.putExtras(activity.getIntent());
            try {
                intent.setClass(activity, Class.forName(next));
            } catch (Exception e) {
                return false;
            }
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Builds the link uri of policy and terms
     *
     * @return the link uri of policy and terms
     */
    public static String buildPolicyUrl(Context context, String type) {
        // Every call resets GuideConfig first, so building a URL has that side effect.
        GuideConfig.getInstance().reset();

        String packageName = context.getPackageName();
        String country = NetworkUtils.getCountryCode(context);
        String lang = NetworkUtils.getLanguageCode(context);
        int versionCode = AppInstallChecker.getVersionCode(context, packageName);

        String baseUrl = UrlConfig.getBaseUrl(context);
        // E.g. base +
        // "/policy/uri?packageName=a.b&countryCode=US&languageCode=en&versionCode=12&type=7";
        // values are appended without URL encoding.
        StringBuilder builder = new StringBuilder().append(baseUrl)
                .append("/policy/uri?")
                .append("packageName=" + packageName)
                .append("&countryCode=" + country)
                .append("&languageCode=" + lang)
                .append("&versionCode=" + versionCode)
                .append("&type=" + type);

        return builder.toString();
    }

    /**
     * user has agreed, do your job
     */
    public final void onAgree() {
        // Logs the agreement, notifies the config listener, then starts the explicit intent or the
        // configured next activity.
        EventTracker.trackEvent(getType(), "agree",
                String.valueOf(SharedPrefs.getValue(activity, "s_t_n")));

        GuideConfig.getInstance().listener.onFocusChanged(true);
        if (GuideConfig.getInstance().guide == null) {
            throw new IllegalStateException("builder should be init..");
        }

        if (intent != null) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                // Any failure starting the explicit intent falls back to the configured next
                // activity.
                startNextActivity(activity);
            }
        } else {
            startNextActivity(activity);
        }

        // The guide activity finishes whether or not a next activity was started.
        activity.finish();
    }
}
