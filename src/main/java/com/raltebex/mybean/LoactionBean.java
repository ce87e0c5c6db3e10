/*
 * Holds a reply listing communities near a location: success gives the outcome, and data wraps
 * LocationBean entries with area_id, areaname and mer_id. It has no msg field, so a failed reply
 * carries no text, only success as false.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Communities near a location.
 */
public class LoactionBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LocationBean> location;

        public List<LocationBean> getLocation() {
            return location;
        }

        public static class LocationBean {

            private String area_id;
            private String areaname;
            private String mer_id;

            public String getArea_id() {
                return area_id;
            }

            public String getAreaname() {
                return areaname;
            }

            public String getMer_id() {
                return mer_id;
            }
        }
    }
}
