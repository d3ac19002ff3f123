/*
 * show builds the card in code, adds it to the window manager as an overlay and keeps it in
 * popupView so close can take it off again. The native ad comes from CallShowAdManager and the
 * close interstitial from CloseInterstitialManager.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The caller-show popup: a card over other apps with the call's title, the contact (photo or
 * icon, name, number), the time and length, the call's native ad when one is loaded, and a close
 * button. One popup at a time; closing it by the button shows the popup-close interstitial when
 * one is loaded.
 */
public final class CallShowWindow {
    final Context context;
    public final WindowManager windowManager;
    public CallShowCallback callback;
    /**
     * Holds the card now on screen, or null. close clears it, so calling close again does nothing.
     */
    View popupView;

    public CallShowWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * From API 26 app overlays must use TYPE_APPLICATION_OVERLAY; earlier releases use TYPE_PHONE.
     * FLAG_NOT_FOCUSABLE lets input go to the app behind the card.
     */
    private static WindowManager.LayoutParams overlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void show(PopupInfo info) {
        // Closing first keeps a single popup. Without it, a second show would leave the old card
        // on screen with nothing left to remove it by.
        close();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels; at density 2.0 that is 32 px. The value pads the card and sets
        // the gap above the ad.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        card.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(context);
        title.setText(info.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 lets the title fill whatever header width the close button leaves.
        header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView closeButton = new TextView(context);
        closeButton.setText("\u00d7");
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card goes first. The interstitial is then shown only if it is loaded,
                // unexpired, not yet shown and not destroyed; otherwise the button just closes.
                close();
                InterstitialAd closeAd = CloseInterstitialManager.getInstance(context).interstitial;
                if (closeAd != null && !closeAd.isExpired() && !closeAd.isShown() && !closeAd.isDestroyed()) {
                    closeAd.show();
                }
            }
        });
        header.addView(closeButton);
        card.addView(header);

        ImageView photo = new ImageView(context);
        // Photo data takes precedence over the icon; with neither set, the image view stays empty.
        if (info.photo != null) {
            photo.setImageBitmap(BitmapUtils.decode(info.photo));
        } else {
            photo.setImageDrawable(info.icon);
        }
        card.addView(photo);
        addLine(card, info.name);
        addLine(card, info.number);
        addLine(card, info.subtitle);
        // A time of 0 or less is left out. With a time and a duration of "1:05" the line reads
        // "3:05 PM  1:05"; with only the duration it is "1:05"; with neither, addLine skips it.
        String when = info.time > 0 ? DateFormat.getTimeFormat(context).format(info.time) : null;
        if (!TextUtils.isEmpty(info.duration)) {
            when = when == null ? info.duration : when + "  " + info.duration;
        }
        addLine(card, when);

        // The native ad loaded when the call started (M-CallShow-S-0009), under the call's lines.
        StarkNativeAd ad = CallShowAdManager.getInstance(context).getValidNativeAd();
        // Only a valid ad with base content gets a view. prepare binds the ad to the view after
        // its lines are filled in.
        if (ad != null && ad.getBaseAd() != null) {
            LinearLayout adView = new LinearLayout(context);
            adView.setOrientation(LinearLayout.VERTICAL);
            adView.setPadding(0, pad, 0, 0);
            addLine(adView, ad.getBaseAd().title);
            addLine(adView, ad.getBaseAd().text);
            addLine(adView, ad.getBaseAd().callToAction);
            card.addView(adView);
            ad.prepare(new AdViewBinder.Builder(adView).build());
        }

        // popupView is set only after addView returns, so if adding fails, close has nothing to
        // remove.
        windowManager.addView(card, overlayParams());
        popupView = card;
    }

    /**
     * Null or empty text adds no row, so missing fields leave no blank lines in the card.
     */
    private void addLine(LinearLayout card, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(context);
        line.setText(text);
        card.addView(line);
    }

    /** Shows another view (the feature inform view) over the popup; the callback removes it. */
    public void show(View view) {
        // This view is not kept in popupView, so close never removes it.
        windowManager.addView(view, overlayParams());
    }

    public void close() {
        if (popupView != null) {
            // removeViewImmediate throws if the view is no longer attached. The exception is
            // swallowed so popupView is still cleared.
            try {
                windowManager.removeViewImmediate(popupView);
            } catch (Exception e) {
            }
            popupView = null;
        }
    }
}
