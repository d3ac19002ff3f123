package com.selvivo.millionaire.bean;

/**
 * Answer of the credit service's score call (v2/user/score): error_code "0" on success and the
 * user's score as text.
 */
public class GetCreditResponseBean {
    private String error_code;
    private DataBean data;

    public String getError_code() {
        return error_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String score;

        public String getScore() {
            return score;
        }
    }
}
