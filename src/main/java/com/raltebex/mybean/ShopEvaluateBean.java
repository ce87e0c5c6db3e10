/*
 * Holds a shop review reply: success gives the outcome, and data wraps OrdersBean entries with the
 * reviewer's head_img and nick, the time, the text and two ratings.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Reviews of the shop.
 */
public class ShopEvaluateBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrdersBean> orders;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        /**
         * speed and attitude are star counts as text.
         */
        public static class OrdersBean {

            private String head_img;
            private String nick;
            /**
             * comment_time is text in whatever format it arrives; sorting or comparing by it needs
             * parsing first.
             */
            private String comment_time;
            private String comment;
            /**
             * As text, a star count like "4" must be parsed before use, for example with
             * Integer.parseInt, which throws NumberFormatException on a non-integer value such as
             * "4.5".
             */
            private String speed;
            private String attitude;

            public String getHead_img() {
                return head_img;
            }

            public String getNick() {
                return nick;
            }

            public String getComment_time() {
                return comment_time;
            }

            public String getComment() {
                return comment;
            }

            public String getSpeed() {
                return speed;
            }

            public String getAttitude() {
                return attitude;
            }
        }
    }
}
