package com.facebook;

import unnamed.ShareError;

/** Stand-in for the Facebook SDK's result callback, as the project uses it for shares. */
public interface FacebookCallback {
    void onSuccess(Object result);

    void onCancel();

    void onError(ShareError error);
}
