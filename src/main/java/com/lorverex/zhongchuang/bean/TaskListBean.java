/*
 * Holds one task record and extends HttpBaseBean. It has the fields from the sample below plus a
 * status string and three members the sample does not list: isEditing, msgEditing and isConfirmed.
 * Only isFinished computes anything.
 */
package com.lorverex.zhongchuang.bean;

public class TaskListBean extends HttpBaseBean {
    /**
     * id : 1
     * agtvoyRef : 20180126000110002
     * worknm : 许可证申请
     * description : 到关办证、退证申请(进/出口危险品、板材\燃油发票)  到理货办证、退证申请(配积载证明)
     * operatno :
     */

    private String status;
    private int id;
    private String agtvoyref;
    private String worknm;
    private String description;
    private String operatno;
    /**
     * Defaults to false, as isConfirmed does, while msgEditing starts as null.
     */
    private boolean isEditing;

    private String msgEditing;

    private boolean isConfirmed;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAgtvoyref() {
        return agtvoyref;
    }

    public void setAgtvoyref(String agtvoyref) {
        this.agtvoyref = agtvoyref;
    }

    public String getWorknm() {
        return worknm;
    }

    public void setWorknm(String worknm) {
        this.worknm = worknm;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOperatno() {
        return operatno;
    }

    public void setOperatno(String operatno) {
        this.operatno = operatno;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public void setConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }

    /**
     * True only when status is exactly "1"; "01", " 1" or "true" count as unfinished. status must
     * be set first, because contentEquals is called on it.
     */
    public boolean isFinished() {
        return status.contentEquals("1");
    }

    public String getMsgEditing() {
        return msgEditing;
    }

    public void setMsgEditing(String msgEditing) {
        this.msgEditing = msgEditing;
    }
}
