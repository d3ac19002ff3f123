/*
 * Warms Glide's cache with card icon images so they are ready before cards are drawn. preload
 * reads the stored card ids and looks up each id above 500 in CustomCardCache. It takes icon URLs
 * from the card's own iconPath and bigIconPath, or, when the card's callback supplies a JSON
 * array, from each element's "icon" and "bigicon" keys. DownloadStatePrefs keeps a state per URL
 * that acts as a latch: 0 means not fetched, 1 means queued, 2 means done. Only URLs at 0 are
 * queued, and the Glide callbacks move them to 2 on success or back to 0 on failure.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardIconPreloader {

    /**
     * One log tag is shared by every message in this class.
     */
    private static final String TAG = "cgc";

    /**
     * Glide requests are started on the main thread here, so every load is posted through this
     * main-looper handler even when preload itself runs on another thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True while a pass is queuing loads. It is volatile so that isIdle on another thread sees the
     * latest value without taking the class lock that preload holds.
     */
    private static volatile boolean preloading = false;

    /**
     * Synchronized on the class, so two passes never queue at the same time. Calling it repeatedly
     * is cheap because URLs whose state is already 1 or 2 are skipped.
     */
    public static synchronized void preload(final Context context) {

        Log.d(TAG, "====开始预下载卡片icon=====");
        preloading = true;

        // The ids are read from CardIdStore right after this call, so the load has to come first.
        CardIdStore.load(context);

        List<Integer> list = CardIdStore.getCardIds();
        // A null list ends the pass early, and the flag is cleared first so that isIdle does not
        // stay false.
        if (list == null) {
            preloading = false;
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            int cardId = list.get(i);

            // Ids of 500 and below are skipped; only higher ids are looked up in CustomCardCache.
            if (cardId <= 500) {
                continue;
            }

            final CardManager.CardInfo info = CustomCardCache.getInfo(cardId);
            // Without cached info or a callback there is no source of URLs for the card, so it is
            // skipped.
            if (info == null || info.callback == null) {
                continue;
            }

            // Cards with layout type 3 get no icon fetch at all.
            if (info.layoutType == 3) {
                continue;
            }

            // The callback's JSON decides the branch. When it is null or empty, the card's own two
            // paths are used; otherwise each element of the array carries its own URLs.
            String cardsJsonStr = info.callback.getCardsJson();

            if (TextUtils.isEmpty(cardsJsonStr)) {

                if (!TextUtils.isEmpty(info.iconPath)) {
                    // The state is read with a default of 0, so a URL never seen before counts as
                    // not fetched. Setting it to 1 before posting makes a later pass, or another
                    // card with the same URL, skip it while the load is pending. For example, two
                    // cards sharing one icon URL cause one download.
                    if (DownloadStatePrefs.getState(context, info.iconPath, 0) == 0) {
                        DownloadStatePrefs.setState(context, info.iconPath, 1);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {


                                // The load goes into a SimpleTarget that has no view, so the image
                                // only lands in Glide's caches and the drawable itself is not
                                // used.
                                Glide.with(context)
                                        .load(info.iconPath)
                                        .into(new SimpleTarget<GlideDrawable>() {
                                            @Override
                                            public void onLoadFailed(Exception e, Drawable drawable) {
                                                super.onLoadFailed(e, drawable);
                                                Log.d(TAG, "image download failed =2= "
                                                        + info.iconPath);
                                                //如下载失败，则0, 1表示正在下载中
                                                DownloadStatePrefs.setState(context, info.iconPath, 0);
                                            }

                                            @Override
                                            public void onResourceReady(GlideDrawable resouce, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                // State 2 makes every later pass skip this URL for
                                                // good.
                                                DownloadStatePrefs.setState(context, info.iconPath, 2);
                                                Log.d(TAG, "image download success =2= "
                                                        + info.iconPath);
                                            }
                                        });
                            }
                        });
                    }
                }

                // Same latch as for the small icon, keyed by the big icon path.
                if (!TextUtils.isEmpty(info.bigIconPath)) {
                    if (DownloadStatePrefs.getState(context, info.bigIconPath, 0) == 0) {
                        DownloadStatePrefs.setState(context, info.bigIconPath, 1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                Glide.with(context)
                                        .load(info.bigIconPath)
                                        .into(new SimpleTarget<GlideDrawable>() {
                                            @Override
                                            public void onLoadFailed(Exception e, Drawable drawable) {
                                                super.onLoadFailed(e, drawable);
                                                Log.d(TAG, "big image download failed =2= "
                                                        + info.bigIconPath);
                                                //如下载失败，则0, 1表示正在下载中
                                                DownloadStatePrefs.setState(context, info.bigIconPath, 0);
                                            }

                                            @Override
                                            public void onResourceReady(GlideDrawable resouce, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                DownloadStatePrefs.setState(context, info.bigIconPath, 2);
                                                Log.d(TAG, "big image download success =2= "
                                                        + info.bigIconPath);
                                            }
                                        });
                            }
                        });
                    }
                }

            } else {
                JSONArray cardsJson = null;
                try {
                    // A string that is not a JSON array throws JSONException, which is caught
                    // below. Only this card is abandoned; the outer loop goes on with the next id.
                    cardsJson = new JSONArray(cardsJsonStr);
                    if (cardsJson != null && cardsJson.length() > 0) {
                        for (int j = 0; j < cardsJson.length(); j++) {
                            // getJSONObject throws when an element is not an object, which stops
                            // this card's array at that element. Icons from earlier elements stay
                            // queued.
                            JSONObject cardJson = cardsJson.getJSONObject(j);

                            if (cardJson == null) {
                                continue;
                            }

                            // optString defaults to "", so a missing key reads as empty and the
                            // isEmpty checks below skip it.
                            final String iconUrl = cardJson.optString("icon", "");
                            final String bigIconUrl = cardJson.optString("bigicon", "");

                            if (!TextUtils.isEmpty(iconUrl)) {
                                // Same 0/1/2 latch as the card-level icons, keyed by the URL taken
                                // from the JSON.
                                if (DownloadStatePrefs.getState(context, iconUrl, 0) == 0) {
                                    DownloadStatePrefs.setState(context, iconUrl, 1);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "image download == " + iconUrl);

                                            Glide.with(context)
                                                    .load(iconUrl)
                                                    .into(new SimpleTarget<GlideDrawable>() {
                                                        @Override
                                                        public void onLoadFailed(Exception e, Drawable drawable) {
                                                            super.onLoadFailed(e, drawable);
                                                            Log.d(TAG, "image download failed == " + iconUrl);
                                                            //如下载失败，则0, 1表示正在下载中
                                                            DownloadStatePrefs.setState(context, iconUrl, 0);
                                                        }

                                                        @Override
                                                        public void onResourceReady(GlideDrawable resouce, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                            DownloadStatePrefs.setState(context, iconUrl, 2);
                                                            Log.d(TAG, "image download success == " + iconUrl);
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }

                            // The big icon of each element gets its own latch entry, independent
                            // of the small icon's result.
                            if (!TextUtils.isEmpty(bigIconUrl)) {
                                if (DownloadStatePrefs.getState(context, bigIconUrl, 0) == 0) {
                                    DownloadStatePrefs.setState(context, bigIconUrl, 1);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "big image download == " + bigIconUrl);

                                            Glide.with(context)
                                                    .load(bigIconUrl)
                                                    .into(new SimpleTarget<GlideDrawable>() {
                                                        @Override
                                                        public void onLoadFailed(Exception e, Drawable drawable) {
                                                            super.onLoadFailed(e, drawable);
                                                            Log.d(TAG, "big image download failed == " + bigIconUrl);
                                                            //如下载失败，则0, 1表示正在下载中
                                                            DownloadStatePrefs.setState(context, bigIconUrl, 0);
                                                        }

                                                        @Override
                                                        public void onResourceReady(GlideDrawable resouce, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                            DownloadStatePrefs.setState(context, bigIconUrl, 2);
                                                            Log.d(TAG, "big image download success == " + bigIconUrl);
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // The parse error is only printed; nothing is retried until the next preload
                    // call.
                    e.printStackTrace();
                }
            }
        }

        // Cleared once all loads are queued, not when they finish; the posted downloads may still
        // be running.
        preloading = false;
    }

    /**
     * True when no pass is queuing loads. Downloads posted by the last pass can still be in
     * progress.
     */
    public static boolean isIdle() {
        return !preloading;
    }
}
