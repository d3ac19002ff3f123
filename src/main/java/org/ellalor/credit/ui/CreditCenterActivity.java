/*
 * Points center screen: a two-tab ViewPager (points home and daily tasks) under a title bar with
 * an avatar, a login notice and a notice about an expiry time. handleIntent stores the requested
 * tab and the login state, and initViews reads both to pick the tab, set the top margin and show
 * or hide the login notice, so handleIntent must run first. The account receiver refreshes the
 * list fragments, avatar and margin on login, logout and profile changes. The credit receiver
 * pushes task, credit and goods-info changes into the fragments. Both receivers are registered in
 * onCreate and unregistered in onDestroy.
 */
package org.ellalor.credit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.widget.PagerSlidingTabStrip;
import org.ellalor.credit.widget.Titlebar;

import unnamed.AnalyticsHelper;
import unnamed.AppContext;
import unnamed.BaseCreditFragment;
import unnamed.BaseCreditListFragment;
import unnamed.BnUtils;
import unnamed.CreditConfig;
import unnamed.CreditController;
import unnamed.CreditHomeFragment;
import unnamed.CreditListFragment;
import unnamed.CreditPage;
import unnamed.CreditPagerAdapter;
import unnamed.CreditProperties;
import unnamed.CreditUtils;
import unnamed.CreditValueStore;
import unnamed.ImageLoader;
import unnamed.LocalProfile;
import unnamed.LoginChecker;
import unnamed.NetRequestCallback;
import unnamed.ViewFinder;

public class CreditCenterActivity extends BaseCreditActivity {

    /**
     * Taken from the "show_type" intent extra, which defaults to 2. A value of 3 opens the daily
     * task tab; 2 leaves the first tab selected.
     */
    int showType;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private Titlebar titleBar;
    private View colorBackground;
    /**
     * The same object as fragments.get(0), kept with its exact type so task updates can reach its
     * goods adapter.
     */
    private CreditHomeFragment taskFragment;

    private ImageView avatarView;
    TextView adNoticeView;
    private TextView unloginNoticeView;
    /**
     * Index 0 is the points home fragment and index 1 is the daily task list. The pager adapter,
     * the tab titles and both receivers rely on that order.
     */
    private List<BaseCreditFragment> fragments;
    /**
     * Set in handleIntent and by the account receiver. It decides the -72 dp top margin and
     * whether the login notice shows.
     */
    boolean loggedIn;

    private EllalorAccountReceiver accountReceiver = new EllalorAccountReceiver() {
        @Override
        protected final void onLogin() {
            // Starts at VISIBLE (0), but loggedIn has just been set true, so the login notice
            // always ends up GONE (8) here.
            int noticeVisibility = 0;
            loggedIn = true;
            // fragments stays null until initViews runs, and the refresh loop is skipped until
            // then.
            if (fragments != null) {
                for (BaseCreditFragment baseCreditFragment : fragments) {
                    if (baseCreditFragment instanceof BaseCreditListFragment) {
                        ((BaseCreditListFragment) baseCreditFragment).refresh();
                    }
                }
            }
            refreshAvatar();
            adjustTopMargin(colorBackground);
            TextView noticeView = unloginNoticeView;
            if (loggedIn) {
                noticeVisibility = 8;
            }
            noticeView.setVisibility(noticeVisibility);
            // Re-evaluates the expiry notice from the stored value; onLogout hides it outright
            // instead.
            refreshExpiryNotice();
        }

        @Override
        protected final void onLogout() {
            loggedIn = false;
            if (fragments != null) {
                for (BaseCreditFragment baseCreditFragment : fragments) {
                    if (baseCreditFragment instanceof BaseCreditListFragment) {
                        ((BaseCreditListFragment) baseCreditFragment).refresh();
                    }
                }
            }
            refreshAvatar();
            adjustTopMargin(colorBackground);
            unloginNoticeView.setVisibility(loggedIn ? 8 : 0);
            adNoticeView.setVisibility(8);
        }

        @Override
        protected final void onProfileChanged() {
            // A profile change is treated as being logged in. Unlike onLogin, this leaves the
            // expiry notice as it is.
            loggedIn = true;
            if (fragments != null) {
                for (BaseCreditFragment baseCreditFragment : fragments) {
                    if (baseCreditFragment instanceof BaseCreditListFragment) {
                        ((BaseCreditListFragment) baseCreditFragment).refresh();
                    }
                }
            }
            refreshAvatar();
            adjustTopMargin(colorBackground);
            unloginNoticeView.setVisibility(loggedIn ? 8 : 0);
        }
    };

