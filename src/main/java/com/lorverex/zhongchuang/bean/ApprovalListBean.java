/*
 * Response holder for a paged list of approvals, with status fields inherited from HttpBaseBean.
 * result carries approvalLst, one ApprovalLstBean per entry, and hasNextPage. The classes have
 * only getters, so nothing here assigns or checks the fields.
 */
package com.lorverex.zhongchuang.bean;

import java.util.List;

/**
 * 审批列表
 */
public class ApprovalListBean extends HttpBaseBean {

    /**
     * Java leaves this null when it is never assigned, and getResult returns it unchecked.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ApprovalLstBean> approvalLst;
        private boolean hasNextPage;

        public List<ApprovalLstBean> getApprovalLst() {
            return approvalLst;
        }

        /**
         * Defaults to false when never assigned, which reads as the last page.
         */
        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public static class ApprovalLstBean {

            private String titleexpl;
            private String approvalid;
            private String department;
            private String description;
            private String time;
            private String note;
            /**
             * Every entry field, time included, is kept as a plain String and is not parsed here.
             */
            private String approvalType;

            public String getTitleexpl() {
                return titleexpl;
            }

            public String getApprovalid() {
                return approvalid;
            }

            public String getDepartment() {
                return department;
            }

            public String getDescription() {
                return description;
            }

            public String getTime() {
                return time;
            }

            public String getNote() {
                return note;
            }

            public String getApprovalType() {
                return approvalType;
            }
        }
    }
}
