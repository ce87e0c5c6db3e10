package com.raltebex.mybean;

import java.util.List;

/**
 * Reply to the device registration; the keys are in the first info entry.
 */
public class MyRegisterBen {

    private boolean success;
    private List<InfoBean> info;

    public boolean isSuccess() {
        return success;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String appkey;
        private String appcert;

        public String getAppkey() {
            return appkey;
        }

        public String getAppcert() {
            return appcert;
        }
    }
}
