/*
 * Handles a video-list response for a video tab: it records the request time, then delivers up to
 * the tab's weight of videos and caches the rest. When all videos fit, the video cache file is
 * deleted at once on the calling thread; otherwise the leftover videos are posted to the manager's
 * handler as a video write. An empty or missing list reports nothing to the callback.
 */
package unnamed;

import com.content.incubator.data.LoadCallback;
import com.content.incubator.data.LoadResult;
import com.content.incubator.news.requests.bean.NewsVideoBean;
import com.content.incubator.news.requests.response.VideoBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class VideoListCallback implements LoadCallback<VideoBean> {

        NewsFeedDataManager manager;
        ItemInfo item;
        NewsFeedDataManager.DataCallback callback;

        VideoListCallback(NewsFeedDataManager manager,ItemInfo item,NewsFeedDataManager.DataCallback callback) {
            this.item = item;
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void success(LoadResult<VideoBean> result) {

            // The timestamp is written on every success, before the data is checked.
            HomeNewsPreferences.getInstance(manager.context).writeTimestamp(item.getTitle()+"video_request_time", System.currentTimeMillis());

            if (result.data != null && result.data.getList() != null && result.data.getList().size() > 0) {

                List<NewsVideoBean> list = result.data.getList();

                // The cast requires that this callback is only built for VideoChannel tabs.
                VideoChannel info = (VideoChannel) item;
                int size = list.size();
                int weight = info.getWeight();
                // With 8 videos and weight 8 or more, all are delivered and the cache is emptied;
                // with weight 5, videos 0 to 4 are delivered and 3 are cached.
                if (weight >= size) {
                    callback.onVideos(list, info.priority, 0);

                    File file = NewsFeedDataManager.videoCacheFile(manager.context, info.getTitle());
                    if (file.exists()) {
                        try {
                            FileUtils.delete(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    List<NewsVideoBean> currentList = new ArrayList<>();
                    for (int position=0;position<weight;position++) {
                        currentList.add(list.get(position));
                    }
                    callback.onVideos(currentList, info.priority, 0);
                    // removeAll changes the response list itself, which is then passed to
                    // VideoCacheWrite as the remainder.
                    list.removeAll(currentList);
                    NewsFeedDataManager.VideoCacheWrite videoCacheWrite = manager.new VideoCacheWrite(list, info);
                    if (manager.handler != null) {
                        // Any pending video write, even for another tab, is dropped so only this
                        // remainder is written.
                        manager.handler.removeMessages(4);
                        manager.handler.sendMessage(manager.handler.obtainMessage(4, videoCacheWrite));
                    }
                }
            }
        }

        @Override
        public void failure(LoadResult<VideoBean> result) {
        }

    }
