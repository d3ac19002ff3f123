package com.selvivo.millionaire.bean;

import java.util.List;

/**
 * The school list reply: result 1 and code 0 on success, data the school names.
 */
public class SchoolDataBean {
    private int result;
    private int code;
    private List<String> data;

    public int getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
