package unnamed;

import com.content.incubator.news.requests.bean.ListBean;

/**
 * One feed row. type picks the view; news serves news and guide rows, extra the refresh toast,
 * adObject the ad row.
 */
public final class NewsFeedItem {

    /**
     * one news item
     */
    public static final int ITEM_TYPE_NEWS = 1;

    /**
     * loading more item
     */
    public static final int ITEM_TYPE_LOAD_MORE = 2;

    /**
     * ad item
     */
    public static final int ITEM_TYPE_AD = 3;

    /**
     * autority guide item
     */
    public static final int ITEM_TYPE_AUTHORITY_GUIDE = 4;

    /**
     * refresh toast item
     */
    public static final int ITEM_TYPE_REFRESH_TOAST = 5;

    /**
     * refresh progress item
     */
    public static final int ITEM_TYPE_REFRESH_PROGRESS = 6;

    /**
     * language recommend item
     */
    public static final int ITEM_TYPE_LANGUAGE_RECOMMEND = 7;

    public int          type;
    public ListBean news;
    public String       extra;
    public StarkNativeAd    adObject;

    /**
     * extra and adObject stay null until set directly.
     */
    public NewsFeedItem(int type, ListBean news) {
        this.type = type;
        this.news = news;
    }

}
