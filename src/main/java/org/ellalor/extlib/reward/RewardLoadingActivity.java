/*
 * Loads a reward video ad for one of three sources (the intent type 18, 19 or 20, where any other
 * value is treated as 18), shows it, and grants credit when the ad reports a reward. onCreate
 * picks a loader and registers adListener on it. It then either hands an already loaded ad
 * straight to onAdLoaded or starts a new load. The ad's own listener sets three shared flags:
 * shown, watched and reported. reportRewardAndFinish reads those flags when the ad closes or the
 * activity comes back to the front, uploads task 495 at most once per shown ad, and finishes.
 */
package org.ellalor.extlib.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.selvivo.browser.R;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ellalor.account.core.ui.BaseActivity;

import unnamed.AnalyticsEvent;
import unnamed.AppContext;
import unnamed.CreditController;
import unnamed.GameCounter;
import unnamed.GameRewardAdLoader;
import unnamed.GameRewardManager;
import unnamed.GoodsRewardAdLoader;
import unnamed.H5GameHelper;
import unnamed.NativeAdError;
import unnamed.RewardAd;
import unnamed.RewardAdListener;
import unnamed.RewardAdLoader;
import unnamed.TaskDoneListener;
import unnamed.TaskRewardAdLoader;
import unnamed.UserPrefs;
import unnamed.ViewFinder;

/**
 * Loads and shows a reward video ad. Opened from the task list, the goods detail page
 * and H5 games.
 */
public class RewardLoadingActivity extends BaseActivity {
    /**
     * reward ad source
     * 18: task list
     * 19: goods detail
     * 20: h5 game
     */
    private int rewardType = 18;
    /**
     * Defaults to 1 when the extra is missing. For type 20, game 1 is rewarded at once in
     * onRewarded, while any other game is rewarded in onDestroy.
     */
    private int gameId;
    /**
     * Defaults to true. For type 20 it sets the loader's creditMode (true gives -1, false gives 1)
     * and decides whether task 495 is uploaded; other types upload whenever the ad was watched.
     */
    private boolean addCredit;
    /**
     * Set by onRewarded. It gates both the credit upload and the H5 game notice in onDestroy.
     */
    private AtomicBoolean watched;
    /**
     * Keeps task 495 from being uploaded twice for the same shown ad.
     */
    private AtomicBoolean reported;
    private AtomicBoolean shown; // Set when the ad is shown, consumed by reportRewardAndFinish().
    /**
     * Built in onCreate with the event name and source. Each callback adds its own type and result
     * keys and sends through this same object.
     */
    AnalyticsEvent statistics;

    /**
     * Loader for the current reward type
     */
    private RewardAdLoader rewardLoader;

