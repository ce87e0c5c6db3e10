/*
 * Holds the home page reply in one tree: success and msg give the outcome, and data carries a
 * banner list plus four goods groups, recommend, platform, a city list and hot. Each group nests
 * its own GoodsBean class with the same eight text fields, so goods from different groups are
 * distinct types and cannot share one list without converting. Only the recommend goods can change
 * after filling, through setGoods_num, and only they are Serializable.
 */
package com.raltebex.mybean;

import java.io.Serializable;
import java.util.List;

/**
 * Home page reply: banners and the four goods groups.
 */
public class HomePageBean {

    private boolean success;
    private String msg;
    /**
     * Null until filled from outside, since the class never assigns it; check it before reading
     * any group.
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

        private List<BannerBean> banner;
        private RecommendBean recommend;
        private PlatformBean platform;
        /**
         * A list rather than one object: each CityBean carries its own mer_id and goods, so one
         * reply can hold several.
         */
        private List<CityBean> city;
        private HotBean hot;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public RecommendBean getRecommend() {
            return recommend;
        }

        public PlatformBean getPlatform() {
            return platform;
        }

        public List<CityBean> getCity() {
            return city;
        }

        public HotBean getHot() {
            return hot;
        }

        /**
         * Banner fields are plain text; the url is neither checked nor parsed here.
         */
        public static class BannerBean {

            private String picurl;
            private String title;
            private String url;

            public String getPicurl() {
                return picurl;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class RecommendBean {

            private List<GoodsBean> goods;

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /**
             * Implements Serializable, unlike the other three GoodsBean classes in this file; its
             * fields are all String, which is itself serializable, so an instance can be written
             * with Java serialization as it is. No serialVersionUID is declared, so the JVM
             * computes one from the class shape, and a changed field list makes older serialized
             * copies unreadable.
             */
            public static class GoodsBean implements Serializable {

                private String goods_id;
                private String goods_name;
                private String image;
                /**
                 * price, spec and goods_num are text even where they look numeric, so any sum or
                 * comparison needs the caller to parse them first.
                 */
                private String price;
                private String spec;
                private String unit;
                private String promote_type;
                private String goods_num;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getImage() {
                    return image;
                }

                public String getPrice() {
                    return price;
                }

                public String getSpec() {
                    return spec;
                }

                public String getUnit() {
                    return unit;
                }

                public String getPromote_type() {
                    return promote_type;
                }

                /**
                 * The only setter among the four GoodsBean classes here: it replaces goods_num on
                 * this instance, so a caller can keep an edited count on the same object it shows.
                 */
                public void setGoods_num(String goods_num) {
                    this.goods_num = goods_num;
                }

                public String getGoods_num() {
                    return goods_num;
                }
            }
        }

        public static class PlatformBean {

            /**
             * PlatformBean and CityBean have the same shape, a mer_id with a goods list, yet are
             * separate types.
             */
            private String mer_id;
            private List<GoodsBean> goods;

            public String getMer_id() {
                return mer_id;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /**
             * Same eight text fields as RecommendBean.GoodsBean, but read-only and not
             * Serializable.
             */
            public static class GoodsBean {

                private String goods_id;
                private String goods_name;
                private String image;
                private String price;
                private String spec;
                private String unit;
                private String promote_type;
                private String goods_num;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getImage() {
                    return image;
                }

                public String getPrice() {
                    return price;
                }

                public String getSpec() {
                    return spec;
                }

                public String getUnit() {
                    return unit;
                }

                public String getPromote_type() {
                    return promote_type;
                }

                public String getGoods_num() {
                    return goods_num;
                }
            }
        }

        public static class CityBean {

            private String mer_id;
            private List<GoodsBean> goods;

            public String getMer_id() {
                return mer_id;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /**
             * A third copy of the goods shape; an entry cannot be assigned to another group's
             * GoodsBean type without building a new object.
             */
            public static class GoodsBean {

                private String goods_id;
                private String goods_name;
                private String image;
                private String price;
                private String spec;
                private String unit;
                private String promote_type;
                private String goods_num;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getImage() {
                    return image;
                }

                public String getPrice() {
                    return price;
                }

                public String getSpec() {
                    return spec;
                }

                public String getUnit() {
                    return unit;
                }

                public String getPromote_type() {
                    return promote_type;
                }

                public String getGoods_num() {
                    return goods_num;
                }
            }
        }

        public static class HotBean {

            /**
             * Like recommend, hot is one object wrapping a list; if the list is never filled, this
             * getter returns null rather than an empty list.
             */
            private List<GoodsBean> goods;

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /**
             * Read-only copy of the goods shape for the hot group; goods_num has no setter here.
             */
            public static class GoodsBean {

                private String goods_id;
                private String goods_name;
                private String image;
                private String price;
                private String spec;
                private String unit;
                private String promote_type;
                private String goods_num;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getImage() {
                    return image;
                }

                public String getPrice() {
                    return price;
                }

                public String getSpec() {
                    return spec;
                }

                public String getUnit() {
                    return unit;
                }

                public String getPromote_type() {
                    return promote_type;
                }

                public String getGoods_num() {
                    return goods_num;
                }
            }
        }
    }
}
