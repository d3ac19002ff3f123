/*
 * Listens to the news data manager for a NewsLanguageLoader and forwards only the language
 * outcomes. Loaded languages go to showLanguages, while an empty menu and an error both end in
 * showError. Callbacks about news, categories, videos and empty loads do nothing. The listener is
 * read from the loader on each call, so it can be set or cleared after this callback is
 * registered.
 */
package unnamed;

import com.content.incubator.news.requests.bean.Catesbean;
import com.content.incubator.news.requests.bean.NewsLanguageBean;
import com.content.incubator.news.requests.bean.NewsListBaseBean;
import com.content.incubator.news.requests.bean.NewsVideoBean;

import java.util.List;

/**
 * Hands a language menu request's outcome to the loader's listener: the menu, or an error when
 * the menu is empty or the channels could not be had.
 */
public final class NewsLanguageLoaderCallback implements NewsDataManager.NewsDataListener {
    private final NewsLanguageLoader loader;

    public NewsLanguageLoaderCallback(NewsLanguageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLanguagesLoaded(List<NewsLanguageBean> languageBeans, List<ChannelItem> channels) {
        // The channel list is dropped; only the languages reach the listener.
        if (loader.listener != null) {
            loader.listener.showLanguages(languageBeans);
        }
    }

    @Override
    public void onLanguageEmpty() {
        // An empty menu is handled as an error without a message.
        onError(null);
    }

    @Override
    public void onError(String message) {
        if (loader.listener != null) {
            loader.listener.showError();
        }
    }

    @Override
    public void onNewsLoaded(List<NewsListBaseBean> primaryList, List<NewsListBaseBean> secondaryList, int pageIndex, boolean hasMoreData) {
    }

    @Override
    public void onCategoriesLoaded(List<Catesbean> categories) {
    }

    @Override
    public void onLoadEmpty() {
    }

    @Override
    public void onVideoLoaded(List<NewsVideoBean> videos) {
    }
}
