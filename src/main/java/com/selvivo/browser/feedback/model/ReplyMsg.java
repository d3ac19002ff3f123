/*
 * Plain holder for one reply notification: a type code, its text and an optional list of image
 * entries.
 */
package com.selvivo.browser.feedback.model;

import java.util.List;

public class ReplyMsg {
    public int type = 0; // 通知类型
    public String msg; // 通知内容
    public List<String> imgList; // 通知中图片

    /**
     * False for both a null list and an empty one.
     */
    public boolean hasImages() {
        return imgList != null && !imgList.isEmpty();
    }

    @Override
    public String toString() {
        return "ReplyMsg{" +
                "type=" + type +
                ", msg='" + msg + '\'' +
                ", imgList=" + imgList +
                '}';
    }
}
