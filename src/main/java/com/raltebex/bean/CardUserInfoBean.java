package com.raltebex.bean;

/**
 * Business-card reply of user_info, using the code/data convention. Code 0 means the card is filled.
 */
public class CardUserInfoBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String. name may be null, in which case username is shown; sex is "0", "1"
     * or "2".
     */
    public static class DataBean {

        private String name;
        private String username;
        private String sex;
        private String avatar;
        private String profession;
        private String signature;
        private String hobby;

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getProfession() {
            return profession;
        }

        public String getSignature() {
            return signature;
        }

        public String getHobby() {
            return hobby;
        }
    }
}