    CreditDynamicReceiver pointsReceiver = new CreditDynamicReceiver() {
        @Override
        public final void onTaskChanged() {
            // Index 1 is the daily task list, which is reloaded when tasks change.
            if (fragments != null && fragments.size() > 1) {
                ((BaseCreditListFragment) fragments.get(1)).refresh();
            }
            if (taskFragment != null) {
                CreditHomeFragment creditHomeFragment = taskFragment;
                CreditTaskModel loadTaskById;
                // Checks the page currently shown by the home fragment's goods adapter. If that
                // page carries a task, the task is reloaded by id and pushed into the adapter;
                // nothing happens when any step yields null.
                if (!(creditHomeFragment.goodsAdapter == null || creditHomeFragment.goodsAdapter.getCurrentPage() == null)) {
                    CreditPage creditPage = (CreditPage) creditHomeFragment.goodsAdapter.getCurrentPage();
                    if (!(creditPage.task == null || (loadTaskById = CreditTaskModel.loadTaskById(creditHomeFragment.getContext(), creditPage.task.taskId)) == null)) {
                        creditHomeFragment.goodsAdapter.updateTask(loadTaskById);
                    }
                }
            }
        }

        @Override
        public final void onCreditChanged(long credit) {
            // Pushes the new credit value into the home fragment's goods adapter and refreshes the
            // first row of the task list, each only when the fragment has the expected type.
            BaseCreditFragment baseCreditFragment = (BaseCreditFragment) fragments.get(0);
            BaseCreditFragment listPageFragment = (BaseCreditFragment) fragments.get(1);
            if (!(baseCreditFragment == null || !(baseCreditFragment instanceof CreditHomeFragment) || ((CreditHomeFragment) baseCreditFragment).goodsAdapter == null)) {
                ((CreditHomeFragment) baseCreditFragment).goodsAdapter.updateCredit(credit);
            }
            if (listPageFragment != null && (listPageFragment instanceof CreditListFragment)) {
                ((CreditListFragment) listPageFragment).refreshFirstItem();
            }
        }

        @Override
        public final void onGoodsInfoChanged() {
            super.onGoodsInfoChanged();
            // Rebuilds the expiry notice from the stored value after goods info changes.
            refreshExpiryNotice();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_new_credit_center);
        EllalorAccountReceiver.register(this, this.accountReceiver);
        CreditDynamicReceiver.register(this, this.pointsReceiver);
        // This local login check only feeds the page-view event flag; the loggedIn field itself
        // comes from handleIntent.
        boolean loggedIn = LoginChecker.isLoggedIn(this);
        if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_credit_page");
            bundle.putString("flag_s", loggedIn ? "login" : "unLogin");
            CreditConfig.Holder.INSTANCE.getTrackingHandler().logEvent(67240565, bundle);
        }
        // refreshExpiryNotice shows, hides or updates adNoticeView, so that view must already be
        // bound.
        refreshExpiryNotice();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
        this.viewPager = (ViewPager) findViewById(R.id.credit_vp_content);
        this.titleBar = (Titlebar) ViewFinder.findView(this, R.id.credit_title_bar);
        this.avatarView = (ImageView) ViewFinder.findView(this.titleBar.getRightView(), R.id.account_avatar);
        this.adNoticeView = (TextView) ViewFinder.findView(this, R.id.credit_ad_notice_tv);
        this.unloginNoticeView = (TextView) ViewFinder.findView(this, R.id.credit_unlogin_notice_tv);
        this.colorBackground = findViewById(R.id.credit_color_bg);
        // When the status bar is not translucent, the background gets zero extra top padding.
        if (!isTranslucentStatusBar()) {
            CreditUtils.addTopPadding(this.colorBackground, 0);
        }
        adjustTopMargin(this.colorBackground);
        this.fragments = new ArrayList();
        // create(1) must return a CreditHomeFragment or this cast fails; create(2) supplies the
        // daily task list.
        this.taskFragment = (CreditHomeFragment) BaseCreditFragment.create(1);
        this.fragments.add(this.taskFragment);
        this.fragments.add(BaseCreditFragment.create(2));
        this.viewPager.setAdapter(new CreditPagerAdapter(this, getFragmentManagerWrapper()) {
            @Override
            protected final List<String> getTitles(Context context) {
                List<String> titles = new ArrayList();
                titles.add(context.getString(R.string.default_points));
                titles.add(CreditCenterActivity.this.getString(R.string.daily_task));
                return titles;
            }

            @Override
            protected final Fragment getItem(int position) {
                return (Fragment) CreditCenterActivity.this.fragments.get(position);
            }
        });
        // The tab strip is bound after the adapter is set, so it can read the page titles.
        this.tabStrip.setViewPager(this.viewPager);
        // With only two pages, a limit of 3 keeps both fragments alive, so switching tabs does not
        // recreate them.
        this.viewPager.setOffscreenPageLimit(3);
        switch (this.showType) {
            case 1:
                this.viewPager.setCurrentItem(2);
                break;
            case 3:
                this.viewPager.setCurrentItem(1);
                break;
        }
        this.unloginNoticeView.setVisibility(this.loggedIn ? 8 : 0);
        if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
            // One bundle is shared by every page-selection event. flag_s stays at the login state
            // seen here, and type_s is overwritten with the selected index each time, e.g. "1" for
            // the daily task tab.
            final Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_click_center_tab");
            bundle.putString("flag_s", this.loggedIn ? "login" : "unLogin");
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageScrollStateChanged(int state) {
                }

