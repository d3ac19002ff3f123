/*
 * Holds the parsed check-in info reply as plain fields with getters only, nested the way the reply
 * is: error code and data at the top, then the signed flag, the day list and the awards. Each day
 * key has its own empty subclass of AwardBean, so the seven awards share one set of fields while
 * each field keeps its own type.
 */
package com.selvivo.millionaire.bean;

import java.util.List;

/**
 * Answer of the credit service's check-in info call (creditsignin/get): error_code 0 on success;
 * data holds whether today is signed, the days signed this week and the award of each day of the
 * week's run, under the keys "1".."7" (read into the fields _$1.._$7).
 */
public class SignInInfoBean {
    private int error_code;
    private DataBean data;

    public int getError_code() {
        return error_code;
    }

    public DataBean getData() {
        // Returns null when no data object was filled in; a field left unset keeps its Java
        // default (0, false or null).
        return data;
    }

    public static class DataBean {
        private boolean signed;
        private List<Integer> days;
        private AwardsBean awards;

        public boolean isSigned() {
            return signed;
        }

        public List<Integer> getDays() {
            return days;
        }

        public AwardsBean getAwards() {
            return awards;
        }

        public static class AwardsBean {
            /**
             * A day whose key was not filled in leaves its field null, and its getter then returns
             * null.
             */
            private _1Bean _$1;
            private _2Bean _$2;
            private _3Bean _$3;
            private _4Bean _$4;
            private _5Bean _$5;
            private _6Bean _$6;
            private _7Bean _$7;

            public _1Bean get_$1() {
                return _$1;
            }
            public _2Bean get_$2() {
                return _$2;
            }
            public _3Bean get_$3() {
                return _$3;
            }
            public _4Bean get_$4() {
                return _$4;
            }
            public _5Bean get_$5() {
                return _$5;
            }
            public _6Bean get_$6() {
                return _$6;
            }
            public _7Bean get_$7() {
                return _$7;
            }

            /**
             * One day's award: its type, icon url, name and value.
             */
            public static class AwardBean {
                /**
                 * All four are text, value included, unlike the int value of SignInResponseBean's
                 * awards.
                 */
                private String type;
                private String url;
                private String name;
                private String value;

                public String getType() {
                    return type;
                }

                public String getUrl() {
                    return url;
                }

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }
            }

            /**
             * The seven subclasses add nothing, so any of them can be used where an AwardBean is
             * expected, for example in one loop over get_$1() to get_$7().
             */
            public static class _1Bean extends AwardBean {
            }
            public static class _2Bean extends AwardBean {
            }
            public static class _3Bean extends AwardBean {
            }
            public static class _4Bean extends AwardBean {
            }
            public static class _5Bean extends AwardBean {
            }
            public static class _6Bean extends AwardBean {
            }
            public static class _7Bean extends AwardBean {
            }
        }
    }
}
