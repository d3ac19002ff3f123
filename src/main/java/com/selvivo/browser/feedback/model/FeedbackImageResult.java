/*
 * Parses a feedback image upload response string into its log id, error code, error message and
 * data fields, and reports success when the error code equals the shared success code.
 */
package com.selvivo.browser.feedback.model;

import org.json.JSONObject;

public class FeedbackImageResult extends FeedbackBaseResult {
    private String log_id;
    private String error_code;
    private String error_msg;
    private String data;

    public FeedbackImageResult(String response) {
        super(response);
        parseResult(response);
    }

    private void parseResult(String response) {
        // getString throws on the first missing key and the exception is swallowed, so fields read
        // before it keep their values and later ones stay null; invalid JSON or a missing log_id
        // or error_code leaves error_code null and isSuccess false.
        try {
            JSONObject jsonObject = new JSONObject(response);
            log_id = jsonObject.getString("log_id");
            error_code = jsonObject.getString("error_code");
            error_msg = jsonObject.getString("error_msg");
            data = jsonObject.getString("data");
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public boolean isSuccess() {
        return SUCC_CODE.equals(error_code);
    }

    public String getLog_id() {
        return log_id;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        String ret = "";
        if (isSuccess()) {
            ret = "FeedbackImageResult{" +
                    ", log_id='" + log_id + '\'' +
                    ", error_code='" + error_code + '\'' +
                    ", error_msg='" + error_msg + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        } else {
            // On failure the raw response text is returned instead of the parsed fields.
            ret = result;
        }
        return ret;
    }
}
