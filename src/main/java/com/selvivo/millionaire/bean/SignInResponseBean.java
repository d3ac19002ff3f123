package com.selvivo.millionaire.bean;

import java.util.List;

/**
 * Answer of the credit service's check-in call (creditsignin/signin): error_code 0 on success and
 * the awards granted, each a name that starts with its value (e.g. "50 credits") and the value.
 */
public class SignInResponseBean {
    private int error_code;
    private DataBean data;

    public int getError_code() {
        return error_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AwardsBean> awards;

        public List<AwardsBean> getAwards() {
            return awards;
        }

        public static class AwardsBean {
            private String name;
            private int value;

            public String getName() {
                return name;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
