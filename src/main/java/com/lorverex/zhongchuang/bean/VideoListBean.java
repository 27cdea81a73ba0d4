/*
 * Holds a camera list response that extends HttpBaseBean. result wraps a list of LiveCaremaLstBean
 * entries, each with a name, a url string and an islan flag.
 */
package com.lorverex.zhongchuang.bean;

import java.util.List;

/**
 * 视频列表
 */

public class VideoListBean extends HttpBaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private List<LiveCaremaLstBean> liveCaremaLst;

        public List<LiveCaremaLstBean> getLiveCaremaLst() {
            return liveCaremaLst;
        }

        public void setLiveCaremaLst(List<LiveCaremaLstBean> liveCaremaLst) {
            this.liveCaremaLst = liveCaremaLst;
        }

        public static class LiveCaremaLstBean {
            /**
             * caremaname : 测试
             * islan : true
             */

            private String caremaname;
            /**
             * Does not appear in the sample above. It is stored as given, with no format check,
             * and stays null when absent.
             */
            private String liveurl;
            /**
             * A primitive boolean, so a missing islan reads false; its getter is isIslan.
             */
            private boolean islan;

            public String getCaremaname() {
                return caremaname;
            }

            public void setCaremaname(String caremaname) {
                this.caremaname = caremaname;
            }

            public String getLiveurl() {
                return liveurl;
            }

            public void setLiveurl(String liveurl) {
                this.liveurl = liveurl;
            }

            public boolean isIslan() {
                return islan;
            }

            public void setIslan(boolean islan) {
                this.islan = islan;
            }
        }
    }
}
