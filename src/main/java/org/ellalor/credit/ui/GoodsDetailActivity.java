/*
 * Shows one goods item and lets a logged-in user exchange it for points or money. The item comes
 * from the launching intent or, when that is absent, from a goods_info request by id in loadData.
 * Either path ends in refreshViews, which fills the bound views, derives exchangeTips and decides
 * whether the exchange button is enabled. A click on the button checks login and then shows a
 * confirm dialog whose confirm action runs exchangeGoods. That method posts the buy request and
 * turns its success or failure code into a result page, a dialog or a disabled button. Most
 * dialogs are cached in fields and built once, but messageDialog is rebuilt for each failure that
 * uses it.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.widget.BannerView;
import org.ellalor.credit.widget.Titlebar;

import unnamed.AnalyticsHelper;
import unnamed.BnUtils;
import unnamed.BuyGoodsParser;
import unnamed.CreditApi;
import unnamed.CreditServerApi;
import unnamed.CreditNavigator;
import unnamed.CreditProperties;
import unnamed.CreditUtils;
import unnamed.DialogUtils;
import unnamed.GoodsInfoParser;
import unnamed.HeaderInterceptor;
import unnamed.LoginChecker;
import unnamed.NetRequest;
import unnamed.R;
import unnamed.RequestBodyFactory;
import unnamed.RequestBuilder;
import unnamed.NetRequestCallback;
import unnamed.ViewFinder;

public class GoodsDetailActivity extends BaseCreditActivity {

    /**
     * Null until the intent supplies a model or the goods_info request succeeds; refreshViews and
     * the exchange click both treat null as "nothing to exchange".
     */
    GoodsModel goods;
    CreditExchangeModel exchangeModel;
    /**
     * Written only by refreshViews; the confirm dialog copies this text when it is first built.
     */
    String exchangeTips;
    TextView goodsNameText;
    TextView goodsScoreText;
    TextView goodsSoldText;
    Button exchangeButton;
    TextView goodsIntroText;
    /**
     * Falls back to 0 when the intent has no goods_id; it is only read when goods is null and must
     * be fetched.
     */
    int goodsId;
    BannerView banner;
    /**
     * Built on the first exchange click and reused afterwards, so it keeps the exchangeTips text
     * of that first click.
     */
    Dialog confirmDialog;
    Dialog cardCodeDialog;
    /**
     * Reassigned to a fresh dialog on every 60016 or 60014 failure, unlike the other dialog
     * fields, which are built only while null.
     */
    Dialog messageDialog;
    Dialog notEnoughDialog;
    Titlebar titlebar;
    Dialog limitDialog;
    Dialog exchangeFailedDialog;
    /**
     * Refreshed in onCreate, onRestart and on each exchange click, so tracking and the login
     * branch use the current state.
     */
    boolean isLoggedIn;

    /**
     * Confirm action of confirmDialog: logs the "sure" choice when a tracking handler exists, then
     * starts the buy request for the current goods.
     */
    private View.OnClickListener exchangeClickListener = new View.OnClickListener() {
        @Override public final void onClick(View v) {
            if (CreditApi.Holder.INSTANCE.getTrackingHandler() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_op_goods_exchanged");
                bundle.putString("action_s", "sure");
                CreditApi.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
            }
            exchangeGoods(GoodsDetailActivity.this);
        }
    };

    /**
     * Static, so every callback reaches page state through the activity parameter instead of an
     * outer instance. The request body is built from activity.goods, so it relies on goods being
     * non-null, which the button click guarantees. BuyGoodsParser turns the response into the
     * model passed to onSuccess or the code passed to onFailure, and onStart and onFinish bracket
     * the call with the loading indicator.
     */
    private static void exchangeGoods(final GoodsDetailActivity activity) {
        NetRequest.get(activity).newRequest().url(CreditServerApi.UrlFactory.getBuyUrl(activity))
                .method(17)
                .body(CreditServerApi.RequestFactory.buildBuyGoodsRequest(activity, activity.goods))
                .interceptor(new HeaderInterceptor(activity))
                .parser(new BuyGoodsParser(activity))
                .callback(new NetRequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        CreditExchangeModel exchangeModel = (CreditExchangeModel) result;
                        if (CreditApi.Holder.INSTANCE.getTrackingHandler() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "CD_op_goods_exchanged");
                            bundle.putString("result_code_s", "true");
                            bundle.putString("trigger_s", String.valueOf(activity.goods.goodsId));
                            CreditApi.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                        }
                        // Kept on the activity so resultClickListener can open the result page
                        // later from the card-code dialog.
                        activity.exchangeModel = exchangeModel;
                        // A type of 5 first shows the card-code dialog, whose first button is
                        // resultClickListener; every other type opens the redeem result page at
                        // once.
                        if (exchangeModel.type == 5) {
                            // Built only once; it still opens the latest result because
                            // resultClickListener reads activity.exchangeModel at click time.
                            if (activity.cardCodeDialog == null) {
                                activity.cardCodeDialog =
                                        CreditNavigator.createTipsDialog(activity,
                                                0,
                                                activity.getString(R.string.cd_card_code),
                                                activity.getString(R.string.cd_card_code_tips),
                                                null, false, new View.OnClickListener[] {
                                                        activity.resultClickListener,
                                                        null});
                            }
                            DialogUtils.show(activity.cardCodeDialog);
                        } else {
                            CreditNavigator.openRedeemResult(activity, activity.exchangeModel);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Any code not listed here shows nothing; the user only sees the loading
                        // indicator go away.
                        switch (code) {
                            case 60001:// 积分不足
                                if (CreditApi.Holder.INSTANCE.getTrackingHandler() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name_s", "CD_op_goods_exchanged");
                                    bundle.putString("category_s", "not_enough");
                                    bundle.putString("result_code_s", "false");
                                    bundle.putString("trigger_s", String.valueOf(activity.goods.goodsId));
                                    CreditApi.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                                }
                                // The hand-built tips dialog appears only when int config 21 is
                                // -1; in every case the broadcast below is still sent for this
                                // code.
                                if (CreditApi.Holder.INSTANCE.getIntConfig(21) == -1) {
                                    if (activity.notEnoughDialog == null) {
                                        CreditProperties properties = CreditProperties.getInstance(activity);
                                        boolean isCompleted = true;
                                        CreditTaskModel task = CreditTaskModel.loadTaskById(activity, properties.getRewardTaskId());
                                        // isCompleted stays true only when the reward task exists
                                        // and its completeState is 1; a missing task counts as not
                                        // completed.
                                        if (task == null || task.completeState != 1) {
                                            isCompleted = false;
                                        }
                                        // The dialog is built by hand from a custom layout instead
                                        // of a CreditNavigator helper so it can hold three
                                        // separate actions.
                                        final Dialog dialog = new Dialog(activity, R.style.Dialog_Center);
                                        dialog.setCanceledOnTouchOutside(true);
                                        View goldenCoinsLayout = LayoutInflater.from(activity).inflate(R.layout
                                                .cd_not_enough_dialog_tips, null);
                                        TextView watchVideoTv = (TextView) goldenCoinsLayout.findViewById(R.id.dialog_tips_watch_video_tv);
                                        // the video reward is only offered while its task is not completed
                                        if (isCompleted) {
                                            goldenCoinsLayout.findViewById(R.id.dialog_tips_watch_video_layout).setVisibility(View.GONE);
                                        }
                                        int score = CreditProperties.getInstance(activity).getGoodsRewardPoints();
                                        // The reward points from CreditProperties are formatted
                                        // into the string resource, e.g. 50 becomes that text with
                                        // 50 filled in.
                                        watchVideoTv.setText(activity.getString(R.string.cd_few_points_free, score));
                                        goldenCoinsLayout.findViewById(R.id.dialog_tips_sure_tv).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtils.dismiss(dialog);
                                                // The confirm action closes the dialog and opens the
                                                // credit center with type 3.
                                                CreditNavigator.openCreditCenterWithType(activity, 3);
                                            }
                                        });
                                        watchVideoTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtils.dismiss(dialog);
                                            }
                                        });
                                        goldenCoinsLayout.findViewById(R.id.dialog_tips_cancel_tv).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtils.dismiss(dialog);
                                            }
                                        });
                                        dialog.setContentView(goldenCoinsLayout);
                                        // Cached, so the task state and reward points are read
                                        // only when the dialog is first built; later failures
                                        // reuse that content.
                                        activity.notEnoughDialog = dialog;
                                    }
                                    DialogUtils.show(activity.notEnoughDialog);
                                }
                                // Sent for every 60001 failure, even when the dialog above is
                                // skipped by the config check.
                                CreditDynamicReceiver.sendAction(activity.getApplicationContext(), 1);
                                break;
                            case 60016:
                                activity.messageDialog = CreditNavigator.showDefaultTipsDialog(activity,
                                        activity.getString(R.string.credit_exchanged_tips_title),
                                        activity.getString(R.string.cd_goods_sold_out),
                                        null, new View.OnClickListener[]{
                                                null,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Closing the tips dialog through its second button
                                                        // also closes the goods page.
                                                        activity.finish();
                                                    }
                                                }
                                        });
                                DialogUtils.show(activity.messageDialog);
                                break;
                            case 60014:
                                activity.messageDialog = CreditNavigator.showDefaultTipsDialog(activity,
                                        activity.getString(R.string.credit_exchanged_tips_title),
                                        activity.getString(R.string.cd_card_total_limit),
                                        null, new View.OnClickListener[]{
                                                null,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        activity.finish();
                                                    }
                                                }
                                        });
                                DialogUtils.show(activity.messageDialog);
                                break;
                            case 60002:
                                // This code reports to analytics and greys out and disables the
                                // button instead of showing a dialog, so no further exchange can
                                // be tried on this page.
                                AnalyticsHelper.getInstance().report(activity.getApplicationContext(), -4116, activity.getString(R.string.goods_detail_not_enough));
                                activity.exchangeButton.setEnabled(false);
                                activity.exchangeButton.setBackgroundResource(R.drawable.credit_bg_grey_conners);
                                break;
                            case 60015:
                                // Built once; its second button finishes the page.
                                if (activity.limitDialog == null) {
                                    activity.limitDialog = CreditNavigator.showDefaultTipsDialog(activity,
                                            activity.getString(R.string.credit_exchanged_tips_title),
                                            activity.getString(R.string.cd_card_every_user_limit),
                                            null, new View.OnClickListener[]{null, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    activity.finish();
                                                }
                                            }});

                                }
                                DialogUtils.show(activity.limitDialog);
                                break;
                            case 60003:
                                // Built once; its second button opens the channel invite page and
                                // leaves this page open.
                                if (activity.exchangeFailedDialog == null) {
                                    activity.exchangeFailedDialog = CreditNavigator.showDefaultTipsDialog(activity,
                                            activity.getString(R.string.credit_exchanged_tips_title),
                                            activity.getString(R.string.credit_exchanged_failed_boon),
                                            activity.getString(R.string.credit_invite_earn_boon), new View
                                                    .OnClickListener[]{null, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    CreditNavigator.openChannelInvite(activity, null);
                                                }
                                            }});
                                }
                                DialogUtils.show(activity.exchangeFailedDialog);
                                break;
                        }
                    }

                    @Override
                    public void onStart() {
                        activity.showLoading("", true);
                    }

                    @Override
                    public void onFinish() {
                        activity.hideLoading();
                    }
                }).build().execute();

    }

    @Override
    protected void loadData() {
        super.loadData();
        // A model handed over by the intent is shown at once; only when none was given is it
        // requested by goodsId.
        if (goods == null) {
            RequestBuilder request = NetRequest.get(this).newRequest()
                    .url(CreditProperties.getInstance(this).getCreditHost().concat("shop/goods_info")).method(17);
            RequestBodyFactory.ParamsBuilder params = new RequestBodyFactory.ParamsBuilder();
            // Common request parameters are added first, then goods_id as a decimal string, e.g. 0
            // when the intent had none.
            ViewFinder.addCommonParams(this, params);
            params.add("goods_id", String.valueOf(goodsId));
            request.body(params.build())
                    .interceptor(new HeaderInterceptor(this))
                    .parser(new GoodsInfoParser(this))
                    .callback(new NetRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            GoodsModel model = (GoodsModel) data;
                            // The fetched model replaces the null field before refreshViews, so
                            // the views and button reflect the server data.
                            goods = model;
                            refreshViews();
                        }

                        @Override
                        public void onFailure(int state, String message) {
                            // goods stays null here and refreshViews is not called; only the
                            // server message is shown.
                            Toast.makeText(GoodsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart() {
                            GoodsDetailActivity.this.showLoading("", true);
                        }

                        @Override
                        public void onFinish() {
                            GoodsDetailActivity.this.hideLoading();
                        }
                    }).build().execute();
            // Returning here keeps refreshViews from running before the request answers; the
            // success callback calls it instead.
            return;
        }
        refreshViews();
    }

    /**
     * Writes into the views bound in bindViews, so it must not run before them.
     */
    void refreshViews() {
        // With no model the button shows the laid-down text and cannot be pressed.
        if (goods == null) {
            exchangeButton.setEnabled(false);
            exchangeButton.setBackgroundResource(R.drawable.credit_bg_grey_conners);
            exchangeButton.setText(R.string.goods_detail_laid_down);
            return;
        } else {
            // The banner keeps its previous content when the model has no image list.
            if (goods.imgs != null) {
                banner.setDatas(goods.imgs);
            }
            goodsNameText.setText(goods.name);
            goodsScoreText.setText(CreditUtils.formatScore(goods.currency, goods.boon, goods.cashSymbol, goods.credit));
            goodsSoldText.setText(String.format(Locale.US, getString(R.string.credit_good_sold_num), goods.sold));
            // desc is rendered as HTML, so markup in it is shown as formatting rather than as
            // text.
            goodsIntroText.setText(Html.fromHtml(goods.desc));

            // A zero cash price gives a points-only prompt built from credit; otherwise the prompt
            // shows the price formatted by formatMoney with its cash symbol and boon.
            if (CreditUtils.isZero(goods.currency)) {
                exchangeTips = String.format(Locale.US, getString(R.string.credit_exchanged_content), goods.credit);
            } else {
                exchangeTips = String.format(Locale.US, getString(R.string.credit_exchanged_dialog_content), CreditUtils.formatMoney(goods.currency, goods.cashSymbol, goods.boon));// 现金交易提示
            }

            // Status 1 wins over stock: the item cannot be exchanged even when units remain.
            if (goods.status == 1) {// 已下架
                exchangeButton.setEnabled(false);
                exchangeButton.setBackgroundResource(R.drawable.credit_bg_grey_conners);
                exchangeButton.setText(R.string.goods_detail_laid_down);
            } else {
                // Enabled only with stock left and complete at or below zero; e.g. left 3 and
                // complete 0 enables it, while left 0, or complete 1, shows sold out. The enabled
                // branch leaves the background and text from the layout.
                if (goods.left > 0 && goods.complete <= 0) {
                    exchangeButton.setEnabled(true);
                } else {
                    exchangeButton.setEnabled(false);
                    exchangeButton.setBackgroundResource(R.drawable.credit_bg_grey_conners);
                    exchangeButton.setText(R.string.cd_sold_out);
                }
            }
        }
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // Null when the caller passed only an id; loadData then fetches the model.
        goods = intent.getParcelableExtra("goods_model");
        goodsId = intent.getIntExtra("goods_id", 0);

    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // bindListeners uses titlebar and exchangeButton, so this binding has to happen before it.
        titlebar = (Titlebar) ViewFinder.findView(this, R.id.credit_title_bar);
        banner = (BannerView) ViewFinder.findView(this, R.id.goods_img_banner);
        goodsNameText = (TextView) ViewFinder.findView(this, R.id.good_name_tv);
        goodsScoreText = (TextView) ViewFinder.findView(this, R.id.good_score_tv);
        goodsSoldText = (TextView) ViewFinder.findView(this, R.id.good_sold_tv);
        goodsIntroText = (TextView) ViewFinder.findView(this, R.id.goods_introduce_tv);
        exchangeButton = (Button) ViewFinder.findView(this, R.id.exchanged_btn);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        titlebar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.this.finish();
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a model is available, which also protects exchangeGoods
                // from a null goods.
                if (goods == null) return;
                isLoggedIn = LoginChecker.isLoggedIn(GoodsDetailActivity.this);

                if (CreditApi.Holder.INSTANCE.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "CD_click_goods_exchanged");
                    bundle.putString("from_source_s", "goods_detail_page");
                    bundle.putString("to_destination_s", isLoggedIn ? "confirm_dialog" : "login_page");
                    bundle.putString("flag_s", isLoggedIn ? "login" : "unLogin");
                    CreditApi.Holder.INSTANCE.getTrackingHandler().track(67262581, bundle);
                }
                // A user who is not logged in is sent to the login screen with a flag taken from
                // BnUtils, and no confirm dialog is shown; onRestart picks up the new login state
                // afterwards.
                if (!isLoggedIn) {
                    Bundle arguments = new Bundle();
                    arguments.putString("from_source_s", "good_redeem");
                    arguments.putString("flag_s", BnUtils.isBnEnabled(GoodsDetailActivity.this) ? "red_envelope_user" : "points_user");
                    BaseLoginActivity.startLogin(GoodsDetailActivity.this, arguments);
                    return;
                }
                if (confirmDialog == null) {
                    confirmDialog = CreditNavigator.showDefaultTipsDialog(GoodsDetailActivity.this,
                            getString(R.string.credit_exchanged_tips_title),
                            exchangeTips, getString(R.string.default_sure),
                            exchangeClickListener, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (CreditApi.Holder.INSTANCE.getTrackingHandler() != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name_s", "CD_op_goods_exchanged");
                                        bundle.putString("action_s", "cancel");
                                        CreditApi.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                                    }
                                }
                            });
                }
                DialogUtils.show(confirmDialog);
            }
        });
    }

    /**
     * Attached to the card-code dialog; it does nothing until a successful exchange has stored
     * exchangeModel.
     */
    View.OnClickListener resultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (exchangeModel == null) return;
            CreditNavigator.openRedeemResult(GoodsDetailActivity.this, exchangeModel);
        }
    };

    @Override
    public String getPageName() {
        // The page name is the simple class name, e.g. "GoodsDetailActivity".
        return getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_goods_detail);
        // Read once here for the page-view event; later code refreshes it before use.
        isLoggedIn = LoginChecker.isLoggedIn(this);
        if (CreditApi.Holder.INSTANCE.getTrackingHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_goods_page");
            bundle.putString("flag_s", isLoggedIn ? "login" : "unLogin");
            CreditApi.Holder.INSTANCE.getTrackingHandler().track(67240565, bundle);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-read when the page comes back to the foreground, e.g. after returning from the login
        // screen.
        isLoggedIn = LoginChecker.isLoggedIn(this);
    }
}
