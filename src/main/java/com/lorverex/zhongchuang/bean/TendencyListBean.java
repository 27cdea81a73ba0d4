/*
 * Holds a response listing activity records. Like ShipOilBean, it declares statusCode and
 * statusMsg itself instead of extending HttpBaseBean. result wraps a list of VesactInfoLstBean
 * entries. Each entry has a code, two description strings (取消 and Cancel in the sample), a
 * timestamp string, an int display sequence and a one-letter optlb.
 */
package com.lorverex.zhongchuang.bean;

import java.util.List;

public class TendencyListBean {

    /**
     * result : {"vesactInfoLst":[{"actcd":"2040","chndesc":"取消","engdesc":"Cancel","actsdt":"2018-04-03 12:00:00","dispseq":1,"optlb":"I"}]}
     * statusCode : 200
     * statusMsg :
     */

    private ResultBean result;
    /**
     * The sample shows 200; as a primitive, it reads 0 when missing.
     */
    private int statusCode;
    private String statusMsg;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public static class ResultBean {
        /**
         * Kept in the order it was set; nothing here sorts it by dispseq.
         */
        private List<VesactInfoLstBean> vesactInfoLst;

        public List<VesactInfoLstBean> getVesactInfoLst() {
            return vesactInfoLst;
        }

        public void setVesactInfoLst(List<VesactInfoLstBean> vesactInfoLst) {
            this.vesactInfoLst = vesactInfoLst;
        }

        public static class VesactInfoLstBean {
            /**
             * actcd : 2040
             * chndesc : 取消
             * engdesc : Cancel
             * actsdt : 2018-04-03 12:00:00
             * dispseq : 1
             * optlb : I
             */

            private String actcd;
            private String chndesc;
            private String engdesc;
            /**
             * Text such as 2018-04-03 12:00:00, never parsed into a date here.
             */
            private String actsdt;
            /**
             * Defaults to 0 when absent, which cannot be told apart from a real 0.
             */
            private int dispseq;
            private String optlb;

            public String getActcd() {
                return actcd;
            }

            public void setActcd(String actcd) {
                this.actcd = actcd;
            }

            public String getChndesc() {
                return chndesc;
            }

            public void setChndesc(String chndesc) {
                this.chndesc = chndesc;
            }

            public String getEngdesc() {
                return engdesc;
            }

            public void setEngdesc(String engdesc) {
                this.engdesc = engdesc;
            }

            public String getActsdt() {
                return actsdt;
            }

            public void setActsdt(String actsdt) {
                this.actsdt = actsdt;
            }

            public int getDispseq() {
                return dispseq;
            }

            public void setDispseq(int dispseq) {
                this.dispseq = dispseq;
            }

            public String getOptlb() {
                return optlb;
            }

            public void setOptlb(String optlb) {
                this.optlb = optlb;
            }
        }
    }
}
