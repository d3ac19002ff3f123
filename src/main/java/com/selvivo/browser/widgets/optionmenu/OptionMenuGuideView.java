/*
 * Shows a guide card offering one of two actions: enabling the battery locker or opening settings
 * to make this the default browser. A shared OptionMenuGuideController drives it through its
 * single listener field, calling showLockerGuide, showDefaultBrowserGuide or hideGuide. This view
 * claims that field on construction and on attach, and releases it on detach only if it still
 * holds it. Each show method fills the texts, records the guide type and show count in
 * preferences, and reports the display. The buttons then act on the guideType recorded by the last
 * show call, and both buttons leave the card hidden.
 */
package com.selvivo.browser.widgets.optionmenu;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.settings.SettingsActivity;

import unnamed.OptionMenuGuideController;
import unnamed.PrefsHelper;
import unnamed.SmartLockerSdk;
import unnamed.StatsReporter;

public class OptionMenuGuideView extends FrameLayout implements View.OnClickListener, OptionMenuGuideController.Listener {

    private Context context;
    private TextView titleText;
    private TextView messageText;
    private TextView negativeButton;
    private TextView positiveButton;

    /**
     * Holds 0 until a show method runs. onClick treats every value other than TYPE_BATTERY_GUIDE
     * as the default-browser guide.
     */
    private int guideType = 0;
    private final static int TYPE_BATTERY_GUIDE = 1;
    private final static int TYPE_SEENTIAL_GUIDE = 2;

    public OptionMenuGuideController guideController;
    public boolean guideVisible = false;

    public OptionMenuGuideView(Context context) {
        super(context);
        initView(context);
    }

