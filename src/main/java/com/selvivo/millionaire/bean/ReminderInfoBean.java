package com.selvivo.millionaire.bean;

import java.util.List;

/**
 * The calendar reminder choices (config millionaire.remind.calendar.json): a dialog title and the
 * quiz rows, each with a title, a subtitle, the daily time "HH:mm" and the last day "yyyyMMdd".
 * The first row is the "all quizzes" row and has no time.
 */
public class ReminderInfoBean {
    private String title;
    private List<QuizInfoBean> quizInfo;

    public String getTitle() {
        return title;
    }

    public List<QuizInfoBean> getQuizInfo() {
        return quizInfo;
    }

    public static class QuizInfoBean {
        private String title;
        private String subTitle;
        private String time;
        private String endDate;
        private boolean checked;
        private boolean titleItem;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTime() {
            return time;
        }

        public String getEndDate() {
            return endDate;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isTitleItem() {
            return titleItem;
        }

        public void setTitleItem(boolean titleItem) {
            this.titleItem = titleItem;
        }
    }
}
