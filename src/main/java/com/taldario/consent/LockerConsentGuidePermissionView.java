/*
 * A FrameLayout for use from XML that, as soon as it is built, inflates the consent guide
 * permission layout with the passed Context and adds the result as a child.
 */
package com.taldario.consent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;

public class LockerConsentGuidePermissionView extends FrameLayout {

    private Context context;

    public LockerConsentGuidePermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        View view = View.inflate(this.context, R.layout.locker_consent_guide_permission_layout, null);
        addView(view);
    }
}
