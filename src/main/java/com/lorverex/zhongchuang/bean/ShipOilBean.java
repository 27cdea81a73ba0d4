/*
 * Holds a response whose result nests one AgtvoyConInfoBean of twelve string fields. Unlike most
 * beans here, it does not extend HttpBaseBean and declares statusCode and statusMsg itself, next
 * to result. Nothing is computed; every value passes through its getter and setter unchanged.
 */
package com.lorverex.zhongchuang.bean;

public class ShipOilBean {

    private ResultBean result;
    /**
     * A primitive, so it reads 0 if the response never sets it.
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
         * A single object, not a list. It is null when the response has no such block, so callers
         * should check it before reading its fields.
         */
        private AgtvoyConInfoBean agtvoyConInfo;

        public AgtvoyConInfoBean getAgtvoyConInfo() {
            return agtvoyConInfo;
        }

        public void setAgtvoyConInfo(AgtvoyConInfoBean agtvoyConInfo) {
            this.agtvoyConInfo = agtvoyConInfo;
        }

        /**
         * Only getter and setter pairs; no field depends on another.
         */
        public static class AgtvoyConInfoBean {
            /**
             * Each value is kept as a raw string: numbers are not parsed or range-checked, and an
             * empty string stays distinct from null.
             */
            private String arrdraff;
            private String arrdrafa;
            private String arrrobfo;
            private String arrrobdo;
            private String arrrobfw;
            private String arrrobbw;
            /**
             * The six dep fields mirror the six arr fields one for one, with the same suffixes in
             * the same order: draff, drafa, robfo, robdo, robfw, robbw.
             */
            private String depdraff;
            private String depdrafa;
            private String deprobfo;
            private String deprobdo;
            private String deprobfw;
            private String deprobbw;

            public String getArrdraff() {
                return arrdraff;
            }

            public void setArrdraff(String arrdraff) {
                this.arrdraff = arrdraff;
            }

            public String getArrdrafa() {
                return arrdrafa;
            }

            public void setArrdrafa(String arrdrafa) {
                this.arrdrafa = arrdrafa;
            }

            public String getArrrobfo() {
                return arrrobfo;
            }

            public void setArrrobfo(String arrrobfo) {
                this.arrrobfo = arrrobfo;
            }

            public String getArrrobdo() {
                return arrrobdo;
            }

            public void setArrrobdo(String arrrobdo) {
                this.arrrobdo = arrrobdo;
            }

            public String getArrrobfw() {
                return arrrobfw;
            }

            public void setArrrobfw(String arrrobfw) {
                this.arrrobfw = arrrobfw;
            }

            public String getArrrobbw() {
                return arrrobbw;
            }

            public void setArrrobbw(String arrrobbw) {
                this.arrrobbw = arrrobbw;
            }

            public String getDepdraff() {
                return depdraff;
            }

            public void setDepdraff(String depdraff) {
                this.depdraff = depdraff;
            }

            public String getDepdrafa() {
                return depdrafa;
            }

            public void setDepdrafa(String depdrafa) {
                this.depdrafa = depdrafa;
            }

            public String getDeprobfo() {
                return deprobfo;
            }

            public void setDeprobfo(String deprobfo) {
                this.deprobfo = deprobfo;
            }

            public String getDeprobdo() {
                return deprobdo;
            }

            public void setDeprobdo(String deprobdo) {
                this.deprobdo = deprobdo;
            }

            public String getDeprobfw() {
                return deprobfw;
            }

            public void setDeprobfw(String deprobfw) {
                this.deprobfw = deprobfw;
            }

            public String getDeprobbw() {
                return deprobbw;
            }

            public void setDeprobbw(String deprobbw) {
                this.deprobbw = deprobbw;
            }
        }
    }
}
