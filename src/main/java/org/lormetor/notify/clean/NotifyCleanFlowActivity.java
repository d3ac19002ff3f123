/*
 * Shows the result feed after a notification clean, rendered by FlowAdapter in a RecyclerView: the
 * freed-memory item first, then a cached native ad if there is one, up to two action cards in
 * random order, a footer, and possibly one extra ad at a random position. onCreate builds the list
 * once. If no native ad is cached, it requests one, and loadListener later inserts it at index 1
 * and lifts the back barrier. Card clicks call into the shared NotifyCanceller.cleanListener and
 * then remove their own card. Back navigation, by the on-screen view or the system key, passes
 * through checkBackBarrier, which can hold the user here for a configured interval unless an ad
 * was shown.
 */
package org.lormetor.notify.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AdItem;
import unnamed.AdLoadListener;
import unnamed.CleanConsentPrefs;
import unnamed.CleanListener;
import unnamed.ExtraAdManager;
import unnamed.FlowAdapter;
import unnamed.FlowItemDecoration;
import unnamed.FooterItem;
import unnamed.FuncCard;
import unnamed.InterstitialAd;
import unnamed.InterstitialAdManager;
import unnamed.LockerAnalytics;
import unnamed.MemoryItem;
import unnamed.NativeAdItem;
import unnamed.NativeAdManager;
import unnamed.NotifyCanceller;
import unnamed.StarkNativeAd;

public class NotifyCleanFlowActivity extends Activity {
    /**
     * Freed byte count passed in the total_free_memory extra; it stays 0 when there is no intent
     * or the extra is absent.
     */
    private long totalFreeMemory = 0;
    Context appContext;
    FlowAdapter adapter;
    /**
     * True when onCreate found a cached native ad or an extra ad; it seeds skipBackBarrier.
     */
    private boolean hasCleanResult;
    private RecyclerView recyclerView;
    /**
     * When true, checkBackBarrier lets back through at once even if the barrier switch is on; it
     * is set from hasCleanResult at the end of onCreate and again when a late native ad arrives.
     */
    private boolean skipBackBarrier;
    /**
     * Start of the back-barrier interval, taken once the feed is fully built.
     */
    private long openedAtMillis;
    private AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(StarkNativeAd ad) {

            // Activity已关闭时不再处理回调
            if (isFinishing()) {
                return;
            }

            // 检查Android版本，防止未定义的异常
            if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                return;
            }

            // adapter is only assigned near the end of onCreate, so an ad delivered before that
            // point is dropped.
            if (adapter == null || ad == null) {
                return;
            }

            // 把广告插入到列表的第二项
            NativeAdItem adItem = new NativeAdItem();
            adItem.nativeAd = ad;

            FlowAdapter adapter = NotifyCleanFlowActivity.this.adapter;
            if (adapter.items != null && adapter.items.size() > 0) {
                // Index 1 puts the ad directly under the memory item, the same slot a cached ad
                // takes in onCreate; an empty list is left untouched.
                adapter.items.add(1, adItem);
                adapter.notifyDataSetChanged();
            }

