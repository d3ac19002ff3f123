/*
 * Builds and runs the consent guide panel that lists data modules for the user to accept or
 * ignore, in one of two UI plans chosen by GdprPermissions.isConsentPlanTwo. The constructor
 * inflates rootView and fills moduleItems: module rows plus a trailing warning row in plan one, or
 * three fixed text rows plus the warning in plan two. It then binds views and sets texts, sizes
 * and visibility for the active plan. Clicks and selection changes flow through onClick,
 * setAllSelected and a shared per-item listener, which keep the select-all checkbox and each
 * module's consent flag in step. dismiss() closes whichever host window is set and undoes the
 * EventBus and WallpaperHelper registrations.
 */
package com.taldario.consent.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;

import com.selvivo.browser.R;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ConsentModule;
import unnamed.DimensionUtils;
import unnamed.EventMessage;
import unnamed.GdprPermissions;
import unnamed.GradientFactory;
import unnamed.ModuleAdapter;
import unnamed.WallpaperHelper;

/**
 * 隐私内容指引的Popup，包括两种版本的UI
 */
public class LockerConsentGuidePopupWindow implements View.OnClickListener, WallpaperHelper.Callback {

    /**
     * context is the caller's Context and is used for inflation; appContext is used for resources,
     * sizes and GdprPermissions calls.
     */
    public Context context;
    public Context appContext;
    public View rootView;

    // 内容弹层
    public Dialog dialog;
    /**
     * Neither host is assigned in this class; dismiss() closes each one only if it is set and
     * showing.
     */
    public PopupWindow popupWindow;
    // 顶部标题文字
    private TextView titleView;
    // 顶部描述文字
    private TextView descView;
    // 选择全部Layout
    private LinearLayout selectAllLayout;
    // 是否选中授权
    private CheckBox selectAllCheckBox;
    // 可选模块的集合
    public RecyclerView moduleRecyclerView;
    // 可选模块的Adapter
    public ModuleAdapter adapter;
    // 第二波中的知道按钮点击View
    private TextView tipOkView;
    // 第二波中的关闭按钮点击View
    private View tipCloseView;
    // 弹层中的按钮Layout
    private View operationView;
    // 弹层中的分割线Layout
    private View operationDividerView;
    // 弹层中 忽略Button
    private View ignoreButton;
    // 弹层中 授权确定Button
    private View acceptButton;
    // 总数据源
    public List<ConsentModule> moduleItems;
    // 外部数据源
    private ExposedDataWrapper exposedData;
    // 展示尺寸
    public int screenWidth;
    /**
     * Read once in the constructor; screenWidth sets the panel width in bindViews.
     */
    public int screenHeight;
    // 墙纸管理器
    private WallpaperHelper consentManager;

    /**
     * initModules must run before bindViews, because bindViews reads exposedData and walks
     * moduleItems to set the select-all state.
     */
    @SuppressLint("InflateParams")
    public LockerConsentGuidePopupWindow(Context context, ExposedDataWrapper exposedData) {
        this.context = context;
        this.appContext = context.getApplicationContext();

        this.screenWidth = DimensionUtils.getScreenWidth(this.appContext);
        this.screenHeight = DimensionUtils.getScreenHeight(this.appContext);

        // 初始化布局
        this.rootView = LayoutInflater.from(context).inflate(R.layout.sl_popup_consent_guide, null);

        initModules(exposedData);
        bindViews(this.rootView);

        // Only plan one calls EventBus.getDefault().register(this). dismiss() makes the matching
        // unregister call behind the same plan check, so the two checks must stay in step.
        if (!GdprPermissions.isConsentPlanTwo(this.appContext)) {
            EventBus.getDefault().register(this);
         } else {
            GdprPermissions.requestDefaultFeatures(this.appContext);
        }
    }

