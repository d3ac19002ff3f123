package org.dions.zurich;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the own-app offer SDK's cached offer list. */
public class AdvertisingProfile {
    public List<App> appList = new ArrayList<App>();
    /** When the list stops being fresh, in ms since the epoch. */
    public long expireTime;

    public boolean isExpired() {
        return System.currentTimeMillis() >= expireTime;
    }

    /** One offered app. */
    public static class App {
        public String packageName;
        public String title;
        public String iconUrl;
        public String clickUrl;
    }
}
