package org.ellalor.account.core.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * Base of the account and credit screens. onCreate hands the intent to handleIntent, which calls
 * the intent readers; setContentView then calls the view, listener and data steps, in that order.
 * Subclasses override the steps under whichever of the names they use. It also shows one loading
 * dialog at a time.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected ProgressDialog loadingDialog;
    /** The screen that opened this one, from the "_page_from" extra. */
    protected String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("_page_from");
            handleIntent(getIntent());
        }
    }

    protected void handleIntent(Intent intent) {
        parseIntent(intent);
        readIntent(intent);
        readIntentExtras(intent);
    }

    protected void parseIntent(Intent intent) {
    }

    protected void readIntent(Intent intent) {
    }

    protected void readIntentExtras(Intent intent) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        runContentSteps();
    }

    private void runContentSteps() {
        initViews();
        initView();
        bindViews();
        setListeners();
        initListeners();
        bindListeners();
        loadData();
        initData();
        applyInitialState();
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void bindViews() {
    }

    protected void setListeners() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void loadData() {
    }

    protected void initData() {
    }

    protected void applyInitialState() {
    }

    /**
     * Called when the user comes back to the screen, to show what changed meanwhile.
     */
    protected void refreshData() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshData();
    }

    /**
     * Whether the title bar sits under the status bar and needs its height as top padding; by
     * default when the status bar is translucent.
     */
    protected boolean hasToolbar() {
        return isStatusBarTranslucent();
    }

    protected boolean isStatusBarTranslucent() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public void showLoading(String message) {
        showLoading(message, false);
    }

    public void showLoading(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void showProgress(String message, boolean cancelable) {
        showLoading(message, cancelable);
    }

    public void hideProgress() {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
