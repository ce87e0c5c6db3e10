/*
 * Models a paged notice reply: a message and a code, plus a DataEntity pairing a PageEntity of
 * paging numbers with a list of ListEntity items. Each item describes a comment on a tweet, and
 * its optional at-fields are held as untyped Objects. Every member is a plain field with a getter
 * and a setter, and no method derives one field from another. The paging values and the list
 * length are therefore only as consistent as whatever sets them.
 */
package com.raltebex.bean;

import java.util.List;

public class NoticeBen {

    private String message;
    private DataEntity data;
    /**
     * Reads 0 until set, the same as an explicit 0.
     */
    private int code;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public static class DataEntity {
        /**
         * page and list are set separately and neither setter looks at the other, so the list size
         * need not equal rows.
         */
        private PageEntity page;
        private List<ListEntity> list;

        public void setPage(PageEntity page) {
            this.page = page;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public PageEntity getPage() {
            return page;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Each number is an independent int that defaults to 0; none is computed from another
         * here, so prev and next are whatever was set and are not checked against now or total.
         */
        public static class PageEntity {

            private String url;
            private int rows;
            private int prev;
            private int next;
            private int total;
            private int now;

            public void setUrl(String url) {
                this.url = url;
            }

            public void setRows(int rows) {
                this.rows = rows;
            }

            public void setPrev(int prev) {
                this.prev = prev;
            }

            public void setNext(int next) {
                this.next = next;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public void setNow(int now) {
                this.now = now;
            }

            public String getUrl() {
                return url;
            }

            public int getRows() {
                return rows;
            }

            public int getPrev() {
                return prev;
            }

            public int getNext() {
                return next;
            }

            public int getTotal() {
                return total;
            }

            public int getNow() {
                return now;
            }
        }

        /**
         * Comment ids and comment_time are Strings, so ordering items by time or id needs parsing;
         * comparing them as text puts "10" before "9".
         */
        public static class ListEntity {

            private String tweet_id;
            private String tweet_content;
            private String topic;
            private String comment_type;
            private String comment_content;
            private String comment_time;
            private String comment_userid;
            private String comment_nickname;
            private String comment_username;
            /**
             * These three at-fields are typed Object, so they may hold null, a String or another
             * type; test with instanceof before casting, and note that String.valueOf on null
             * yields the text "null".
             */
            private Object at_userid;
            private Object at_nickname;
            private Object at_username;
            private String html;
            /**
             * Text rather than a number or boolean, so testing a specific value is best written
             * constant-first, e.g. "1".equals(getUnread()), which returns false instead of
             * throwing when unread is null.
             */
            private String unread;

            public void setTweet_id(String tweet_id) {
                this.tweet_id = tweet_id;
            }

            public void setTweet_content(String tweet_content) {
                this.tweet_content = tweet_content;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public void setComment_type(String comment_type) {
                this.comment_type = comment_type;
            }

            public void setComment_content(String comment_content) {
                this.comment_content = comment_content;
            }

            public void setComment_time(String comment_time) {
                this.comment_time = comment_time;
            }

            public void setComment_userid(String comment_userid) {
                this.comment_userid = comment_userid;
            }

            public void setComment_nickname(String comment_nickname) {
                this.comment_nickname = comment_nickname;
            }

            public void setComment_username(String comment_username) {
                this.comment_username = comment_username;
            }

            public void setAt_userid(Object at_userid) {
                this.at_userid = at_userid;
            }

            public void setAt_nickname(Object at_nickname) {
                this.at_nickname = at_nickname;
            }

            public void setAt_username(Object at_username) {
                this.at_username = at_username;
            }

            public void setHtml(String html) {
                this.html = html;
            }

            public String getTweet_id() {
                return tweet_id;
            }

            public String getTweet_content() {
                return tweet_content;
            }

            public String getTopic() {
                return topic;
            }

            public String getComment_type() {
                return comment_type;
            }

            public String getComment_content() {
                return comment_content;
            }

            public String getComment_time() {
                return comment_time;
            }

            public String getComment_userid() {
                return comment_userid;
            }

            public String getComment_nickname() {
                return comment_nickname;
            }

            public String getComment_username() {
                return comment_username;
            }

            public Object getAt_userid() {
                return at_userid;
            }

            public Object getAt_nickname() {
                return at_nickname;
            }

            public Object getAt_username() {
                return at_username;
            }

            public String getHtml() {
                return html;
            }

            public String getUnread() {
                return unread;
            }

            public void setUnread(String unread) {
                this.unread = unread;
            }
        }
    }
}
