package com.selvivo.millionaire.bean;

import java.util.List;

/**
 * The account server's nation-code list (v2/user/nationcode): data.default is the code for the
 * user's country, data.codes the rows [short name, code, full name].
 */
public class NationCodeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Sent as "default"; GsonParser maps a name ending in X to the name without it.
         */
        private DefaultBean defaultX;
        private List<List<String>> codes;

        public DefaultBean getDefaultX() {
            return defaultX;
        }

        public List<List<String>> getCodes() {
            return codes;
        }

        public static class DefaultBean {
            private String code;
            private String country;

            public String getCode() {
                return code;
            }

            public String getCountry() {
                return country;
            }
        }
    }
}
