/*
 * Tip banner that inflates its layout and forwards a tap on either the close icon or the tip body
 * to one TipCallback. Both taps call the same onTipClick, so the callback cannot tell them apart.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

import unnamed.TipCallback;

public class SpeedModeTipView extends LinearLayout implements View.OnClickListener{
    private LinearLayout tipLayout;
    private ImageView closeButton;
    private TextView titleText;
    private TextView messageText;
    /**
     * Stays null until setNotifyClickCallback is called; taps before then are dropped.
     */
    private TipCallback notifyClickCallback;

    public SpeedModeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.speed_tip_view, this);
        tipLayout = (LinearLayout) findViewById(R.id.tip_view);
        tipLayout.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        messageText = (TextView) findViewById(R.id.message_text);

    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        switch (v.getId()) {
            // Falls through on purpose, so the close icon and the tip body share the same
            // handling.
            case R.id.close:
            case R.id.tip_view:
                if(notifyClickCallback != null) {
                    notifyClickCallback.onTipClick();
                }
                break;
        }
    }

    public void setNotifyClickCallback(TipCallback callback) {
        this.notifyClickCallback = callback;
    }

}
