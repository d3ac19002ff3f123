/*
 * A video channel whose category, 301 unless changed, is sent with video list requests.
 */
package unnamed;

/**
 * 主页模块
 * 视频资讯—视频频道类
 */

public abstract class VideoChannel extends ItemInfo {
    public int category = 301;
}
