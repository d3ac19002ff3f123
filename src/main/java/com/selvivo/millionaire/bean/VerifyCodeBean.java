package com.selvivo.millionaire.bean;

/**
 * Answer of the quiz service's apply-code call: result 1 and code 0 on success, and the coupon
 * count (cn) the code brought.
 */
public class VerifyCodeBean {
    private int result;
    private int code;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int cn;

        public int getCn() {
            return cn;
        }
    }
}