    /**
     * Never leaves moduleItems null, so later loops can iterate it. In plan one with no modules
     * the list stays empty and the early return skips the warning row; in every other case the
     * warning row is appended last.
     */
    private void initModules(final ExposedDataWrapper exposedData) {
        this.exposedData = exposedData;

        if (!GdprPermissions.isConsentPlanTwo(this.appContext)) {
            ArrayList<GdprModule> modules = exposedData == null ? null : exposedData.getModuleList();
            if (modules == null || modules.size() == 0) {
                this.moduleItems = new ArrayList<>();
                return;
            }

            this.moduleItems = new ArrayList<>(modules.size());

            // All module items share this one listener. Unchecking any item clears select-all at
            // once. Checking an item sets select-all only when every item passing isDefaultState
            // is consented: with two such items, accepting the first while the second is still
            // unconsented leaves select-all unchecked.
            ConsentModule.ConsentListener listener = new ConsentModule.ConsentListener() {
                @Override
                public void onConsentChanged(boolean isAccepted) {
                    if (!isAccepted) {
                        selectAllCheckBox.setChecked(false);

                        return;
                    }

                    boolean checked = true;
                    for (ConsentModule itemRef : moduleItems) {
                        if (itemRef.isDefaultState() && !itemRef.consented) {
                            checked = false;
                            break;
                        }
                    }

                    if (checked) {
                        selectAllCheckBox.setChecked(true);
                    }
                }
            };

            for (GdprModule moduleRef : modules) {
                ConsentModule item = new ConsentModule(moduleRef);
                // Module rows start with state 0 and carry the shared listener; the plan-two text
                // rows use state 2 and the warning row uses state 1.
                item.state = 0;
                item.listener = listener;

                this.moduleItems.add(item);
            }
        } else {
            ArrayList<ConsentModule> modules = new ArrayList<>();

            // 第二波添加个段描述文案
            ConsentModule itemSecond;

            // Text-only rows: they have no GdprModule behind them and hold only a display string
            // in moduleName.
            itemSecond = new ConsentModule(null);
            itemSecond.state = 2;
            itemSecond.moduleName = this.appContext.getResources().getString(R.string.sl_consent_one_plan_second);
            modules.add(itemSecond);

            itemSecond = new ConsentModule(null);
            itemSecond.state = 2;
            itemSecond.moduleName = this.appContext.getResources().getString(R.string.sl_consent_two_plan_second);
            modules.add(itemSecond);

            itemSecond = new ConsentModule(null);
            itemSecond.state = 2;
            itemSecond.moduleName = this.appContext.getResources().getString(R.string.sl_consent_three_plan_second);
            modules.add(itemSecond);

            this.moduleItems = modules;
        }

        // 添加个警告文字义项列表
        ConsentModule warnItem = new ConsentModule(null);
        warnItem.state = 1;
        if (GdprPermissions.isConsentPlanTwo(this.appContext)) {
            warnItem.moduleName = this.appContext.getResources().getString(R.string.sl_consent_warn_agree_plan_second);
        } else {
            warnItem.moduleName = this.appContext.getResources().getString(R.string.sl_consent_warn_agree);
        }

        this.moduleItems.add(warnItem);
    }

    /**
     * 全选情况下，各种状态下的全选未选
     */
    private void setAllSelected(boolean selected) {
        // Applies selected to every non-null item that passes isDefaultState, then refreshes the
        // adapter so the rows redraw; onClick sets the checkbox itself before calling this.
        if (this.moduleItems == null || this.moduleItems.size() == 0) {
            return;
        }

        for (ConsentModule itemRef : this.moduleItems) {
            if (itemRef == null) {
                continue;
            }

            // 仅对默认状态操作
            if (itemRef.isDefaultState()) {
                itemRef.setConsented(selected, true);
            }
        }

        // adapter is not assigned in this class; while it is null the items still change, but
        // nothing is redrawn.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定所有View
     */
    private void bindViews(View parent) {
        // Every lookup goes through rootView, not the parent argument; the constructor passes
        // rootView, so both refer to the same tree.
        this.titleView = (TextView) this.rootView.findViewById(R.id.tv_consent_feature_title);
        this.descView = (TextView) this.rootView.findViewById(R.id.tv_consent_feature_desc);
        this.moduleRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.rcv_modules);

        this.selectAllLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_select_all);
        this.selectAllCheckBox = (CheckBox) this.rootView.findViewById(R.id.cb_consent_select_all);

