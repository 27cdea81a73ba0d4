/*
 * Holds a message record: a base key, an int type code, a description, and a list of keys with a
 * separate count. It has no behavior beyond getters and setters, and nothing keeps msgkeycount
 * equal to the size of msgkey. The ints read 0 and the others read null until set.
 */
package com.lorverex.zhongchuang.bean;

import java.util.List;

public class GeTuiBean {
    private String basekey;
    private int msgtp;
    private String msgdesc;
    private int msgkeycount;
    private List<String> msgkey;

    public String getBasekey() {
        return basekey;
    }

    public void setBasekey(String basekey) {
        this.basekey = basekey;
    }

    public int getMsgtp() {
        return msgtp;
    }

    public void setMsgtp(int msgtp) {
        this.msgtp = msgtp;
    }

    public String getMsgdesc() {
        return msgdesc;
    }

    public void setMsgdesc(String msgdesc) {
        this.msgdesc = msgdesc;
    }

    public int getMsgkeycount() {
        return msgkeycount;
    }

    public void setMsgkeycount(int msgkeycount) {
        this.msgkeycount = msgkeycount;
    }

    public List<String> getMsgkey() {
        return msgkey;
    }

    public void setMsgkey(List<String> msgkey) {
        this.msgkey = msgkey;
    }

}