                @Override
                public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public final void onPageSelected(int position) {
                    bundle.putString("type_s", String.valueOf(position));
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().logEvent(67262581, bundle);
                }
            });
        }
        refreshAvatar();
        // Extra goods info is fetched only for signed-in users; on success the expiry notice is
        // rebuilt.
        if (this.loggedIn) {
            CreditController.getInstance(AppContext.context).loadGoodsExtInfo(new NetRequestCallback() {
                @Override
                public final void onStart() {
                }

                @Override
                public final void onSuccess(Object result) {
                    refreshExpiryNotice();
                }

                @Override
                public final void onError(int code, String message) {
                }

                @Override
                public final void onFinish() {
                }
            });
        }
    }

    /**
     * Does nothing unless the "credit.avatar.show" property is "1" (the default is "0"). When it
     * is, the avatar is shown: the default head photo when there is no profile, otherwise the
     * profile picture with that photo as placeholder.
     */
    private void refreshAvatar() {
        if (TextUtils.equals(CreditProperties.getInstance(getApplication()).get("credit.avatar.show", "0"), "1")) {
            this.avatarView.setVisibility(0);
            LocalProfile profile = LoginChecker.getProfile(this);
            if (profile == null) {
                this.avatarView.setImageResource(R.drawable.headphoto);
                return;
            }
            // Loading runs only when an image loader is set. Any exception is swallowed and the
            // view keeps its current image.
            if (AnalyticsHelper.getImageLoader() != null) {
                try {
                    AnalyticsHelper.getImageLoader();
                    ImageLoader.loadImage(this, this.avatarView, profile.pictureUrl, getResources().getDrawable(R.drawable.headphoto));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Expects FrameLayout params. When logged in, the top margin becomes minus 72 dp in pixels
     * (unit 1 is dip), e.g. -144 px at density 2.0; otherwise it is 0. Setting the same params
     * again makes the view lay out again.
     */
    private void adjustTopMargin(View view) {
        if (this.loggedIn) {
            ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin = -((int) TypedValue.applyDimension(1, 72.0f, getResources().getDisplayMetrics()));
        } else {
            ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin = 0;
        }
        view.setLayoutParams(view.getLayoutParams());
    }

    /**
     * The stored value is read as an expiry time in epoch seconds. For example, with the current
     * time at 1000 and a stored 5000, the notice shows the formatted expiry time.
     */
    final void refreshExpiryNotice() {
        String validTaskType = CreditValueStore.getValidTaskType(this);
        // An empty or missing value hides the notice.
        if (TextUtils.isEmpty(validTaskType)) {
            this.adNoticeView.setVisibility(8);
            return;
        }
        // A value that is not a number throws; the exception is ignored and the notice is left
        // unchanged.
        try {
            long nowSeconds = System.currentTimeMillis() / 1000;
            long expiryTime = Long.valueOf(validTaskType).longValue();
            // An expiry already passed returns without touching visibility, so the notice keeps
            // whatever state it had.
            if (expiryTime <= nowSeconds) {
                return;
            }
            long endTime;
            long startTime;
            long serverTime = CreditValueStore.getLongValue(this, "key_server_time");
            if (nowSeconds - serverTime > 86400) {
                endTime = expiryTime;
                startTime = nowSeconds;
            } else {
                endTime = expiryTime;
                startTime = serverTime;
            }
            // Remaining days; the result is not used
            Math.rint((((float) (endTime - startTime)) * 1.0f) / ((float) 86400));
            this.adNoticeView.setVisibility(0);
            this.adNoticeView.setText(String.format(Locale.US, getResources().getString(R.string.credit_no_ad_expired), new Object[]{CreditUtils.formatDateTime(expiryTime)}));
            // Tapping the notice hides it until a later refresh shows it again.
            this.adNoticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    adNoticeView.setVisibility(8);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Both values are read here and used later by initViews.
        this.showType = intent.getIntExtra("show_type", 2);
        this.loggedIn = LoginChecker.isLoggedIn(this);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        this.titleBar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        this.titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (LoginChecker.isLoggedIn(CreditCenterActivity.this)) {
                    // Signed-in users open the profile screen through an intent action built from
                    // the package name; everyone else goes to the login screen.
                    ViewFinder.startActivitySafely(CreditCenterActivity.this, new Intent(CreditCenterActivity.this.getPackageName() + ".ellalor.account.profile"), true);
                } else {
                    BaseLoginActivity.launch(CreditCenterActivity.this);
                }
            }
        });
        this.unloginNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "CD_click_login");
                    bundle.putString("from_source_s", "unLoginNotice");
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().logEvent(67262581, bundle);
                }
                Bundle loginExtras = new Bundle();
                loginExtras.putString("from_source_s", "points_center");
                String flagKey = "flag_s";
                int userType = 1;
                // The login extras tag the user as "red_envelope_user" when BnUtils.isBnEnabled
                // returns true, otherwise as "points_user".
                if (BnUtils.isBnEnabled(CreditCenterActivity.this)) {
                    userType = 2;
                }
                loginExtras.putString(flagKey, userType != 1 ? "red_envelope_user" : "points_user");
                BaseLoginActivity.launch(CreditCenterActivity.this, loginExtras);
            }
        });
    }

    @Override
    public final String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two register calls in onCreate.
        EllalorAccountReceiver.unregister(this, this.accountReceiver);
        CreditDynamicReceiver.unregister(this, this.pointsReceiver);
    }
}