        this.tipOkView = (TextView) this.rootView.findViewById(R.id.tv_tip_ok);
        this.tipCloseView = this.rootView.findViewById(R.id.iv_tip_close);
        this.operationView = this.rootView.findViewById(R.id.operation_view);
        this.operationDividerView = this.rootView.findViewById(R.id.operation_divide);
        this.ignoreButton = this.rootView.findViewById(R.id.btn_consent_ignore);
        this.acceptButton = this.rootView.findViewById(R.id.btn_consent_accept);

        // 控制UI
        this.selectAllLayout.setOnClickListener(this);
        // ll_consent_guide gets a listener that does nothing in onClick, so taps on the panel are
        // consumed there and never reach root_view, which dismisses in plan one.
        parent.findViewById(R.id.ll_consent_guide).setOnClickListener(this);
        parent.findViewById(R.id.btn_consent_ignore).setOnClickListener(this);
        parent.findViewById(R.id.btn_consent_accept).setOnClickListener(this);

        RelativeLayout layout = (RelativeLayout) this.rootView.findViewById(R.id.ll_consent_guide);
        // Measures descView at an exact 302dp width with an effectively unbounded height ((1 <<
        // 30) - 1 is the largest size a MeasureSpec holds), then adds its measured height to a
        // fixed 364dp. The width is the screen width minus 24dp; on a 1080px screen at density 3
        // that is 1080 - 72 = 1008px.
        descView.measure(View.MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(appContext, 302.0F), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
        int width = screenWidth - DimensionUtils.dpToPx(appContext, 24.0F);
        int height = DimensionUtils.dpToPx(appContext, 364.0F) + descView.getMeasuredHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(params);

        // 控制recycler view 的layout
        this.moduleRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.appContext);
        this.moduleRecyclerView.setLayoutManager(layoutManager);

        // 墙纸切换的管理器
        consentManager = WallpaperHelper.getInstance(appContext);
        consentManager.register(this, getClass().hashCode());
        consentManager.start();

