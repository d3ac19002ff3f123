/*
 * Fills the weather view's status and price texts from a home-page result. onResult stores the
 * referral code, turns sr into a status (a formatted time when positive, Living at zero, Coming
 * soon when negative) and reads the price. An exception while reading keeps the defaults for any
 * value not yet set. Both callbacks post the text changes to the UI thread through the view's
 * context, which they cast to Activity.
 */
package com.selvivo.browser.weather;

import android.app.Activity;
import android.text.TextUtils;

import com.selvivo.millionaire.bean.HomePageBean;

import java.util.Date;

import unnamed.PrefsHelper;
import unnamed.ValueListener;

public final class WeatherViewQuizInfoListener implements ValueListener
{
    final WeatherView weatherView;
    
    public WeatherViewQuizInfoListener(final WeatherView weatherView) {
        this.weatherView = weatherView;
    }
    
    @Override
    public final void onResult(final Object result) {
        final HomePageBean homePageBean = (HomePageBean) result;
        String status = "Coming soon";
        String price = "-";
        try {
            // The code is stored before sr is read, so it is kept even if a later getter throws.
            PrefsHelper.putString(this.weatherView.context, "sp_key_user_referral_code", homePageBean.getData().getCd());
            final long sr = homePageBean.getData().getSr();
            // A negative sr matches neither branch and keeps Coming soon.
            if (sr > 0L) {
                status = this.weatherView.timeFormat.format(new Date(sr));
            } else if (sr == 0L) {
                status = "Living";
            }
            price = homePageBean.getData().getRi().getRb();
        }
        catch (Exception ex) {
            // keep the defaults for anything that could not be read
        }
        // These copies exist because the Runnable can only capture effectively final locals.
        final String finalStatus = status;
        final String finalPrice = price;
        ((Activity)this.weatherView.context).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                weatherView.statusText.setText(finalStatus);
                // A null or empty price and the default both show a bare dash. Any other value
                // gets the prefix character in front: 50 becomes that character followed by 50.
                if (TextUtils.isEmpty(finalPrice)) {
                    weatherView.priceText.setText("-");
                }
                else if (TextUtils.equals(finalPrice, "-")) {
                    weatherView.priceText.setText(finalPrice);
                }
                else {
                    weatherView.priceText.setText("\u20b9" + finalPrice);
                }
            }
        });
    }
    
    @Override
    public final void onFailure(final String code) {
        ((Activity)this.weatherView.context).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // These are the same texts as onResult's defaults, so a failed request and an
                // unreadable result look the same.
                weatherView.statusText.setText("Coming soon");
                weatherView.priceText.setText("-");
            }
        });
    }
}
