/*
 * Decides whether the next locker page shows news or video. nextContentType reads enable flags and
 * an "N:M" ratio from LockerConfig. The singleton's two counters carry the rotation state between
 * calls, so each call advances it.
 */
package unnamed;

import android.content.Context;

/**
 * 新闻、视频两种推荐类型页面的轮转逻辑
 */
public class NewsVideoRotator {

    private static NewsVideoRotator instance;

    private Context context;

    /**
     * Consecutive news pages in the current run; zero while a video run is active.
     */
    private int newsCount = 0;

    /**
     * Consecutive video pages in the current run; zero while a news run is active.
     */
    private int videoCount = 0;

    private NewsVideoRotator(Context context) {
        this.context = context;
    }

    public static NewsVideoRotator getInstance(Context context) {
        synchronized (NewsVideoRotator.class) {
            if (instance == null) {
                instance = new NewsVideoRotator(context);
            }
            return instance;
        }
    }

    /**
     * @return 1 for news, 2 for video, -1 if none can be shown
     */
    public final int nextContentType() {
        boolean newsEnabled = LockerConfig.getInstance(context)
                .getInt("news.enable", 1) == 1;
        boolean videoEnabled = LockerConfig.getInstance(context)
                .getInt("video.enable", 1) == 1;
        // With only one type enabled the answer is fixed, and the counters are left alone.
        if (newsEnabled && videoEnabled) {
        } else {
            if (newsEnabled) {
                return 1;
            } else if (videoEnabled) {
                return 2;
            } else {
                return -1;
            }
        }

        String ratio = LockerConfig.getInstance(context).get("news.videos", "1:1");
        String[] vals = null;
        try {
            vals = ratio.split(":");
        } catch (Exception e) {
        }

        if (vals == null || vals.length == 0) {
            return -1;
        }

        // A ratio without a colon makes vals[1] throw and, like a non-numeric part, ends in -1
        // through the catch.
        try {
            int newsQ = Integer.parseInt(vals[0]);
            int videoQ = Integer.parseInt(vals[1]);
            // A zero or negative quota makes every call return -1.
            if (newsQ <= 0 || videoQ <= 0) {
                return -1;
            }

            int res;
            // Trace for 2:1: news, then news again (the count reaches 2), then video (news
            // resets), then news again. This gives news, news, video repeating.
            if (newsCount == 0 && videoCount == 0) {
                res = 1;
                newsCount++;
            } else if (newsCount == 0 && videoCount != 0) {
                if (videoCount < videoQ) {
                    res = 2;
                    videoCount++;
                } else {
                    newsCount++;
                    videoCount = 0;
                    res = 1;
                }
            } else if (newsCount != 0 && videoCount == 0) {
                if (newsCount < newsQ) {
                    newsCount++;
                    res = 1;
                } else {
                    videoCount++;
                    newsCount = 0;
                    res = 2;
                }
            } else {
                // both counters set: falls back to news
                res = 1;
            }

            return res;
        } catch (Exception e) {
            return -1;
        }
    }

}
