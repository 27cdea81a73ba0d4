/*
 * Describes a paged ship list response that extends HttpBaseBean. Its result holds one page of
 * AgtvoyInfoLstBean records plus a hasNextPage flag, and each record is a flat set of string and
 * int fields. The class only stores values: dates stay as text, nothing is validated, and no field
 * is derived from another.
 */
package com.lorverex.zhongchuang.bean;

import java.util.List;

public class ShipListBean extends HttpBaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * agtvoyInfoLst : [{"agtvoyRef":"20180403000020003","veschn":"宝山一","veseng":"BAOSHAN YI","voyNo":"180003","etaDt":"2018-04-04","etbDt":"2018-04-07","etdDt":"2018-04-08","cusCd":"1180","lineCusCd":"H1","focusLb":"V","shipTpDesc":"高栏化学品","unldCgo":2100,"unfoCt":"350","shipTel":"","operatNo":"TESTB0","agentTel":""}]
         * hasNextPage : false
         */

        private List<AgtvoyInfoLstBean> agtvoyInfoLst;
        /**
         * A primitive, so it reads false when the response never sets it.
         */
        private boolean hasNextPage;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        /**
         * One entry per record on this page; null until set, and possibly empty.
         */
        public List<AgtvoyInfoLstBean> getAgtvoyInfoLst() {
            return agtvoyInfoLst;
        }

        public void setAgtvoyInfoLst(List<AgtvoyInfoLstBean> agtvoyInfoLst) {
            this.agtvoyInfoLst = agtvoyInfoLst;
        }

        /**
         * One record in the list. The sample above spells keys in camelCase, such as agtvoyRef,
         * while these fields are all lower case; any code that fills fields by name has to allow
         * for that difference.
         */
        public static class AgtvoyInfoLstBean {
            /**
             * agtvoyRef : 20180403000020003
             * veschn : 宝山一
             * veseng : BAOSHAN YI
             * voyNo : 180003
             * etaDt : 2018-04-04
             * etbDt : 2018-04-07
             * etdDt : 2018-04-08
             * cusCd : 1180
             * lineCusCd : H1
             * focusLb : V
             * shipTpDesc : 高栏化学品
             * unldCgo : 2100
             * unfoCt : 350
             * shipTel :
             * operatNo : TESTB0
             * agentTel :
             */

            private String agtvoyref;
            private String veschn;
            private String veseng;
            private String voyno;
            /**
             * etadt, etbdt and etddt hold date strings such as 2018-04-04. They are never parsed
             * here, so comparing them compares text.
             */
            private String etadt;
            private String etbdt;
            private String etddt;
            private String cuscd;
            private String linecuscd;
            /**
             * A single-letter marker, V in the sample.
             */
            private String focuslb;
            private String shiptpdesc;
            /**
             * unldcgo is an int (2100 in the sample) and defaults to 0, so a missing value and a
             * real zero look the same. unfoct is numeric in the sample but is kept as the string
             * "350".
             */
            private int unldcgo;
            private String unfoct;
            /**
             * shiptel and agenttel are empty strings in the sample, so callers cannot count on
             * them being filled.
             */
            private String shiptel;
            private String operatno;
            private String agenttel;
            /**
             * agtshiptp, atadiff and atddiff are absent from the sample; the two ints read 0 when
             * not supplied.
             */
            private String agtshiptp;
            private int atadiff;
            private int atddiff;

            public String getAgtshiptp() {
                return agtshiptp;
            }

            public void setAgtshiptp(String agtshiptp) {
                this.agtshiptp = agtshiptp;
            }

            public int getAtadiff() {
                return atadiff;
            }

            public void setAtadiff(int atadiff) {
                this.atadiff = atadiff;
            }

            public int getAtddiff() {
                return atddiff;
            }

            public void setAtddiff(int atddiff) {
                this.atddiff = atddiff;
            }

            public String getAgtvoyref() {
                return agtvoyref;
            }

            public void setAgtvoyref(String agtvoyref) {
                this.agtvoyref = agtvoyref;
            }

            public String getVeschn() {
                return veschn;
            }

            public void setVeschn(String veschn) {
                this.veschn = veschn;
            }

            public String getVeseng() {
                return veseng;
            }

            public void setVeseng(String veseng) {
                this.veseng = veseng;
            }

            public String getVoyno() {
                return voyno;
            }

            public void setVoyno(String voyno) {
                this.voyno = voyno;
            }

            public String getEtadt() {
                return etadt;
            }

            public void setEtadt(String etadt) {
                this.etadt = etadt;
            }

            public String getEtbdt() {
                return etbdt;
            }

            public void setEtbdt(String etbdt) {
                this.etbdt = etbdt;
            }

            public String getEtddt() {
                return etddt;
            }

            public void setEtddt(String etddt) {
                this.etddt = etddt;
            }

            public String getCuscd() {
                return cuscd;
            }

            public void setCuscd(String cuscd) {
                this.cuscd = cuscd;
            }

            public String getLinecuscd() {
                return linecuscd;
            }

            public void setLinecuscd(String linecuscd) {
                this.linecuscd = linecuscd;
            }

            public String getFocuslb() {
                return focuslb;
            }

            public void setFocuslb(String focuslb) {
                this.focuslb = focuslb;
            }

            public String getShiptpdesc() {
                return shiptpdesc;
            }

            public void setShiptpdesc(String shiptpdesc) {
                this.shiptpdesc = shiptpdesc;
            }

            public int getUnldcgo() {
                return unldcgo;
            }

            public void setUnldcgo(int unldcgo) {
                this.unldcgo = unldcgo;
            }

            public String getUnfoct() {
                return unfoct;
            }

            public void setUnfoct(String unfoct) {
                this.unfoct = unfoct;
            }

            public String getShiptel() {
                return shiptel;
            }

            public void setShiptel(String shiptel) {
                this.shiptel = shiptel;
            }

            public String getOperatno() {
                return operatno;
            }

            public void setOperatno(String operatno) {
                this.operatno = operatno;
            }

            public String getAgenttel() {
                return agenttel;
            }

            public void setAgenttel(String agenttel) {
                this.agenttel = agenttel;
            }
        }
    }
}
