package org.ellalor.activity;

import android.content.Context;
import android.os.Bundle;

import unnamed.EllalorAccountProxy;

/**
 * The default answers to the pages' game calls. A login call opens the login screen of the
 * account set in EllalorWeb; subclasses route some calls elsewhere by the call's parameters.
 */
public class DefJSCallGameImp {

    public void login(Context context, Bundle params) {
        login(context);
    }

    public void login(Context context) {
        EllalorAccountProxy proxy = EllalorWeb.getAccountPluginProxy();
        if (proxy != null) {
            proxy.login(context);
        }
    }
}
