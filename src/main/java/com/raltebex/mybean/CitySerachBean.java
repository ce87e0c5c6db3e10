/*
 * Holds a reply listing communities that match a name: success and msg give the outcome, and data
 * wraps a list of AreaBean entries, each with area_id, area_name, mer_id and city. The class never
 * assigns its own fields, so any field left unfilled stays false or null.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Communities found by name.
 */
public class CitySerachBean {

    private boolean success;
    private String msg;
    /**
     * Stays null unless filled from outside, so check it before calling getArea.
     */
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

        private List<AreaBean> area;

        public List<AreaBean> getArea() {
            return area;
        }

        public static class AreaBean {

            private String area_id;
            private String area_name;
            private String mer_id;
            private String city;

            public String getArea_id() {
                return area_id;
            }

            public String getArea_name() {
                return area_name;
            }

            public String getMer_id() {
                return mer_id;
            }

            public String getCity() {
                return city;
            }
        }
    }
}
