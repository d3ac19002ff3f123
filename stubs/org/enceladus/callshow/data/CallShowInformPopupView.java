package org.enceladus.callshow.data;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the call-show SDK's feature-inform popup: a plain notice view that asks its
 * listener to remove it when tapped.
 */
public class CallShowInformPopupView extends FrameLayout {
    CloseInformViewListener listener;

    public CallShowInformPopupView(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("Caller ID is on");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.removePopup();
                }
            }
        });
    }

    public void setCloseInformViewListener(CloseInformViewListener listener) {
        this.listener = listener;
    }

    public interface CloseInformViewListener {
        void removePopup();
    }
}