    /**
     * Registered on the loader in onCreate, and also called directly there when the loader already
     * holds an ad.
     */
    RewardAdListener adListener = new RewardAdListener() {
        @Override
        public final void onAdFailed(NativeAdError noAd) {
            // A failed load is logged with result code 0, then the user is told there is no ad and
            // the screen closes.
            statistics.put("type_s", "load").put("result_code_s", "0").send();
            Toast.makeText(getApplicationContext(), R.string.toast_no_reward_ad, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public final void onAdLoaded(final RewardAd ad) {
            statistics.put("type_s", "load").put("result_code_s", "1").send();

            // The load is counted as successful before these checks. An unusable ad finishes
            // the screen without showing anything.
            if (isFinishing() || ad == null || !ad.isReady() || ad.isExpired() || ad.used) {
                finish();
                return;
            }
            // Clears the flags so that state left by an earlier ad cannot trigger a report for
            // this one.
            reported.set(false);
            watched.set(false);
            shown.set(false);
            // Attached before show() so that every callback of this ad reaches the activity.
            ad.listener = new RewardAd.Listener() {
                @Override
                public final void onAdClicked() {
                    statistics.put("type_s", "click").send();
                }

                @Override
                public final void onAdShown() {
                    // reportRewardAndFinish does nothing until this flag is set.
                    shown.set(true);
                    statistics.put("type_s", "show").send();
                    watched.set(false);
                    reported.set(false);
                }

                @Override
                public final void onAdClosed() {
                    reportRewardAndFinish();
                }

                @Override
                public final void onRewarded() {
                    // Records the reward. For game 1 the reward goes to GameRewardManager right
                    // away, and game 1's counter value is saved under "k_f_c_1". Other games are
                    // notified in onDestroy instead.
                    watched.set(true);
                    statistics.put("type_s", "watch").put("result_code_s", "1").send();
                    if (rewardType == 20 && gameId == 1) {
                        GameRewardManager.Holder.INSTANCE.onReward("");
                        UserPrefs.put(RewardLoadingActivity.this, "k_f_c_1",
                                GameCounter.getInstance(RewardLoadingActivity.this).getValue(1));
                    }
                }
            };

            ad.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_reward_loading);

        // Created before any callback can run, including the direct onAdLoaded call further down.
        watched = new AtomicBoolean(false);
        reported = new AtomicBoolean(false);
        shown = new AtomicBoolean(false);
        Intent intent = getIntent();
        if (intent != null) {
            // defaults to the task list type
            rewardType = getIntent().getIntExtra("type", 18);
            // Read only from the intent; the gameId default is 1 and the addCredit default is
            // true.
            gameId = getIntent().getIntExtra("gameId", 1);
            addCredit = getIntent().getBooleanExtra("addCredit", true);
        }

        AnalyticsEvent event = AnalyticsEvent.create();
        event.eventId = 67244405;
        statistics = event.put("name_s", "reward_video_ad");

        // 19 selects the goods loader, 20 the per-game loader, and 18 or any other value the task
        // loader.
        switch (rewardType) {
            case 19:
                rewardLoader = GoodsRewardAdLoader.getInstance(this);
                statistics.put("from_source_s", "goods_detail");
                break;
            case 20:
                // The game loader is fetched per gameId, and its credit mode is set from addCredit
                // before loading.
                rewardLoader = GameRewardAdLoader.getInstance(this, gameId);
                ((GameRewardAdLoader) rewardLoader).creditMode = addCredit
                        ? -1 : 1;
                statistics.put("from_source_s", "h5_game").put("category_s", String.valueOf(gameId));
                break;
            case 18:
            default:
                rewardLoader = TaskRewardAdLoader.getInstance(this);
                statistics.put("from_source_s", "task_list");
                break;
        }

        if (rewardLoader == null) {
            finish();
            return;
        }

        // The contains check stops this listener from being added to the same loader twice.
        if (!rewardLoader.listeners.contains(adListener)) {
            rewardLoader.listeners.add(adListener);
        }

        // An ad loaded earlier is passed to onAdLoaded(), skipping the preload event and a
        // new load.
        if (rewardLoader.getLoadedAd() != null) {
            adListener.onAdLoaded(rewardLoader.getLoadedAd());
            return;
        }

        // The preload event is sent only when a fresh load actually starts.
        statistics.put("type_s", "preload");
        statistics.send();
        rewardLoader.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Games other than 1 are rewarded here. getAndSet clears watched, so the notice fires at
        // most once.
        if (rewardType == 20 && gameId != 1) {
            if (watched.getAndSet(false)) {
                H5GameHelper.Holder.INSTANCE.onAdRewarded(null);
            }
        }
        // Releases the loader and drops the reference so it is not used after destroy.
        if (rewardLoader != null) {
            rewardLoader.destroy();
            rewardLoader = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume comes before any ad is shown, so shown is false and nothing happens.
        // Once the ad screen returns to this activity, the reward is reported and the activity
        // closes.
        reportRewardAndFinish();
    }

    /**
     * Opens the screen for a task-list or goods ad; type 20 should go through the game overload so
     * gameId and addCredit are set.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RewardLoadingActivity.class);
        intent.putExtra("type", type);
        ViewFinder.start(context, intent, false);
    }

    /**
     * Opens the screen for an H5 game ad with type 20.
     */
    public static void start(Context context, int gameId, boolean addCredit) {
        Intent intent = new Intent(context, RewardLoadingActivity.class);
        intent.putExtra("type", 20);
        intent.putExtra("gameId", gameId);
        intent.putExtra("addCredit", addCredit);
        ViewFinder.start(context, intent, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is followed by onResume. Whichever runs first consumes the shown flag, and the
        // other returns early.
        reportRewardAndFinish();
    }

    /**
     * Example: after the ad is shown and rewarded, the first call sees shown true, uploads task
     * 495, sets reported and finishes. A later call finds shown false and returns.
     */
    private void reportRewardAndFinish() {
        // If reward ad isn't shown, return;
        if (!shown.getAndSet(false)) {
            return;
        }
        // Uploads only when the ad was watched and not yet reported. Types 18 and 19 always
        // upload; type 20 uploads only when addCredit is true.
        if (watched.get() && !reported.getAndSet(true)) {
            if (rewardType != 20) {
                CreditController.getInstance(AppContext.context)
                        .uploadTask(495, new TaskDoneListener());
            } else if (addCredit) {
                CreditController.getInstance(AppContext.context)
                        .uploadTask(495, new TaskDoneListener());
            }
        }
        // Closes the screen whether or not a reward was earned.
        finish();
    }
}
