package com.raltebex.bean;

import java.util.ArrayList;

/**
 * Reply of tweet_search, using the code/data convention. Code 0 means the list is filled; any
 * other code goes to utils.auto_Login.
 */
public class NeighborhoodBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArrayList<ListData> list;

        public ArrayList<ListData> getList() {
            return list;
        }
    }

    /**
     * One post. tweet_create is a time in seconds as text; liked is "1" when the caller liked it.
     */
    public static class ListData {

        private String tweet_id;
        private String tweet_userid;
        private String tweet_nickname;
        private String tweet_useravatar;
        private String tweet_create;
        private String tweet_content;
        private String tweet_source;
        private String compound_name;
        private String topic_id;
        private String topic_name;
        private String liked;
        private ArrayList<LikeListData> like_list;
        private ArrayList<CommentListData> comment_list;

        public String getTweet_id() {
            return tweet_id;
        }

        public String getTweet_userid() {
            return tweet_userid;
        }

        public String getTweet_nickname() {
            return tweet_nickname;
        }

        public String getTweet_useravatar() {
            return tweet_useravatar;
        }

        public String getTweet_create() {
            return tweet_create;
        }

        public String getTweet_content() {
            return tweet_content;
        }

        public String getTweet_source() {
            return tweet_source;
        }

        public String getCompound_name() {
            return compound_name;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public String getLiked() {
            return liked;
        }

        public ArrayList<LikeListData> getLike_list() {
            return like_list;
        }

        public ArrayList<CommentListData> getComment_list() {
            return comment_list;
        }
    }

    public static class LikeListData {

        private String userid;
        private String useravatar;

        public String getUserid() {
            return userid;
        }

        public String getUseravatar() {
            return useravatar;
        }
    }

    /**
     * One comment. at_userid and at_nickname are null unless it answers a user.
     */
    public static class CommentListData {

        private String comment_id;
        private String comment_content;
        private String comment_time;
        private String userid;
        private String username;
        private String nickname;
        private String at_userid;
        private String at_nickname;

        public String getComment_id() {
            return comment_id;
        }

        public String getComment_content() {
            return comment_content;
        }

        public String getComment_time() {
            return comment_time;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAt_userid() {
            return at_userid;
        }

        public String getAt_nickname() {
            return at_nickname;
        }
    }
}
