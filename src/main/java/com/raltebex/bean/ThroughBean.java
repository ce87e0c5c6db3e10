/*
 * Holds a code, a message and a DataEntity that groups a GoodsEntity pair, lists of DisplayEntity,
 * CardEntity and TextEntity records, and two untyped lists. Each nested type is a plain holder
 * whose getters and setters store and return references as given.
 */
package com.raltebex.bean;

import java.util.List;

public class ThroughBean {

    private DataEntity data;
    private int code;
    private String message;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static class DataEntity {

        /**
         * A single object, while every other member of DataEntity is a list.
         */
        private GoodsEntity goods;
        private List<DisplayEntity> display;
        /**
         * With List<?> elements come out only as Object, and nothing but null can be added through
         * this reference; callers must cast each element after an instanceof check.
         */
        private List<?> media;
        private List<CardEntity> card;
        private List<TextEntity> text;
        /**
         * Same wildcard typing as media, so elements can only be read as Object.
         */
        private List<?> notice;

        public void setGoods(GoodsEntity goods) {
            this.goods = goods;
        }

        public void setDisplay(List<DisplayEntity> display) {
            this.display = display;
        }

        public void setMedia(List<?> media) {
            this.media = media;
        }

        public void setCard(List<CardEntity> card) {
            this.card = card;
        }

        public void setText(List<TextEntity> text) {
            this.text = text;
        }

        public void setNotice(List<?> notice) {
            this.notice = notice;
        }

        public GoodsEntity getGoods() {
            return goods;
        }

        public List<DisplayEntity> getDisplay() {
            return display;
        }

        public List<?> getMedia() {
            return media;
        }

        public List<CardEntity> getCard() {
            return card;
        }

        public List<TextEntity> getText() {
            return text;
        }

        public List<?> getNotice() {
            return notice;
        }

        /**
         * now and next are Object, so their runtime type is decided by whoever sets them; reading
         * them needs instanceof before any cast.
         */
        public static class GoodsEntity {

            private Object now;
            private Object next;

            public void setNow(Object now) {
                this.now = now;
            }

            public void setNext(Object next) {
                this.next = next;
            }

            public Object getNow() {
                return now;
            }

            public Object getNext() {
                return next;
            }
        }

        /**
         * All five descriptors are Strings that are neither parsed nor validated here, so any
         * text, including null, is stored unchanged.
         */
        public static class DisplayEntity {

            private String id;
            private String name;
            private String mode;
            private String toward;
            private String compound;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public void setToward(String toward) {
                this.toward = toward;
            }

            public void setCompound(String compound) {
                this.compound = compound;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMode() {
                return mode;
            }

            public String getToward() {
                return toward;
            }

            public String getCompound() {
                return compound;
            }
        }

        public static class CardEntity {

            /**
             * A String, so sorting cards by it compares text: "10" sorts before "2" unless the
             * caller parses it to a number first.
             */
            private String order;
            private String front;
            private String back;

            public void setOrder(String order) {
                this.order = order;
            }

            public void setFront(String front) {
                this.front = front;
            }

            public void setBack(String back) {
                this.back = back;
            }

            public String getOrder() {
                return order;
            }

            public String getFront() {
                return front;
            }

            public String getBack() {
                return back;
            }
        }

        /**
         * Its media is a String, while DataEntity's media is a List<?>; the two same-named members
         * are unrelated.
         */
        public static class TextEntity {

            private String type;
            private String media;

            public void setType(String type) {
                this.type = type;
            }

            public void setMedia(String media) {
                this.media = media;
            }

            public String getType() {
                return type;
            }

            public String getMedia() {
                return media;
            }
        }
    }
}
