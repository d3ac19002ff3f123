/*
 * Turns a feedback submission response JSON into an error code, message and log id and, on
 * success, a feedback id, interval time and stage time. Only the Context/JSONObject constructor
 * parses. The String constructor stores the raw text alone, so errCode stays null and isSuccess is
 * false.
 */
package com.selvivo.browser.feedback.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPushResult extends FeedbackBaseResult {
    public static final String TAG = "FeedbackPushResult";
    public static final boolean DEBUG = false;

    private String errCode;
    private String errMsg;
    private String logId;
    /**
     * These three stay 0 unless the response succeeded and carried a complete data block.
     */
    private int feedbackId;
    private int interval;
    private int stageTime;

    public FeedbackPushResult(String response) {
        super(response);
    }

    public FeedbackPushResult(Context context, JSONObject jSONObject) {
        super(context, jSONObject);
        parseData(jSONObject);
    }

    @Override
    public boolean isSuccess() {
        return SUCC_CODE.equals(errCode);
    }

    private void parseData(JSONObject jSONObject) {
        // A missing key or wrong type throws JSONException, which is swallowed; fields already
        // read keep their values and the rest stay at null or 0.
        try {
            errCode = jSONObject.getString("error_code");
            errMsg = jSONObject.getString("error_msg");
            logId = jSONObject.getString("log_id");
            // errCode is set first because isSuccess reads it; for example, error_code "1" skips
            // the data block entirely, leaving feedbackId, interval and stageTime at 0.
            if (isSuccess()) {
                if (jSONObject.has("data")) {
                    JSONObject dataObj = jSONObject.getJSONObject("data");
                    if (dataObj != null) {
                        feedbackId = dataObj.getInt("feedback_id");
                        interval = dataObj.getInt("interval_time");
                        stageTime = dataObj.getInt("stage_time");
                    }
                }
            }
        } catch (JSONException e) {
            // do nothing
        }
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getLogId() {
        return logId;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public int getInterval() {
        return interval;
    }

    public int getStageTime() {
        return stageTime;
    }

    @Override
    public String toString() {
        return "FeedbackPushResult{" +
                "errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", logId='" + logId + '\'' +
                ", feedbackId=" + feedbackId +
                ", interval=" + interval +
                ", stageTime=" + stageTime +
                '}';
    }
}
