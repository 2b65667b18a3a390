/*
 * Maps the login reply onto three nested levels whose public fields Gson fills by their serialized
 * keys; each getter only returns its field, so any key missing from the reply leaves that field
 * null.
 */
package com.nornetec.signInUpScreen;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the api/login answer:
 * {"success", "message", "data": {"uuid", "name", "email", "mobile", "image", "verify" ("0"/"1"),
 * "token", "role_data": {"title" ("STUDENT"/"PROFESSOR"), "role"}}}.
 */
public class LoginGet_Set {
    /**
     * Boxed Boolean rather than boolean, so an absent key stays null instead of defaulting to
     * false.
     */
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        @SerializedName("uuid")
        public String uuid;

        @SerializedName("name")
        public String name;

        @SerializedName("email")
        public String email;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("image")
        public String image;

        /**
         * The flag is kept as text, so callers compare strings such as "1", not numbers.
         */
        @SerializedName("verify")
        public String verify;

        @SerializedName("token")
        public String token;

        /**
         * The field shares its name with the inner class below, which is its type.
         */
        @SerializedName("role_data")
        public role_data role_data;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getImage() {
            return image;
        }

        public String getVerify() {
            return verify;
        }

        public String getToken() {
            return token;
        }

        public role_data getRole_data() {
            return role_data;
        }

        /**
         * Nested inside Data and mapped from the role_data object; title and role are both kept as
         * strings.
         */
        public class role_data {
            @SerializedName("title")
            public String title;

            @SerializedName("role")
            public String role;

            public String getTitle() {
                return title;
            }

            public String getRole() {
                return role;
            }
        }
    }
}
