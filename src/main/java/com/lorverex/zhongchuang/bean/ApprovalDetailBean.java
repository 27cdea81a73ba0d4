/*
 * Holds an approval detail response. Its result carries a title text, a subkey, a time string, a
 * list of attachments and two pairs of string lists: colname with colvalue, and resultkey with
 * resultvalue. Apart from getters and setters, only AttachmentBean has logic: it writes an
 * attachment to an Android Parcel and rebuilds it from one. Every field is null until set.
 */
package com.lorverex.zhongchuang.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ApprovalDetailBean extends HttpBaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private String titleexpl;
        private String subkey;
        private String time;
        private List<AttachmentBean> attachments;
        /**
         * colname is paired with colvalue, and resultkey with resultvalue, only by position.
         * Nothing here checks that the sizes match, so callers that pair them by index should
         * compare both lengths.
         */
        private List<String> colname;
        private List<String> colvalue;
        private List<String> resultkey;
        private List<String> resultvalue;

        public String getSubkey() {
            return subkey;
        }

        public void setSubkey(String subkey) {
            this.subkey = subkey;
        }

        public List<AttachmentBean> getAttachments() {
            return attachments;
        }

        public void setAttachments(List<AttachmentBean> attachments) {
            this.attachments = attachments;
        }

        public String getTitleexpl() {
            return titleexpl;
        }

        public void setTitleexpl(String titleexpl) {
            this.titleexpl = titleexpl;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<String> getColname() {
            return colname;
        }

        public void setColname(List<String> colname) {
            this.colname = colname;
        }

        public List<String> getColvalue() {
            return colvalue;
        }

        public void setColvalue(List<String> colvalue) {
            this.colvalue = colvalue;
        }

        public List<String> getResultkey() {
            return resultkey;
        }

        public void setResultkey(List<String> resultkey) {
            this.resultkey = resultkey;
        }

        public List<String> getResultvalue() {
            return resultvalue;
        }

        public void setResultvalue(List<String> resultvalue) {
            this.resultvalue = resultvalue;
        }

    }

    /**
     * Attachment record with four strings, which move into and out of a Parcel in a fixed order.
     */
    public static class AttachmentBean implements Parcelable {
        /**
         * attachName : 船岸服务合同.pdf
         * attachExtName : pdf
         * attachKey : 1
         * attachUrl : string
         */

        private String attachname;
        private String attachextname;
        private String attachkey;
        private String attachurl;

        /**
         * Reads name, extension, key and url in exactly the order writeToParcel writes them.
         * Reordering either side, or adding a field to only one side, shifts every later value
         * into the wrong field.
         */
        protected AttachmentBean(Parcel in) {
            attachname = in.readString();
            attachextname = in.readString();
            attachkey = in.readString();
            attachurl = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild instances. newArray only allocates
         * an array of the requested size, with every slot null.
         */
        public static final Creator<AttachmentBean> CREATOR = new Creator<AttachmentBean>() {
            @Override
            public AttachmentBean createFromParcel(Parcel in) {
                return new AttachmentBean(in);
            }

            @Override
            public AttachmentBean[] newArray(int size) {
                return new AttachmentBean[size];
            }
        };

        public String getAttachname() {
            return attachname;
        }

        public void setAttachname(String attachname) {
            this.attachname = attachname;
        }

        public String getAttachextname() {
            return attachextname;
        }

        public void setAttachextname(String attachextname) {
            this.attachextname = attachextname;
        }

        public String getAttachkey() {
            return attachkey;
        }

        public void setAttachkey(String attachkey) {
            this.attachkey = attachkey;
        }

        public String getAttachurl() {
            return attachurl;
        }

        public void setAttachurl(String attachurl) {
            this.attachurl = attachurl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor.
            dest.writeString(attachname);
            dest.writeString(attachextname);
            dest.writeString(attachkey);
            dest.writeString(attachurl);
        }
    }
}
