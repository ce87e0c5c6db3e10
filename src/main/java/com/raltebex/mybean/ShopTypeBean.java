/*
 * Holds a category tree reply: success gives the outcome, and data holds a count plus SortBean
 * categories, each with a String id, a name and a list of ChildBean sub-categories.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Goods categories with their sub-categories.
 */
public class ShopTypeBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * count is its own int, not computed from the sort list, and is 0 if never filled.
         */
        private int count;
        private List<SortBean> sort;

        public int getCount() {
            return count;
        }

        public List<SortBean> getSort() {
            return sort;
        }

        public static class SortBean {

            private String id;
            private String sort_name;
            private List<ChildBean> child;

            public String getId() {
                return id;
            }

            public String getSort_name() {
                return sort_name;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            /**
             * The sub-category id is read as a number.
             */
            public static class ChildBean {

                /**
                 * This id is an int while the parent SortBean id is a String, so comparing the two
                 * needs a conversion; an unfilled id reads 0.
                 */
                private int id;
                private String sort_name;

                public int getId() {
                    return id;
                }

                public String getSort_name() {
                    return sort_name;
                }
            }
        }
    }
}