        if (!GdprPermissions.isConsentPlanTwo(this.appContext)) {
            this.titleView.setText(this.exposedData.getTitle());
            this.descView.setText(this.exposedData.getSubTitle());
            this.tipCloseView.setVisibility(View.GONE);
            this.tipOkView.setVisibility(View.GONE);
            this.ignoreButton.setVisibility(View.VISIBLE);
            this.acceptButton.setVisibility(View.VISIBLE);
            this.operationDividerView.setVisibility(View.VISIBLE);
            // 展示多选框
            boolean consentedAll = true, disable = true;
            for (ConsentModule itemRef : this.moduleItems) {
                // 当前item不可勾选时 disable 为true
                boolean itemDisable = itemRef.module == null || !itemRef.isDefaultState() || itemRef.module.isNecessary();
                disable = disable && itemDisable;
                consentedAll = consentedAll && (itemDisable || itemRef.consented);

                if (disable == false && consentedAll == false) {
                    break;
                }
            }
            this.selectAllCheckBox.setChecked(consentedAll);
            this.selectAllLayout.setVisibility(disable ? View.GONE : View.VISIBLE);

            // Only plan one lets a tap on the backdrop dismiss; plan two closes through the tip OK
            // or close views.
            this.rootView.findViewById(R.id.root_view).setOnClickListener(this);
        } else {
            // Plan two uses fixed resource texts, hides select-all with INVISIBLE so it still
            // takes space, and swaps the ignore and accept buttons for the tip views.
            this.titleView.setText(this.appContext.getString(R.string.sl_consent_feature_title_plan_second));
            this.descView.setText(this.appContext.getString(R.string.sl_consent_feature_desc_plan_second));
            this.tipCloseView.setVisibility(View.VISIBLE);
            this.tipOkView.setVisibility(View.VISIBLE);
            this.selectAllLayout.setVisibility(View.INVISIBLE);
            this.operationDividerView.setVisibility(View.GONE);
            this.ignoreButton.setVisibility(View.GONE);
            this.acceptButton.setVisibility(View.GONE);

            this.tipOkView.setOnClickListener(this);
            this.tipCloseView.setOnClickListener(this);
        }
    }

    /**
     * Initial loads are ignored; only onWallpaperChanged sets the background.
     */
    @Override
    public void onWallpaperLoaded(Drawable wallpaper) {

    }

    @Override
    public void onWallpaperChanged(Drawable wallpaper) {
        // A ColorDrawable wallpaper is replaced by a two-colour gradient, set as a new instance
        // from its constant state when one exists. Any other non-null wallpaper is cast to
        // BitmapDrawable and used directly, unless its bitmap is recycled, in which case the same
        // gradient is used instead. A null wallpaper leaves the background unchanged.
        Drawable drawable = null;

        if (wallpaper instanceof ColorDrawable) {
            drawable = GradientFactory.createGradient(Color.parseColor("#12394E"), Color.parseColor("#141515"));

            rootView.setBackgroundDrawable(drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable);
        } else if (wallpaper != null) {
            drawable = wallpaper;
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (bitmap != null && bitmap.isRecycled()) {
                drawable = GradientFactory.createGradient(Color.parseColor("#12394E"), Color.parseColor("#141515"));
            }

            rootView.setBackgroundDrawable(drawable);
        }

        // An alpha of 232 out of 255 lets about 9% of what lies beneath show through.
        rootView.getBackground().setAlpha(232);
    }

    @Override
    public void onClick(View view) {
        // Tip OK, tip close, ignore and the plan-one backdrop only dismiss; accept is the only
        // click that writes consent.
        int id = view.getId();
        if (id == R.id.tv_tip_ok || id == R.id.iv_tip_close) {
            dismiss();
        } else if (id == R.id.ll_consent_guide) {
            // 点击内容区域不做处理
        } else if (id == R.id.ll_select_all) {
            // Toggles from the checkbox's current state, then pushes the new value to every
            // default-state item through setAllSelected.
            boolean checked = !selectAllCheckBox.isChecked();
            selectAllCheckBox.setChecked(checked);

            setAllSelected(checked);
        } else if (id == R.id.btn_consent_ignore || id == R.id.root_view) {
            dismiss();
        } else if (id == R.id.btn_consent_accept) {
            // Consent is read from adapter.modules, not moduleItems; without an adapter the accept
            // tap does nothing.
            if (this.adapter == null) {
                return;
            }

            // 收集已勾选的模块
            List<String> moduleIds = new ArrayList<>();
            if (this.adapter.modules != null && this.adapter.modules.size() != 0) {
                for (ConsentModule itemRef : this.adapter.modules) {
                    if (itemRef != null && itemRef.isDefaultState() && itemRef.consented) {
                        moduleIds.add(itemRef.module.getModuleId());
                    }
                }
            }
            // With nothing selected, the panel stays open and shows a reconfirm toast; otherwise
            // all selected ids are authorized in one call and the panel closes.
            if (moduleIds.size() == 0) {
                Toast.makeText(this.appContext, R.string.sl_consent_toast_reconfirm, Toast.LENGTH_SHORT).show();
                return;
            }

            GdprPermissions.authorizeModules(this.appContext, moduleIds.toArray(new String[moduleIds.size()]));

            dismiss();
        }
    }

    /**
     * Releases both registrations made during construction (EventBus and WallpaperHelper) and
     * closes whichever host is showing.
     */
    public final void dismiss() {
        // 仅在非第二波时注册过事件
        if (!GdprPermissions.isConsentPlanTwo(this.appContext)) {
            EventBus.getDefault().unregister(this);
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (this.consentManager != null) {
            this.consentManager.unregister(getClass().hashCode());
        }
    }

    /**
     * Delivered on the main thread; an event whose id is 13 or 390 closes the panel, and any other
     * id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(EventMessage event) {
        if (event == null) {
            return;
        }

        int type = event.id;
        switch (type) {
            case 13:
            case 390:
                dismiss();
                break;
        }
    }
}
