/*
 * Holds a reply with the regions of a city: success and msg give the outcome, and data holds a
 * count plus RegionBean entries with id and name.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Regions of a city.
 */
public class MyReaginBean {

    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A separate int that nothing here checks against the region list size; it reads 0 if
         * never filled.
         */
        private int count;
        private List<RegionBean> region;

        public int getCount() {
            return count;
        }

        public List<RegionBean> getRegion() {
            return region;
        }

        public static class RegionBean {

            private String id;
            private String region_name;

            public String getId() {
                return id;
            }

            public String getRegion_name() {
                return region_name;
            }
        }
    }
}
