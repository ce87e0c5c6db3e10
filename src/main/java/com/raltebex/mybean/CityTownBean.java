/*
 * Holds a reply with the sub-regions of a region: success and msg give the outcome, and data wraps
 * RegionBean entries with an id and a name. The class never assigns its own fields, so unfilled
 * ones stay false or null.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Sub-regions of a region.
 */
public class CityTownBean {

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

        private List<RegionBean> region;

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
