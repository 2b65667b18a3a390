/*
 * Gson fills this three-level tree from one notifications page: the outer status, NotificationData
 * with the row list and the meta, and one Data per notification. Callers read getData().getData()
 * for the rows and getNotificationMeta() for the counts. Every value stays the raw JSON string or
 * number; nothing is converted.
 */
package com.nornetec.notification;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of api/get-notification: one page of the user's notifications and the paging meta,
 * {"success","message","data":{"data":[...],"meta":{"total","last_page"}}}. The meta type is
 * shared by the other paged answers.
 */
public class MyNotificationGet_Set {

    /**
     * Primitive boolean, so an absent "success" reads false; the getter is named getSuccess rather
     * than isSuccess.
     */
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public NotificationData data;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public NotificationData getData() {
        return data;
    }

    public class NotificationData {

        @SerializedName("data")
        public ArrayList<Data> data;
        @SerializedName("meta")
        public NotificationMeta notificationMeta;

        public ArrayList<Data> getData() {
            return data;
        }

        public NotificationMeta getNotificationMeta() {
            return notificationMeta;
        }

        public class Data {
            @SerializedName("type")
            public String type;
            /**
             * Raw string from type_uuid; the Java name keeps the underscore of the JSON key,
             * unlike createdAt.
             */
            @SerializedName("type_uuid")
            public String type_uuid;
            @SerializedName("title")
            public String title;
            @SerializedName("description")
            public String description;
            @SerializedName("full_image_path")
            public String full_image_path;
            /**
             * created_at is kept as the server string; no date parsing happens here.
             */
            @SerializedName("created_at")
            public String createdAt;

            public String getType() {
                return type;
            }

            public String getType_uuid() {
                return type_uuid;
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

            public String getCreatedAt() {
                return createdAt;
            }
        }

        public class NotificationMeta {
            /**
             * If meta is present but a key is missing, that count reads 0; if meta itself is
             * absent, getNotificationMeta() returns null.
             */
            @SerializedName("total")
            public int total;
            @SerializedName("last_page")
            public int last_page;

            public int getTotal() {
                return total;
            }

            public int getLast_page() {
                return last_page;
            }
        }
    }
}
