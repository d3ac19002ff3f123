/*
 * Common base for the credit screens. On creation it pushes the activity onto the shared
 * ActivityStack and looks up a per-page config entry keyed by getPageName(); on destruction it
 * removes the activity from that stack. Subclasses supply getPageName and override the view and
 * data hooks, and applyInitialState runs renderCheckInList before refreshData.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;

import org.ellalor.account.core.ui.BaseActivity;

import unnamed.ActivityStack;
import unnamed.CreditConfig;
import unnamed.FragmentManagerWrapper;

public abstract class BaseCreditActivity extends BaseActivity {
    /**
     * Set from outside through setExtras; this class never reads it.
     */
    protected Bundle extras;
    /**
     * Null when CreditConfig has no themeHolder; otherwise whatever themeHolder returns for this
     * page's name. The subclasses here return their simple class name, e.g. "ActivesActivity".
     */
    protected CreditConfig.Provider pageConfig;

    public final void setExtras(Bundle bundle) {
        this.extras = bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed on every creation and removed in onDestroy, so the stack holds the credit
        // activities that are currently alive.
        ActivityStack.Holder.INSTANCE.activities.push(this);
        CreditConfig creditConfig = CreditConfig.Holder.INSTANCE;
        String pageName = getPageName();
        // getPageName runs here, before the subclass's own onCreate body, so it must not depend on
        // state that body sets.
        this.pageConfig = creditConfig.themeHolder == null ? null : creditConfig.themeHolder.get(pageName);
        if (getIntent() != null) {
            // Value is read but not used
            getIntent().getIntExtra("sta_key_p_log", -1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        ActivityStack stack = ActivityStack.Holder.INSTANCE;
        // Removal is skipped when the stack is empty; removeElement drops only the first matching
        // entry.
        if (!stack.activities.isEmpty()) {
            stack.activities.removeElement(this);
        }
        super.onDestroy();
    }

    public abstract String getPageName();

    /**
     * Shows what the intent brought, once the views are bound.
     */
    protected void renderCheckInList() {
    }

    /**
     * Once the views are bound: shows what the intent brought and loads the screen's data (again
     * on each return, see refreshData).
     */
    @Override
    protected void applyInitialState() {
        renderCheckInList();
        refreshData();
    }

    protected final boolean isTranslucentStatusBar() {
        return isStatusBarTranslucent();
    }

    /**
     * Returns a new wrapper around the support fragment manager on each call.
     */
    protected final FragmentManagerWrapper getFragmentManagerWrapper() {
        return new FragmentManagerWrapper(getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
