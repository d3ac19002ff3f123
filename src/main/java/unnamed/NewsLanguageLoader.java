package unnamed;

import android.content.Context;

import com.content.incubator.news.requests.bean.NewsLanguageBean;

import java.util.List;

/**
 * Loads the news language menu for the language settings screen. requestLanguages asks the
 * listener to show its loading state, and the listener then requests the channels (with the menu)
 * through dataManager; NewsLanguageLoaderCallback reports the outcome back to the listener.
 */
public final class NewsLanguageLoader {
    public interface Listener {
        void showLanguages(List<NewsLanguageBean> languages);

        void showError();

        void showLoading();
    }

    public final Context context;
    public Listener listener;
    public NewsDataManager dataManager;
    public NewsChannel channel;

    public NewsLanguageLoader(Context context) {
        this.context = context;
    }

    public void requestLanguages() {
        if (listener != null) {
            listener.showLoading();
        }
    }
}
