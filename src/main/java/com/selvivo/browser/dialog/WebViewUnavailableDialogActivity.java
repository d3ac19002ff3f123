/*
 * Shows an alert with one confirm button and a message, and ties the activity's life to that
 * dialog: the button, any other dismissal and the activity stopping each lead to finish(), so
 * closing the dialog in any of these ways also closes the activity.
 */
package com.selvivo.browser.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selvivo.browser.R;

import unnamed.ToastUtils;

public class WebViewUnavailableDialogActivity extends Activity {

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                finish();
            }
        });
        builder.setMessage(R.string.webview_unavailable_reason);
        dialog = builder.create();
        // Dismissals that bypass the button, such as a back press, also finish the activity here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        ToastUtils.showDialog(dialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed before finish() so its window is closed while the activity is
        // still alive.
        ToastUtils.dismissDialog(dialog);
        finish();
    }
}
