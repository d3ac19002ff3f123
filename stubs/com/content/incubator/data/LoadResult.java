package com.content.incubator.data;

/**
 * Stand-in for the content (news) SDK's request result: the parsed reply, or why there is none.
 */
public final class LoadResult<T> {
    public T data;
    public String message;
}
