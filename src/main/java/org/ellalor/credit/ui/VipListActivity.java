/*
 * Shows the VIP redemption page. For a logged-in user it first asks the server for VIP status and
 * loads a grid of VIP goods only if no goods info comes back. A logged-out user sees the list from
 * GoodsModel.getVipGoods, or one fetched from the server when that is null. The user selects goods
 * in the adapter, taps the redeem text and confirms in a dialog; exchangeClickListener then posts
 * the purchase, and its success dialog recreates the activity. handleIntent sets the controller
 * and login flag, initViews sets the views, and initData and the listeners use both.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import java.util.List;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.entity.VipModel;
import org.ellalor.credit.widget.Titlebar;

import unnamed.AnalyticsHelper;
import unnamed.BuyGoodsParser;
import unnamed.CreditConfig;
import unnamed.CreditController;
import unnamed.CreditNavigator;
import unnamed.CreditServerApi;
import unnamed.CreditUtils;
import unnamed.DialogUtils;
import unnamed.GoodsListParser;
import unnamed.HeaderInterceptor;
import unnamed.LoginChecker;
import unnamed.NetRequest;
import unnamed.NetRequestCallback;
import unnamed.RedeemSuccessDialog;
import unnamed.ResponseHeaderHandler;
import unnamed.ViewFinder;
import unnamed.VipGoodsAdapter;

public class VipListActivity extends BaseCreditActivity{

    private Titlebar titlebar;
    private RecyclerView recyclerView;
    private TextView redeemTv;
    /**
     * Shared by the status and goods requests: shown in their onStart, hidden in onFinish, and
     * also hidden by showGoods.
     */
    View progressBar;
    private String defaultPointsText;
    /**
     * Holds the current VIP status and is made visible only when the status result carries goods
     * info.
     */
    View vipResultLayout;
    private View vipListLayout;
    TextView vipTimeNumTv, vipNoticeTv, startTimeTv, deadlineTv;


    /**
     * Created in handleIntent; provides loadVipInfo and the context that loadVipGoods uses for
     * every part of its request.
     */
    CreditController presenter;
    /**
     * Success dialog built on the first successful purchase and shown again on later successes.
     */
    RedeemSuccessDialog vipDialog;
    Dialog confirmDialog;

    /**
     * Not-enough-credit tips dialog, likewise built once and reused.
     */
    Dialog exchangedDialog;

    VipGoodsAdapter adapter;
    List<GoodsModel> goodsList;
    int columnWidth;
    /**
     * Assigned only in handleIntent from LoginChecker; it chooses between the status request and
     * the plain goods list, and between purchase and login on confirm.
     */
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_credit_vip);
        if (CreditConfig.Holder.INSTANCE.getNotificationListener() != null) {
            Bundle eventParams = new Bundle();
            eventParams.putString("name_s", "CD_vip_page");
            // isLogin has no other assignment, so it is still false here unless handleIntent has
            // already run during super.onCreate.
            eventParams.putString("flag_s", isLogin ? "login" : "unLogin");
            CreditConfig.Holder.INSTANCE.getNotificationListener().logEvent(67240565, eventParams);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // The status views are looked up only on this path, so they stay null for logged-out
        // users.
        if (isLogin) {
            vipTimeNumTv = (TextView) ViewFinder.findView(this, R.id.vip_time_num_tv);
            startTimeTv = (TextView) ViewFinder.findView(this, R.id.start_time_tv);
            deadlineTv = (TextView) ViewFinder.findView(this, R.id.deadline_tv);
            vipNoticeTv = (TextView) ViewFinder.findView(this, R.id.vip_notice_tv);
            presenter.loadVipInfo(new NetRequestCallback() {

                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(Object result) {
                    VipModel vipModel = (VipModel) result;
                    // A status with goodsInfo means the user already holds VIP. The month count
                    // from its validity fills both the number and the notice, and returning skips
                    // the goods list.
                    if (vipModel != null && vipModel.goodsInfo != null) {//获取vip状态成功
                        vipResultLayout.setVisibility(View.VISIBLE);
                        int months=CreditUtils.toMonths(vipModel.goodsInfo.validity);
                        vipTimeNumTv.setText(String.valueOf(months));
                        vipNoticeTv.setText(getString(R.string.vip_notice, months));
                        startTimeTv.setText(getString(R.string.vip_start_time, CreditUtils.formatDateTime(vipModel.startTime)));
                        deadlineTv.setText(getString(R.string.vip_deadline, CreditUtils.formatDateTime(vipModel.endTime)));
                        return;
                    }
                    // A null result or missing goodsInfo means the user has no VIP yet, so the
                    // purchasable goods are fetched instead.
                    loadVipGoods();

                }

                @Override
                public void onFailure(int code, String message) {
                    // On failure the error is only reported, and neither the status layout nor the
                    // goods layout is made visible.
                    if (AnalyticsHelper.getErrorHandler() != null) {
                        AnalyticsHelper.getErrorHandler().handleError(getApplicationContext(), -4113, message);
                    }
                }

                @Override
                public void onFinish() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // An empty but non-null list still goes to showGoods and gives an empty grid; only
            // null triggers the fetch.
            goodsList = GoodsModel.getVipGoods(this);
            if (goodsList != null) {
                showGoods(goodsList);
            } else {
                loadVipGoods();
            }

        }


    }

    /**
     * Builds and runs the goods-list request, casts the parsed result to List<GoodsModel> and
     * hands it to showGoods.
     */
    void loadVipGoods() {
        CreditController controller = presenter;
        NetRequest.with(controller.context)
                .newBuilder().url(CreditServerApi.UrlFactory.getVipGoodsUrl(controller.context)).method(17)
                .body(CreditServerApi.RequestFactory.buildVipGoodsParams(controller.context))
                .interceptor(new HeaderInterceptor(controller.context))
                .responseHandler(new ResponseHeaderHandler(controller.context))
                .parser(new GoodsListParser(controller.context, true))
                .callback(new NetRequestCallback() {

                    @Override
                    public void onSuccess(Object list) {
                        List<GoodsModel> goodsList = (List<GoodsModel>) list;
                        showGoods(goodsList);
                        vipListLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStart() {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (AnalyticsHelper.getErrorHandler() != null) {
                            AnalyticsHelper.getErrorHandler().handleError(getApplicationContext(), -4113, message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        progressBar.setVisibility(View.GONE);
                    }
                }).build().execute();
    }

    /**
     * Replaces the stored list and creates a new adapter on each call, so any selection held by
     * the previous adapter is dropped. It hides the spinner itself because the cached-list path
     * never starts a request.
     */
    private void showGoods(List<GoodsModel> goodsList) {
        progressBar.setVisibility(View.GONE);
        vipListLayout.setVisibility(View.VISIBLE);
        this.goodsList = goodsList;
        adapter = new VipGoodsAdapter(this, goodsList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // initData and the click listeners read both of these values.
        presenter = new CreditController(this);
        isLogin = LoginChecker.isLogin(this);

    }

    @Override
    protected void initViews() {
        super.initViews();
        titlebar = (Titlebar) ViewFinder.findView(this, R.id.credit_title_bar);

        recyclerView = (RecyclerView) ViewFinder.findView(this, R.id.vip_recyclerviews);
        redeemTv = (TextView) ViewFinder.findView(this, R.id.redeem_tv);
        progressBar = ViewFinder.findView(this, R.id.progress_bar);
        vipResultLayout = ViewFinder.findView(this, R.id.vip_result_layout);
        vipListLayout = ViewFinder.findView(this, R.id.vip_list_layout);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);

        // At 1080 px width and density 3, 12dp is 36 px, so columnWidth = (1080 - 72) / 2 = 504 px
        // after the int cast.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 屏幕宽度减去左右各12dp边距后的一半
        columnWidth = (int) ((dm.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, dm) * 2.0f) / 2.0f);
        defaultPointsText = getString(R.string.default_points);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        titlebar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A tap does nothing until goods are shown and one is selected. It only opens the
        // confirmation; the purchase runs from exchangeClickListener.
        redeemTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                final GoodsModel model = adapter.getSelectedGoods();
                if (model == null) {
                    return;
                }
                int months = CreditUtils.toMonths(model.validity);
                // The message shows the month count from the selected goods' validity. The price
                // is credit followed by defaultPointsText, so credit 300 shows "300" and then that
                // string. Confirm runs exchangeClickListener; cancel only logs the cancel action.
                confirmDialog = CreditNavigator.showTipsDialog(VipListActivity.this, R.layout.cd_dialog_vip_confirm, null,
                        getString(R.string.to_redeem_few_month_ad_free, months),
                        model.credit + defaultPointsText, exchangeClickListener, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CreditConfig.Holder.INSTANCE.getNotificationListener() != null) {
                                    Bundle eventParams = new Bundle();
                                    eventParams.putString("name_s", "CD_op_vip_exchanged");
                                    eventParams.putString("action_s", "cancel");
                                    CreditConfig.Holder.INSTANCE.getNotificationListener().logEvent(67244405, eventParams);
                                }

                            }
                        });
                DialogUtils.show(confirmDialog);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Button action of the not-enough-credit dialog, which opens the credit center with type 3.
     */
    View.OnClickListener getCreditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CreditNavigator.openCreditCenterWithType(VipListActivity.this, 3);
        }
    };

    /**
     * A logged-out user is sent to login. A logged-in user has the confirmation logged and, if a
     * selection still exists, the purchase for it posted and parsed by BuyGoodsParser.
     */
    private View.OnClickListener exchangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLogin) {
                if (CreditConfig.Holder.INSTANCE.getNotificationListener() != null) {
                    Bundle eventParams = new Bundle();
                    eventParams.putString("name_s", "CD_op_vip_exchanged");
                    eventParams.putString("action_s", "sure");
                    CreditConfig.Holder.INSTANCE.getNotificationListener().logEvent(67244405, eventParams);
                }
                if (adapter != null) {
                    // The selection is read again at confirm time rather than carried over from
                    // the redeem tap.
                    final GoodsModel model = adapter.getSelectedGoods();
                    if (model != null) {
                        NetRequest.with(VipListActivity.this)
                                .newBuilder().url(CreditServerApi.UrlFactory.getBuyGoodsUrl(VipListActivity.this)).method(17).body(CreditServerApi.RequestFactory.buildBuyGoodsParams(VipListActivity.this, model))
                                .interceptor(new HeaderInterceptor(VipListActivity.this))
                                .parser(new BuyGoodsParser(VipListActivity.this))
                                .callback(new NetRequestCallback() {
                                    @Override
                                    public void onStart() {
                                        showLoading("", true);
                                    }

                                    @Override
                                    public void onFinish() {
                                        hideLoading();
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if (CreditConfig.Holder.INSTANCE.getNotificationListener() != null) {
                                            Bundle eventParams = new Bundle();
                                            eventParams.putString("name_s", "CD_op_vip_exchanged");
                                            eventParams.putString("result_code_s", "true");
                                            CreditConfig.Holder.INSTANCE.getNotificationListener().logEvent(67244405, eventParams);
                                        }

                                        // The dialog is built with the model of the first
                                        // successful purchase. Its button dismisses it and
                                        // recreates the activity, so the page is built again from
                                        // scratch.
                                        if (vipDialog == null) {
                                            vipDialog = new RedeemSuccessDialog(VipListActivity.this, model, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    vipDialog.dismiss();
                                                    recreate();
                                                }
                                            });
                                        }
                                        DialogUtils.show(vipDialog);
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                        // Only failure code 60001 gets a response, logged under
                                        // category not_enough. For any other code the user sees
                                        // nothing beyond hideLoading in onFinish.
                                        if (code == 60001) {
                                            if (CreditConfig.Holder.INSTANCE.getNotificationListener() != null) {
                                                Bundle eventParams = new Bundle();
                                                eventParams.putString("name_s", "CD_op_vip_exchanged");
                                                eventParams.putString("category_s", "not_enough");
                                                eventParams.putString("result_code_s", "false");
                                                CreditConfig.Holder.INSTANCE.getNotificationListener().logEvent(67244405, eventParams);
                                            }
                                            // The tips dialog appears only when getActionType(21)
                                            // returns -1, but notifyCreditNotEnough is sent in
                                            // both cases.
                                            if (CreditConfig.Holder.INSTANCE.getActionType(21) == -1) {
                                                if (exchangedDialog == null) {
                                                    exchangedDialog = CreditNavigator.showDefaultTipsDialog(
                                                            VipListActivity.this,
                                                            getString(R.string.credit_exchanged_tips_title),
                                                            getString(R.string.credit_exchanged_faile),
                                                            getString(R.string.get_credit_score), getCreditListener);
                                                }
                                                DialogUtils.show(exchangedDialog);
                                            }
                                            CreditDynamicReceiver.notifyCreditNotEnough(getApplicationContext(), 1);
                                        }
                                    }
                                }).build().execute();

                    }
                }

            } else {
                BaseLoginActivity.startLogin(VipListActivity.this);
            }


        }
    };
}
