/*
 * Base for parsed feedback server responses: it keeps the raw response text, either as given or as
 * the JSON object's string form, and leaves the success check to each subclass.
 */
package com.selvivo.browser.feedback.model;

import android.content.Context;

import org.json.JSONObject;

public abstract class FeedbackBaseResult implements IFeedbackResult {
    /**
     * Code that subclasses compare against their parsed error code to decide success.
     */
    protected static final String SUCC_CODE = "0";

    protected String result;
    protected JSONObject mJSONObject;
    protected Context mContext;

    public FeedbackBaseResult(String response) {
        result = response;
    }

    public FeedbackBaseResult(Context context, JSONObject jSONObject) {
        mContext = context;
        mJSONObject = jSONObject;
        if (mJSONObject != null) {
            result = mJSONObject.toString();
        }
    }

    public String getResult() {
        return result;
    }

    @Override
    public abstract boolean isSuccess();
}
