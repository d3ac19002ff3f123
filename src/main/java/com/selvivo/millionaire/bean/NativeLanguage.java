/*
 * Groups the text strings for one language: a language tag, a HomePageLang and an ApplyCodeLang.
 * Each group is a fixed set of strings passed to its constructor. There are no setters, so a built
 * instance keeps its values, and changing a text means building a new object. Every value is
 * stored as given, so a null argument comes back as null from its getter.
 */
package com.selvivo.millionaire.bean;

public class NativeLanguage {
    private HomePageLang homePageLang;
    private ApplyCodeLang applyCodeLang;
    /**
     * A plain string kept alongside the two groups. Nothing in this class ties it to the texts
     * those groups contain.
     */
    private String lang;

    /**
     * The parameter order differs from the field order: lang comes first here, followed by the
     * home-page group and then the apply-code group.
     */
    public NativeLanguage(String lang, HomePageLang homePageLang, ApplyCodeLang applyCodeLang) {
        this.lang = lang;
        this.homePageLang = homePageLang;
        this.applyCodeLang = applyCodeLang;
    }

    public ApplyCodeLang getApplyCodeLang() {
        return applyCodeLang;
    }

    public String getLang() {
        return lang;
    }

    public HomePageLang getHomePageLang() {
        return homePageLang;
    }

    /**
     * Holds 14 home-page strings, which can be read only through its getters.
     */
    public static class HomePageLang {
        private String login;
        private String nextTime;
        private String comingSoon;
        private String nextBonus;
        private String applyCode;
        private String balance;
        private String weeklyRank;
        private String extraLives;
        private String getMore;
        private String strTeamBattle;
        private String strQuizCarnival;
        private String strSetQuestion;
        private String inviteAndEarn;
        private String userPrivacy;

        /**
         * All 14 parameters are Strings passed by position, so swapping two arguments still
         * compiles and silently shows the wrong text. Callers must keep to this order.
         */
        public HomePageLang(String login, String nextTime, String comingSoon, String nextBonus, String applyCode, String
                balance, String weeklyRank, String extraLives, String getMore, String strTeamBattle,
                            String strQuizCarnival, String strSetQuestion, String inviteAndEarn, String
                                    userPrivacy) {
            this.login = login;
            this.nextTime = nextTime;
            this.comingSoon = comingSoon;
            this.nextBonus = nextBonus;
            this.applyCode = applyCode;
            this.balance = balance;
            this.weeklyRank = weeklyRank;
            this.extraLives = extraLives;
            this.getMore = getMore;
            this.strTeamBattle = strTeamBattle;
            this.strQuizCarnival = strQuizCarnival;
            this.strSetQuestion = strSetQuestion;
            this.inviteAndEarn = inviteAndEarn;
            this.userPrivacy = userPrivacy;
        }

        /**
         * Declared first among the getters, but it returns the eleventh constructor argument.
         */
        public String getStrQuizCarnival() {
            return strQuizCarnival;
        }

        public String getLogin() {
            return login;
        }

        public String getNextTime() {
            return nextTime;
        }

        public String getComingSoon() {
            return comingSoon;
        }

        public String getNextBonus() {
            return nextBonus;
        }

        public String getApplyCode() {
            return applyCode;
        }

        public String getBalance() {
            return balance;
        }

        public String getWeeklyRank() {
            return weeklyRank;
        }

        public String getExtraLives() {
            return extraLives;
        }

        public String getGetMore() {
            return getMore;
        }

        public String getStrTeamBattle() {
            return strTeamBattle;
        }

        public String getStrSetQuestion() {
            return strSetQuestion;
        }

        public String getInviteAndEarn() {
            return inviteAndEarn;
        }

        public String getUserPrivacy() {
            return userPrivacy;
        }

    }

    /**
     * Holds 12 strings: five general ones (title, content, hint and the two button texts) and
     * seven whose names start with result.
     */
    public static class ApplyCodeLang {
        private String title;
        private String content;
        private String hint;
        private String btnOk;
        private String btnCancel;
        private String resultNotFound;
        private String resultNotNewUser;
        private String resultCodeExpired;
        private String resultMoreUsed;
        private String resultAlreadyUsed;
        private String resultSelfUsed;
        private String resultInviteError;

        /**
         * As in HomePageLang, every argument is a positional String. The seven result strings
         * follow btnCancel in this order: NotFound, NotNewUser, CodeExpired, MoreUsed,
         * AlreadyUsed, SelfUsed, InviteError.
         */
        public ApplyCodeLang(String title, String content, String hint, String btnOk, String btnCancel, String
                resultNotFound, String resultNotNewUser, String resultCodeExpired, String resultMoreUsed, String
                                     resultAlreadyUsed, String resultSelfUsed, String resultInviteError) {
            this.title = title;
            this.content = content;
            this.hint = hint;
            this.btnOk = btnOk;
            this.btnCancel = btnCancel;
            this.resultNotFound = resultNotFound;
            this.resultNotNewUser = resultNotNewUser;
            this.resultCodeExpired = resultCodeExpired;
            this.resultMoreUsed = resultMoreUsed;
            this.resultAlreadyUsed = resultAlreadyUsed;
            this.resultSelfUsed = resultSelfUsed;
            this.resultInviteError = resultInviteError;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getHint() {
            return hint;
        }

        public String getBtnOk() {
            return btnOk;
        }

        public String getBtnCancel() {
            return btnCancel;
        }

        /**
         * Each result getter returns the constructor argument at the matching position, with no
         * fallback when that argument is null.
         */
        public String getResultNotFound() {
            return resultNotFound;
        }

        public String getResultNotNewUser() {
            return resultNotNewUser;
        }

        public String getResultCodeExpired() {
            return resultCodeExpired;
        }

        public String getResultMoreUsed() {
            return resultMoreUsed;
        }

        public String getResultAlreadyUsed() {
            return resultAlreadyUsed;
        }

        public String getResultSelfUsed() {
            return resultSelfUsed;
        }

        public String getResultInviteError() {
            return resultInviteError;
        }
    }
}
