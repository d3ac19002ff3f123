package com.selvivo.browser;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ResourceIds;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void manifestAndResourcesLoadWithTheIdsTheCodeWrites() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.millionaire.aries", app.getPackageName());
        assertEquals(ResourceIds.IdRes.ad_banner, R.id.ad_banner);
        assertEquals("ad_banner", app.getResources().getResourceEntryName(2131296335));
        assertEquals(app.getString(R.string.app_name), app.getString(2131166229));
    }
}
