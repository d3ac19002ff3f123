/*
 * A WebView subclass whose page scripts decide what the back button does and can read or clear two
 * stored share values. Each constructor calls init, which saves the context and registers a
 * JsBridge under the name ma_js_i. The page calls refreshStatus to set dialogEnabled, and
 * handleBackPressed reads that flag to choose between a confirmation dialog and the parent class.
 * getSharedParam and clearSharedParam both work on the same two keys in the service_process_sp
 * preferences.
 */
package com.selvivo.millionaire;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.selvivo.browser.app.SuperBrowserApplication;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.ellalor.activity.ActivityWebView;

import unnamed.BottomConfirmDialog;
import unnamed.PrefsReader;
import unnamed.ToastUtils;

public class MillionAireWebView extends ActivityWebView {
    /**
     * Kept so that the back dialog can be built and, on confirm, so that the hosting Activity can
     * be finished.
     */
    Context context;
    /**
     * Starts false, so back presses go to the parent class until the page calls
     * refreshStatus(true).
     */
    private boolean dialogEnabled = false;

    public MillionAireWebView(Context context) {
        super(context);
        init(context);
    }

    public MillionAireWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MillionAireWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The bridge holds this view only through a WeakReference, so the interface object alone
        // does not keep the view reachable.
        addJavascriptInterface(new JsBridge(this), "ma_js_i");
    }


    /**
     * While the page has enabled the dialog, this returns true and never reaches
     * super.handleBackPressed(). Otherwise behaviour is whatever super.handleBackPressed() does.
     */
    @Override
    public final boolean handleBackPressed() {
        if (dialogEnabled) {
            // A new dialog is built on every back press while the flag is set.
            final BottomConfirmDialog dialog = new BottomConfirmDialog(context, false);

            dialog.setTitle("");
            dialog.setMessageResId(2131166058);

            dialog.applyAccentColors();
            dialog.setConfirmButton(2131166059, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.dismiss(dialog);
                    // Finishing needs an Activity. With any other context the confirm button only
                    // passes the dialog to ToastUtils.dismiss.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            dialog.setCancelButton(2131166057, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.dismiss(dialog);
                }
            });
            ToastUtils.show(dialog);
            // The back press is reported as consumed as soon as the dialog is shown, before the
            // user picks a button.
            return true;
        }

        return super.handleBackPressed();
    }

    // Exposed to page scripts as "ma_js_i".
    static final class JsBridge {
        WeakReference<MillionAireWebView> viewRef;

        public JsBridge(MillionAireWebView webView) {
            viewRef = new WeakReference<>(webView);
        }

        @JavascriptInterface
        public final void refreshStatus(boolean enabled) {
            MillionAireWebView webView = viewRef.get();
            // Once the view has been collected, calls from the page are ignored.
            if (webView == null) {
                return;
            }
            webView.dialogEnabled = enabled;
        }

        @JavascriptInterface
        public final String getSharedParam() {
            // Both reads fall back to an empty string when the key is unset, so the page always
            // gets both fields.
            String icode = PrefsReader.getString(SuperBrowserApplication.appContext, "service_process_sp", "sp_key_millionaire_share_icode", "");
            String iversion = PrefsReader.getString(SuperBrowserApplication.appContext, "service_process_sp", "sp_key_millionaire_share_iversion", "");
            String result = "";
            // With nothing stored, the result is an object whose two fields are empty. If building
            // it throws, the page receives an empty string instead of an object.
            try {
                JSONObject object = new JSONObject();
                object.put("icode", icode);
                object.put("iversion", iversion);
                result = object.toString();
            } catch (Exception e) {

            }
            return result;
        }

        @JavascriptInterface
        public final void clearSharedParam() {
            // Writes empty strings rather than removing the keys, and getSharedParam reads these
            // the same way as unset keys.
            PrefsReader.putString(SuperBrowserApplication.appContext, "service_process_sp", "sp_key_millionaire_share_icode", "");
            PrefsReader.putString(SuperBrowserApplication.appContext, "service_process_sp", "sp_key_millionaire_share_iversion", "");
        }
    }
}
