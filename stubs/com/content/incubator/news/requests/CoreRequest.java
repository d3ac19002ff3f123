package com.content.incubator.news.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.content.incubator.data.LoadCallback;
import com.content.incubator.data.LoadResult;
import com.content.incubator.news.requests.params.ChannelListParams;
import com.content.incubator.news.requests.params.NewsListParam;
import com.content.incubator.news.requests.params.VideoListParam;
import com.content.incubator.news.requests.prop.ContentProp;
import com.content.incubator.news.requests.response.ChannelBean;
import com.content.incubator.news.requests.response.NewListBean;
import com.content.incubator.news.requests.response.VideoBean;
import com.content.incubator.news.requests.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.GsonParser;

/**
 * Stand-in for the content (news) SDK's request client: GETs {news.host}/channel, /list and /video
 * of the news service named in content_config.prop, with the request's parameters plus the news
 * country and language, parses the JSON reply into the response bean, and calls the callback on
 * the main thread: success with the bean, or failure with the reason (network error, HTTP status,
 * unreadable body).
 */
public final class CoreRequest {
    private static CoreRequest instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CoreRequest(Context context) {
        this.context = context;
    }

    public static synchronized CoreRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CoreRequest(context.getApplicationContext());
        }
        return instance;
    }

    public void requestChannel(LoadCallback<ChannelBean> callback, ChannelListParams params) {
        Uri.Builder uri = base("channel").appendQueryParameter("with_menu", params.withMenu());
        request(callback, ChannelBean.class, uri);
    }

    public void requestList(LoadCallback<NewListBean> callback, NewsListParam params) {
        Uri.Builder uri = base("list").appendQueryParameter("channel", String.valueOf(params.channel()))
                .appendQueryParameter("load", String.valueOf(params.load()));
        request(callback, NewListBean.class, lang(uri, params.lang()));
    }

    public void requestVideo(LoadCallback<VideoBean> callback, VideoListParam params) {
        Uri.Builder uri = base("video").appendQueryParameter("category", String.valueOf(params.category()))
                .appendQueryParameter("load", String.valueOf(params.load()));
        request(callback, VideoBean.class, lang(uri, params.lang()));
    }

    private Uri.Builder base(String path) {
        Uri.Builder uri = Uri.parse(ContentProp.getInstance(context).getHost() + "/" + path).buildUpon();
        uri.appendQueryParameter("country", Utils.getNewsCountry());
        return uri;
    }

    /** Without a chosen language the system language is sent. */
    private static Uri.Builder lang(Uri.Builder uri, String lang) {
        return uri.appendQueryParameter("lang", TextUtils.isEmpty(lang) ? Locale.getDefault().getLanguage() : lang);
    }

    private <T> void request(final LoadCallback<T> callback, final Class<T> type, final Uri.Builder uri) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final LoadResult<T> result = new LoadResult<>();
                boolean ok = false;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        result.message = "HTTP " + status;
                    } else {
                        result.data = new GsonParser().fromJson(read(connection.getInputStream()), type);
                        ok = result.data != null;
                        if (!ok) {
                            result.message = "empty reply";
                        }
                    }
                } catch (Exception e) {
                    result.message = String.valueOf(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.success(result);
                        } else {
                            callback.failure(result);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
