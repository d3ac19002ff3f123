/*
 * Adds the channel id that requestNews sends with each news list request.
 */
package unnamed;

/**
 * 主页模块
 * 新闻资讯—新闻频道类
 */

public abstract class NewsChannel extends RequestConfig {
    public int channelId;
}
