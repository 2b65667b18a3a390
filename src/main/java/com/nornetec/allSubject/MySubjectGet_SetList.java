/*
 * Gson fills this tree from the purchased-package answer. The outer object has the status,
 * MySubjectData has the rows and paging meta, and Data is one package with its subject. All
 * classes are field holders with getters and no logic. Missing keys leave fields null.
 */
package com.nornetec.allSubject;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

/**
 * Gson model of the api/student-package-list answer (the student's purchased packages, paged):
 * {"success", "message", "data": {"data": [{"uuid", "title", "description", "full_image_path",
 * "subject": {"uuid", "title"}, "price", "duration_in_days", "valid_till"}],
 * "meta": {"total", "last_page"}}}.
 */
public class MySubjectGet_SetList {
    /**
     * success is a boxed Boolean and is null when the key is missing. Compare it with
     * Boolean.TRUE.equals rather than unboxing.
     */
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public MySubjectData mySubjectData;

    public Boolean getSuccess() {
        return success;
    }

    public MySubjectData getMySubjectData() {
        return mySubjectData;
    }

    public class MySubjectData {
        @SerializedName("data")
        public ArrayList<Data> data;

        /**
         * The notification list's meta type is reused because its "total" and "last_page" keys
         * match.
         */
        @SerializedName("meta")
        public MyNotificationGet_Set.NotificationData.NotificationMeta notificationMeta;

        public ArrayList<Data> getData() {
            return data;
        }

        public MyNotificationGet_Set.NotificationData.NotificationMeta getNotificationMeta() {
            return notificationMeta;
        }

        /**
         * One purchased package.
         */
        public class Data {
            /**
             * The field is named id but is filled from the "uuid" key.
             */
            @SerializedName("uuid")
            public String id;

            @SerializedName("title")
            public String title;

            @SerializedName("description")
            public String description;

            @SerializedName("full_image_path")
            public String full_image_path;

            /**
             * This is null when "subject" is absent. MySubjectAdapter then shows the package's own
             * title.
             */
            @SerializedName("subject")
            public subject subjectdata;

            /**
             * Price and duration stay strings as sent, with no number parsing, so "30" stays "30".
             */
            @SerializedName("price")
            public String price;

            @SerializedName("duration_in_days")
            public String duration_in_days;

            /**
             * The expiry date is kept as the server's string and shown as is.
             */
            @SerializedName("valid_till")
            public String valid_till;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getFull_image_path() {
                return full_image_path;
            }

            public subject getSubjectdata() {
                return subjectdata;
            }

            public String getPrice() {
                return price;
            }

            public String getDuration_in_days() {
                return duration_in_days;
            }

            public String getValid_till() {
                return valid_till;
            }

            /**
             * Only uuid and title are mapped from the nested "subject" object.
             */
            public class subject {
                @SerializedName("uuid")
                public String uuid;

                @SerializedName("title")
                public String title;

                public String getUuid() {
                    return uuid;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
