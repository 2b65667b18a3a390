/*
 * Gson model for a paged subject-list response. The expected JSON is a top-level object with
 * "success", "message" and "data". Its "data" is itself an object holding another "data" array of
 * subject entries and a "meta" object. Each entry carries an id, slug, title, description, image
 * path, a nested subject and stream, and five price tiers with matching day values. The fields and
 * accessors are plain holders: nothing is validated or converted, so any key missing from the JSON
 * leaves its field null.
 */
package com.nornetec.allSubject;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

public class SubjectGet_SetList {

    @SerializedName("message")
    public String message;

    @SerializedName("success")
    public Boolean success;

    @SerializedName("data")
    public SubjectData subjectData;

    public SubjectData getSubjectData() {
        return subjectData;
    }

    public void setSubjectData(SubjectData subjectData) {
        this.subjectData = subjectData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * Holds one page of entries together with its paging meta, matching the inner object under the
     * top-level "data" key.
     */
    public class SubjectData {

        @SerializedName("data")
        public ArrayList<Data> data;

        @SerializedName("meta")
        public MyNotificationGet_Set.NotificationData.NotificationMeta notificationMeta;

        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }

        public MyNotificationGet_Set.NotificationData.NotificationMeta getNotificationMeta() {
            return notificationMeta;
        }

        public void setNotificationMeta(MyNotificationGet_Set.NotificationData.NotificationMeta notificationMeta) {
            this.notificationMeta = notificationMeta;
        }

        /**
         * One subject entry of the list, with its pricing tiers and nested subject and stream
         * objects.
         */
        public class Data {
            @SerializedName("uuid")
            public String id;

            @SerializedName("subject")
            public subject subjectdata;

            @SerializedName("stream")
            public stream streamdata;

            @SerializedName("slug")
            public String slug;

            @SerializedName("title")
            public String title;

            @SerializedName("description")
            public String description;

            /**
             * Prices are kept as strings exactly as sent, with no parsing into numbers, and a tier
             * absent from the JSON stays null.
             */
            @SerializedName("price_month_3")
            public String price_month_3;

            @SerializedName("price_month_6")
            public String price_month_6;

            @SerializedName("price_month_12")
            public String price_month_12;

            @SerializedName("price_month_24")
            public String price_month_24;

            @SerializedName("price_month_36")
            public String price_month_36;

            @SerializedName("full_image_path")
            public String full_image_path;

            /**
             * Each _days field pairs with the price field of the same tier, for example
             * price_month_6 with price_month_6_days, and is also kept as a raw string.
             */
            @SerializedName("price_month_3_days")
            public String price_month_3_days;

            @SerializedName("price_month_6_days")
            public String price_month_6_days;

            @SerializedName("price_month_12_days")
            public String price_month_12_days;

            @SerializedName("price_month_24_days")
            public String price_month_24_days;

            @SerializedName("price_month_36_days")
            public String price_month_36_days;

            public String getPrice_month_3_days() {
                return price_month_3_days;
            }

            public void setPrice_month_3_days(String price_month_3_days) {
                this.price_month_3_days = price_month_3_days;
            }

            public String getPrice_month_6_days() {
                return price_month_6_days;
            }

            public void setPrice_month_6_days(String price_month_6_days) {
                this.price_month_6_days = price_month_6_days;
            }

            public String getPrice_month_12_days() {
                return price_month_12_days;
            }

            public void setPrice_month_12_days(String price_month_12_days) {
                this.price_month_12_days = price_month_12_days;
            }

            public String getPrice_month_24_days() {
                return price_month_24_days;
            }

            public void setPrice_month_24_days(String price_month_24_days) {
                this.price_month_24_days = price_month_24_days;
            }

            public String getPrice_month_36_days() {
                return price_month_36_days;
            }

            public void setPrice_month_36_days(String price_month_36_days) {
                this.price_month_36_days = price_month_36_days;
            }

            public subject getSubjectdata() {
                return subjectdata;
            }

            public void setSubjectdata(subject subjectdata) {
                this.subjectdata = subjectdata;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSlug() {
                return slug;
            }

            public void setSlug(String slug) {
                this.slug = slug;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getPrice_month_3() {
                return price_month_3;
            }

            public void setPrice_month_3(String price_month_3) {
                this.price_month_3 = price_month_3;
            }

            public String getPrice_month_6() {
                return price_month_6;
            }

            public void setPrice_month_6(String price_month_6) {
                this.price_month_6 = price_month_6;
            }

            public String getPrice_month_12() {
                return price_month_12;
            }

            public void setPrice_month_12(String price_month_12) {
                this.price_month_12 = price_month_12;
            }

            public String getPrice_month_24() {
                return price_month_24;
            }

            public void setPrice_month_24(String price_month_24) {
                this.price_month_24 = price_month_24;
            }

            public String getPrice_month_36() {
                return price_month_36;
            }

            public void setPrice_month_36(String price_month_36) {
                this.price_month_36 = price_month_36;
            }

            public String getFull_image_path() {
                return full_image_path;
            }

            public void setFull_image_path(String full_image_path) {
                this.full_image_path = full_image_path;
            }

            public stream getStreamdata() {
                return streamdata;
            }

            public void setStreamdata(stream streamdata) {
                this.streamdata = streamdata;
            }

            public class subject  {
                /**
                 * The subject's own uuid, separate from the entry's id field, which holds the
                 * entry's uuid.
                 */
                @SerializedName("uuid")
                public String uuid;

                @SerializedName("title")
                public String title;

                public String getUuid() {
                    return uuid;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            public class stream  {
                /**
                 * Title is the only stream key mapped, so Gson ignores any other keys in the
                 * stream object.
                 */
                @SerializedName("title")
                public String title;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

        }
    }
}
