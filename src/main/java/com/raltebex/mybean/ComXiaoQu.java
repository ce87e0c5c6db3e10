/*
 * Holds a reply listing the communities of a region: the success flag and msg give the outcome,
 * and data wraps AreasBean entries, each with an id, an area_name and a mer_id.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Communities of a region.
 */
public class ComXiaoQu {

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

        private List<AreasBean> areas;

        public List<AreasBean> getAreas() {
            // Returns the stored list itself, not a copy, so edits made through it change this
            // bean.
            return areas;
        }

        public static class AreasBean {

            private String id;
            private String area_name;
            private String mer_id;

            public String getId() {
                return id;
            }

            public String getArea_name() {
                return area_name;
            }

            public String getMer_id() {
                return mer_id;
            }
        }
    }
}