    public OptionMenuGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OptionMenuGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.option_menu_guide_view, this);
        titleText = findViewById(R.id.option_menu_guide_title);
        messageText = findViewById(R.id.option_menu_guide_message);
        negativeButton = findViewById(R.id.option_menu_guide_negative);
        positiveButton = findViewById(R.id.option_menu_guide_positive);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // A listener on the root makes the whole card clickable, so taps on its background are
        // consumed instead of reaching views beneath. onClick's default branch then ignores them.
        setOnClickListener(this);
        guideController = OptionMenuGuideController.getInstance(this.context);
        // The controller has one listener field, so the most recently built or attached view
        // replaces any earlier one and alone receives show and hide calls.
        guideController.listener = this;
        // The card starts hidden and becomes visible only through one of the two show methods.
        setVisibility(GONE);
        // A ColorStateList uses the first state set that matches. Pressed and selected therefore
        // give light blue, and the empty set, which matches any state, has to stay last as the
        // black fallback.
        positiveTextColor = new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_selected },
                new int[] {},
        },
                new int[] {
                        ContextCompat.getColor(this.context, R.color.light_blue),
                        ContextCompat.getColor(this.context, R.color.light_blue),
                        ContextCompat.getColor(this.context, R.color.black),
                });
        // Built the same way as the positive color, with the hint color as the resting color
        // instead of black.
        negativeTextColor = new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_selected },
                new int[] {},
        },
                new int[] {
                        ContextCompat.getColor(this.context, R.color.light_blue),
                        ContextCompat.getColor(this.context, R.color.light_blue),
                        ContextCompat.getColor(this.context, R.color.hint_color),
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each guide has its own enable key, so declining the battery guide turns off only
            // that guide and leaves the default-browser guide's key untouched, and the reverse.
            case R.id.option_menu_guide_negative:
                setVisibility(GONE);
                if(guideType == TYPE_BATTERY_GUIDE) {
                    PrefsHelper.putBoolean(context, "option_menu_locker_guide_enable", false);
                    Bundle lockerDeclineEvent = new Bundle();
                    lockerDeclineEvent.putString("name_s", "no_thanks");
                    lockerDeclineEvent.putString("from_source_s", "smart_locker_guide");
                    StatsReporter.sendEvent(67262581, lockerDeclineEvent);
                } else {
                    PrefsHelper.putBoolean(context, "option_menu_default_guide_enable", false);
                    Bundle defaultDeclineEvent = new Bundle();
                    defaultDeclineEvent.putString("name_s", "no_thanks");
                    defaultDeclineEvent.putString("from_source_s", "default_guide");
                    StatsReporter.sendEvent(67262581, defaultDeclineEvent);
                }
                break;
            case R.id.option_menu_guide_positive:
                // The battery guide enables the locker in place, while the other guide opens
                // SettingsActivity with a from_source extra. In both cases the card is hidden
                // afterwards.
                if (guideType == TYPE_BATTERY_GUIDE) {
                    SmartLockerSdk.enableBatteryLocker(context);
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "open");
                    bundle.putString("from_source_s", "smart_locker_guide");
                    StatsReporter.sendEvent(67262581, bundle);
                } else {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    intent.putExtra("from_source", "option_menu_guide_set_default_guide");
                    context.startActivity(intent);
                    Bundle defaultOpenEvent = new Bundle();
                    defaultOpenEvent.putString("name_s", "open");
                    defaultOpenEvent.putString("from_source_s", "default_guide");
                    StatsReporter.sendEvent(67262581, defaultOpenEvent);
                }
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public final void hideGuide() {
        setVisibility(GONE);
    }

    /**
     * Re-claims the controller's listener slot, so a view that is attached again after another
     * view took the slot gets show and hide calls once more.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        guideController.listener = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The slot is cleared only if it still points here, so detaching an older view cannot
        // unregister a newer one.
        if (guideController.listener == this) {
            guideController.listener = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void showLockerGuide(int numOpen) {
        this.guideType = TYPE_BATTERY_GUIDE;
        setVisibility(VISIBLE);
        titleText.setText(context.getString(R.string.option_menu_guide_battery_guide_title));
        messageText.setText(context.getString(R.string.option_menu_guide_battery_guide_message));
        negativeButton.setText(context.getString(R.string.option_menu_guide_negative_text));
        positiveButton.setText(context.getString(R.string.option_menu_guide_battery_guide_positve_text));
        // The guide type preference is overwritten on every show, so it always names the guide
        // shown last.
        PrefsHelper.putString(context, "option_menu_pref_show_guide_type", "guide_locker");
        PrefsHelper.putInt(context, "option_menu_locker_show_time", numOpen + 1);
        // Colors are reapplied on every show, after the texts are set.
        updateTextColors();

        Bundle bundle = new Bundle();
        bundle.putString("name_s", "smart_locker_guide");
        bundle.putString("from_source_s", "menu");
        StatsReporter.sendEvent(67240565, bundle);

    }

    @Override
    public final void showDefaultBrowserGuide(int numOpen) {
        // Mirrors showLockerGuide but records the default-browser type, texts and preference keys.
        // Here the positive button text is set before the negative one.
        this.guideType = TYPE_SEENTIAL_GUIDE;
        setVisibility(VISIBLE);
        titleText.setText(context.getString(R.string.option_menu_guide_set_default_browser));
        messageText.setText(context.getString(R.string.option_menu_guide_set_default_browser_message));
        positiveButton.setText(context.getString(R.string.option_menu_guide_seential_guid_positve_text));
        negativeButton.setText(context.getString(R.string.option_menu_guide_negative_text));
        PrefsHelper.putString(context, "option_menu_pref_show_guide_type", "default_browser_locker");
        PrefsHelper.putInt(context, "option_menu_default_browser_show_time", numOpen + 1);
        updateTextColors();

        Bundle bundle_seential = new Bundle();
        bundle_seential.putString("name_s", "default_guide");
        bundle_seential.putString("from_source_s", "menu");
        StatsReporter.sendEvent(67240565, bundle_seential);

    }

    /**
     * Declared here but assigned in initView, so they are set before any show method can reach
     * updateTextColors.
     */
    private ColorStateList positiveTextColor;
    private ColorStateList negativeTextColor;


    /**
     * Sets fixed title and message colors. The buttons get state lists, so a pressed or selected
     * button turns light blue.
     */
    private void updateTextColors() {
        titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
        messageText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
        negativeButton.setTextColor(negativeTextColor);
        positiveButton.setTextColor(positiveTextColor);
    }

}
