/*
 * Response holder whose result carries the text vesactmsg and a list of contacts, each a mobile
 * and a name as strings. The status fields come from HttpBaseBean.
 */
package com.lorverex.zhongchuang.bean;

import java.util.List;

/**
 * 短信内容和联系人
 */
public class SmsBean extends HttpBaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String vesactmsg;
        private List<CuslinecontactLstBean> cuslinecontactLst;

        public String getVesactmsg() {
            return vesactmsg;
        }

        public List<CuslinecontactLstBean> getCuslinecontactLst() {
            return cuslinecontactLst;
        }

        public static class CuslinecontactLstBean {

            /**
             * Kept as a String, the same form ReceiversGroup.Contact takes for its mobile.
             */
            private String contactmobile;
            private String contactname;

            public String getContactmobile() {
                return contactmobile;
            }

            public String getContactname() {
                return contactname;
            }
        }
    }
}
