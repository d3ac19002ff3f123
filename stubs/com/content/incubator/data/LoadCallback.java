package com.content.incubator.data;

/**
 * Stand-in for the content (news) SDK's request callback: one of the two methods is called on the
 * main thread when a request ends.
 */
public interface LoadCallback<T> {
    void success(LoadResult<T> result);

    void failure(LoadResult<T> result);
}
