package org.ellalor.account.ui.view;

import org.ellalor.account.core.ui.BaseActivity;

/**
 * Base of the profile screens (profile, editors, region, crop). The steps come from BaseActivity:
 * readIntent or parseIntent, then after setContentView bindViews or initViews, bindListeners or
 * setListeners, applyInitialState or loadData.
 */
public abstract class BaseProfileActivity extends BaseActivity {
}
