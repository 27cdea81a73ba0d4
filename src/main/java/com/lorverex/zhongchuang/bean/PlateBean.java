/*
 * Wraps a response, extending HttpBaseBean, whose result holds two string lists, businessPlateList
 * and companyPlateList. It only stores data. result and both lists stay null if never set, so
 * readers should check them before iterating.
 */
package com.lorverex.zhongchuang.bean;

import java.util.List;

public class PlateBean extends HttpBaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<String> businessPlateList;
        private List<String> companyPlateList;

        public List<String> getBusinessPlateList() {
            return businessPlateList;
        }

        public void setBusinessPlateList(List<String> businessPlateList) {
            this.businessPlateList = businessPlateList;
        }

        public List<String> getCompanyPlateList() {
            return companyPlateList;
        }

        public void setCompanyPlateList(List<String> companyPlateList) {
            this.companyPlateList = companyPlateList;
        }
    }
}
