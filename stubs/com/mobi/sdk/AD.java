// Stand-in for the Altamob SDK (com.mobi.sdk): loads nothing, reports no fill.
package com.mobi.sdk;

public class AD {
    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getAdAction() {
        return null;
    }

    public String getIcon_url() {
        return null;
    }

    public String getCover_url() {
        return null;
    }

    public String getRating() {
        return null;
    }
}