            // Once an ad is on screen, back is no longer delayed.
            skipBackBarrier = true;
        }

        @Override
        public void onAdFailed() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notify_clean_flow);
        inflowItemsView = findViewById(R.id.clean_notify_inflow_items);

        this.appContext = this.getApplicationContext();

        recyclerView = (RecyclerView) findViewById(R.id.clean_flow_recyclerView);

        Intent intent = getIntent();
        if (intent != null) {
            totalFreeMemory = intent.getLongExtra("total_free_memory", 0);
        }

        // An interstitial already held by the manager is shown on entry; when none is ready the
        // screen opens without it.
        InterstitialAd interstitialAd
                = InterstitialAdManager.getInstance(this.appContext).getInterstitialAd();
        if (interstitialAd != null) {
            interstitialAd.show();
        }

        TextView appNameText = (TextView) findViewById(R.id.clean_app_name);

        Context context = this.appContext;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        appNameText.setText(context.getPackageManager().getApplicationLabel(applicationInfo));

        List<Object> items = new ArrayList<>();
        List<FuncCard> funcCards = new ArrayList<>();

        // The memory item is always index 0, and the ad offsets computed below rely on that.
        MemoryItem memoryItem = new MemoryItem();
        memoryItem.totalFreeMemory = totalFreeMemory;
        items.add(memoryItem);

        StarkNativeAd nativeAd = NativeAdManager.getInstance(appContext).getNativeAd();
        // A cached ad goes straight to index 1; otherwise a load is started, and loadListener
        // inserts the ad at index 1 when it arrives.
        if (nativeAd != null) {
            NativeAdItem nativeAdItem = new NativeAdItem();
            nativeAdItem.nativeAd = nativeAd;
            items.add(nativeAdItem);
        } else {
            // 预拉取广告
            NativeAdManager.getInstance(getApplicationContext()).loadNativeAd(
                    "M-NotiCleaner-S-0013",
                    loadListener);
        }

        final FuncCard callCard;
        {
            // The call card is offered only while a clean listener exists and reports the call
            // feature as not yet handled.
            final CleanListener cleanListener = NotifyCanceller.cleanListener;
            if (cleanListener != null && !cleanListener.isCallHandled()) {
                callCard = new FuncCard();
                callCard.backgroundColor = context.getResources().getColor(R.color.clean_func_card_bg_blue);
                callCard.iconRes = R.drawable.clean_icon_call;
                callCard.title = context.getResources().getString(R.string.clean_func_card_call_title);
                callCard.summary = context.getResources().getString(R.string.clean_func_card_calll_summary);
                callCard.buttonText = context.getResources().getString(R.string.clean_func_card_lock_button);
                callCard.buttonBgColor = context.getResources().getColor(R.color.clean_func_card_button_bg_blue);
                callCard.hillBgColor = context.getResources().getColor(R.color.clean_func_card_hill_bg_blue);
            } else {
                callCard = null;
            }
        }
        if (callCard != null) {
            callCard.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CleanListener cleanListener = NotifyCanceller.cleanListener;
                    if (cleanListener != null) {
                        cleanListener.onCallClick();
                    }

                    // The card removes itself after one tap, so it cannot be triggered twice from
                    // this screen.
                    adapter.removeItem(callCard);
                    Toast.makeText(
                            appContext,
                            getResources().getText(R.string.clean_func_card_success),
                            Toast.LENGTH_SHORT)
                            .show();

                    LockerAnalytics.logEvent("NotifyClean", "nc_call_reminder_gdc", "nc_result_ui");
                }
            };
            funcCards.add(callCard);
        }

        final FuncCard lockCard;
        {
            final CleanListener cleanListener = NotifyCanceller.cleanListener;
            // Same rule as the call card, keyed on the lock feature instead.
            if (cleanListener != null && !cleanListener.isLockHandled()) {
                lockCard = new FuncCard();
                lockCard.backgroundColor = context.getResources().getColor(R.color.clean_func_card_bg_green);
                lockCard.iconRes = R.drawable.clean_icon_lockscreen;
                lockCard.title = context.getResources().getString(R.string.clean_func_card_lock_title);
                lockCard.summary = context.getResources().getString(R.string.clean_func_card_lock_summary);
                lockCard.buttonBgColor = context.getResources().getColor(R.color.clean_func_card_button_bg_green);
                lockCard.hillBgColor = context.getResources().getColor(R.color.clean_func_card_hill_bg_green);
                lockCard.buttonText = context.getResources().getString(R.string.clean_func_card_lock_button);
            } else {
                lockCard = null;
            }
        }
        if (lockCard != null) {
            lockCard.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CleanListener cleanListener = NotifyCanceller.cleanListener;
                    if (cleanListener != null) {
                        cleanListener.onLockClick();
                    }

                    adapter.removeItem(lockCard);
                    Toast.makeText(
                            appContext,
                            getResources().getText(R.string.clean_func_card_success),
                            Toast.LENGTH_SHORT)
                            .show();

                    LockerAnalytics.logEvent("NotifyClean", "nc_smart_locker_gdc", "nc_result_ui");
                }
            };
            funcCards.add(lockCard);
        }

        // 为两个卡片随机排序
        Random random = new Random();
        int count = funcCards.size();
        // Each pass picks one remaining card at random, appends it and removes it from funcCards,
        // so with two cards each order is equally likely; the count is taken first because
        // funcCards shrinks inside the loop.
        for (int i = 0; i < count; i++) {
            int randomPos = random.nextInt(funcCards.size());
            items.add(funcCards.get(randomPos));
            funcCards.remove(randomPos);
        }

        items.add(new FooterItem());

        // 广告插入逻辑

        // 原生广告尚未加载：加载完成后会插入到第二项
        boolean itemsBeginsWithNativeAd = (nativeAd == null) && (items.size() > 1);

        StarkNativeAd extraAd = ExtraAdManager.getInstance(appContext).getNativeAd();

        // The extra ad goes to a random index from adSpacing up to the slot before the footer.
        // Example with no cached ad and two cards: the items are memory, card, card, footer (size
        // 4), so adSpacing is 2, insertBound is 2, and the ad lands at index 2 or 3. With a cached
        // ad and two cards (size 5), adSpacing is 3, insertBound is 2, and the index is 3 or 4.
        if (extraAd != null && (items.size() > 2 || itemsBeginsWithNativeAd)) {
            // 可以进行穿插
            int adSpacing = 3;
            int insertBound;

            // 原生广告尚未加载时从第三项开始穿插，否则从第四项开始
            if (itemsBeginsWithNativeAd) {
                adSpacing = 2;
                insertBound = items.size() - 2;
            } else {
                insertBound = items.size() - 3;
            }

            int randomPos = 0;
            // When insertBound is 0, for example a cached ad and no cards (size 3), the index is
            // adSpacing itself, which equals the list size, so the ad is appended after the
            // footer.
            if (insertBound > 0) {
                // 要穿插在[adSpacing, bound+adSpacing)区间之间
                randomPos = random.nextInt(insertBound);

            } else if (insertBound == 0) {
                // 只能出现在adSpacing上
                randomPos = 0;
            }

            AdItem extraAdItem = new AdItem();
            extraAdItem.nativeAd = extraAd;
            items.add(randomPos + adSpacing, extraAdItem);
        }


        // Any ad present at build time exempts the screen from the back barrier.
        hasCleanResult = (nativeAd != null) || (extraAd != null);

        // Assigning the field here is what lets loadListener and the card clicks reach the list.
        adapter = new FlowAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new FlowItemDecoration(appContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        View backView = findViewById(R.id.clean_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 检查返回限制
                if (!checkBackBarrier()) {
                    return;
                }

                LockerAnalytics.logEvent("NotifyClean", "nc_back_btn", "nc_result_ui");
                // When a clean listener exists, its result activity is started before closing; any
                // launch failure is swallowed and the screen still finishes.
                try {
                    if (NotifyCanceller.cleanListener != null) {
                        startActivity(new Intent(NotifyCleanFlowActivity.this,
                                NotifyCanceller.cleanListener.getResultActivity()));
                    }
                    finish();
                } catch (Exception e) {
                    // 启动失败时忽略
                }
                finish();
            }
        });

        LockerAnalytics.logEvent("NotifyClean", "nc_result_feed");
        // Recorded last so that the barrier interval counts from the moment the feed is ready.
        openedAtMillis = System.currentTimeMillis();
        // 有结果时返回无阻拦
        skipBackBarrier = hasCleanResult;
    }

    @Override
    public void onBackPressed() {
        // The system back key is ignored while the barrier holds, the same as the on-screen back
        // view.
        if (!checkBackBarrier()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放原生广告资源
        NativeAdManager nativeAdManager = NativeAdManager.getInstance(getApplicationContext());
        // The pending loader is detached and destroyed so that a late load cannot call back into
        // this finished screen.
        if (nativeAdManager.loader != null) {
            nativeAdManager.loader.setListener(null);
            nativeAdManager.loader.destroy();
        }
        // The manager's native ad is destroyed only after it was impressed or clicked; an unused
        // ad is left cached in the manager.
        if (nativeAdManager.nativeAd != null
                && (nativeAdManager.nativeAd.isImpressed() || nativeAdManager.nativeAd.isClicked())) {
            nativeAdManager.nativeAd.attachView(null);
            nativeAdManager.nativeAd.setEventListener(null);
            nativeAdManager.nativeAd.destroy();
            nativeAdManager.nativeAd = null;
        }
        // Clears the manager's listener reference, which may point at this activity's
        // loadListener.
        nativeAdManager.loadListener = null;

        ExtraAdManager.getInstance(getApplicationContext()).release();
        InterstitialAdManager.getInstance(appContext).release();
    }

    /**
     * Returns false to swallow a back press. The switch is read from a config key, defaulting to
     * the stored flow.back.barrier.on value (0, off), and only the value 1 enables it. When the
     * barrier is enabled and not skipped, back is allowed once the time since openedAtMillis
     * reaches the configured interval, which defaults to flow.back.barrier.interval or 2000 ms.
     * Example: enabled, no ad, interval 2000, back pressed 1500 ms after opening returns false; at
     * 2000 ms it returns true.
     */
    private boolean checkBackBarrier() {
        // 检查返回限制
        CleanConsentPrefs prefs = CleanConsentPrefs.getInstance(getApplicationContext());
        int defaultOn = prefs.getInt("flow.back.barrier.on", 0);
        boolean isTest = prefs.config.getInt(prefs.context, "oHXk07g", defaultOn) == 1;

        if (!isTest) {
            // 开关关闭时直接返回而不受限制
            return true;
        } else {
            // 开关打开时，检查是否已超过返回间隔
            if (!skipBackBarrier) {
                long delta = System.currentTimeMillis() - openedAtMillis;

                prefs = CleanConsentPrefs.getInstance(getApplicationContext());
                int defaultInterval = prefs.getInt("flow.back.barrier.interval", 2000);
                boolean isInterval = delta >= prefs.config.getInt(prefs.context, "RDNVJR", defaultInterval);

                if (!isInterval) {
                    return false;
                }
            }
        }

        return true;
    }

    private View inflowItemsView;
}
