/*
 * Holds one unload entry: a count, an id, timestamp text, an optlb flag, and two more members,
 * editable and remain.
 */
package com.lorverex.zhongchuang.bean;

/**
 * 卸货时间
 */

public class UnloadListBean {

    public UnloadListBean() {
        // default constructor
    }

    /**
     * Builds an entry with optlb "I", which the note below marks as new. unldnum stays 1, unldid
     * stays 0 and unlddt stays empty.
     */
    public UnloadListBean(boolean editable, int remain) {
        this.editable = editable;
        this.optlb = "I";
        this.remain = remain;
    }

    /**
     * unldnum : 1
     * unldid : id / 6
     * unlddt : 2018-05-12 08:42:00
     * optlb : I - 新增，D - 可删除，P - 修改
     */

    private int unldnum = 1;
    private int unldid;
    private String unlddt = "";
    private String optlb = "";

    private boolean editable;
    /**
     * Stays -1 with the no-argument constructor; the two-argument constructor replaces it.
     */
    private int remain = -1;

    public int getUnldnum() {
        return unldnum;
    }

    public void setUnldnum(int unldnum) {
        this.unldnum = unldnum;
    }

    public int getUnldid() {
        return unldid;
    }

    public void setUnldid(int unldid) {
        this.unldid = unldid;
    }

    public String getUnlddt() {
        return unlddt;
    }

    public void setUnlddt(String unlddt) {
        this.unlddt = unlddt;
    }

    public String getOptlb() {
        return optlb;
    }

    public void setOptlb(String optlb) {
        this.optlb = optlb;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }
}
