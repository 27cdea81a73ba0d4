/*
 * Status code and message shared by the response beans that extend it, readable only through
 * getters.
 */
package com.lorverex.zhongchuang.bean;

public class HttpBaseBean {

    private int statusCode;
    private String statusMsg;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }
}
