/*
 * Gson fills this tree from the moderator-posts answer, and HomeFragment reads the same shape for
 * both the banner pager and the moderator list. The outer object has the status, BannerData has
 * the rows and paging meta, and Data is one post. The model does not tell a text description from
 * an image-URL description. That choice is left to the view code.
 */
package com.nornetec.homeScreen;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

/**
 * Gson model of the api/moderator-posts answer (banner pager and moderator posts):
 * {"success", "message", "data": {"data": [{"uuid", "subject": {"uuid", "title"}, "title",
 * "description" (text, or an image URL when it contains "http"), "created_at", "name",
 * "full_image_path"}], "meta": {"total", "last_page"}}}.
 */
public class HomeBannerGet_Set {
    /**
     * success is a boxed Boolean and is null when missing, so compare it with Boolean.TRUE.equals.
     */
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public BannerData bannerData;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public BannerData getBannerData() {
        return bannerData;
    }

    public class BannerData {
        @SerializedName("data")
        public ArrayList<Data> data;

        /**
         * The notification list's meta type is reused for "total" and "last_page".
         */
        @SerializedName("meta")
        public MyNotificationGet_Set.NotificationData.NotificationMeta notificationMeta;

        public ArrayList<Data> getData() {
            return data;
        }

        public MyNotificationGet_Set.NotificationData.NotificationMeta getNotificationMeta() {
            return notificationMeta;
        }

        public class Data {
            /**
             * This is filled from "uuid" and has no getter, so it is read through the public
             * field.
             */
            @SerializedName("uuid")
            public String id;

            @SerializedName("subject")
            public subject subjectdata;

            @SerializedName("title")
            public String title;

            /**
             * This holds either plain text or an image URL. The class stores both as a plain
             * string.
             */
            @SerializedName("description")
            public String description;

            @SerializedName("created_at")
            public String created_at;

            @SerializedName("name")
            public String name;

            /**
             * This is filled from "full_image_path".
             */
            @SerializedName("full_image_path")
            public String fullImagePath;

            public subject getSubjectdata() {
                return subjectdata;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getName() {
                return name;
            }

            public String getFullImagePath() {
                return fullImagePath;
            }

            /**
             * Only title is mapped. The subject's "uuid" in the answer is skipped.
             */
            public class subject {
                @SerializedName("title")
                public String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
