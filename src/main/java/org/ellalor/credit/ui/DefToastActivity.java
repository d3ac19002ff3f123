/*
 * Reads credit extras, shows a toast or a short-lived dialog about credits, and finishes straight
 * away in onCreate. If a "completed" extra is present, with either value, it shows an
 * unreceived-credits toast. Otherwise a positive currentCredit shows a success dialog that closes
 * after two seconds, or a toast if the dialog cannot be shown.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import java.util.Locale;

import org.ellalor.account.core.ui.BaseActivity;

import unnamed.CreditToast;
import unnamed.DialogHelper;

public class DefToastActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A null Boolean tells a missing extra apart from false. Only the presence of the
            // extra picks the toast branch.
            Boolean completed = intent.hasExtra("completed") ? intent.getBooleanExtra("completed", false) : null;
            long credit = intent.getLongExtra("credit", 0);
            long currentCredit = intent.getLongExtra("currentCredit", 0);
            if (completed != null) {
                CreditToast.Builder builder = CreditToast.getInstance(this)
                        .setScore(String.format(Locale.US, getString(R.string.credit_score_unreceive_notice), credit));
                // 12sp is turned into pixels and then set with the PX unit, so the size follows
                // the user's font scale.
                float textsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
                builder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                // The congratulation line is emptied, so only the unreceived-credits notice is
                // shown.
                builder.congratsView.setText("");
                builder.show();
            } else if (currentCredit > 0) {
                if (this != null) {
                    final Dialog dialog = new Dialog(this, R.style.Dialog_Center);
                    // Touching outside or tapping the content view dismisses the dialog.
                    dialog.setCanceledOnTouchOutside(true);
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_credit_success, null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ((TextView) view.findViewById(R.id.credit_score_tv))
                            .setText(String.format(Locale.US, getString(R.string.credit_score), currentCredit));
                    dialog.setContentView(view);
                    // When the dialog cannot be shown, a credit toast is shown in its place.
                    if (!DialogHelper.showSafely(dialog)) {
                        CreditToast.getInstance(this)
                                .setScore(String.format(Locale.US, getString(R.string.credit_score), currentCredit))
                                .show();
                    } else {
                        // 成功弹窗展示 2 秒后关闭
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 2000L);
                    }
                }
                CreditToast.getInstance(this)
                        .setScore(String.format(Locale.US, getString(R.string.credit_score), currentCredit))
                        .show();
            }
        }
        // Finishes on every path, including when there is no intent or no matching extra.
        finish();
    }
}
