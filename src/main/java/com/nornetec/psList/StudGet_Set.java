/*
 * Holds a deserialized student list or search page: Gson fills the top-level status, then
 * StudentData with its row array and paging meta, and each row with its nested role, stream, city
 * and subject objects. Callers read it through the getters; nothing is computed, so every value is
 * what the server sent, or the field's default when a key is absent.
 */
package com.nornetec.psList;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

/**
 * Gson model of the api/student-list and api/search-student answers; the same keys as
 * ProfStudGet_Set: {"success", "message", "data": {"data": [{"uuid", "name", "university_name",
 * "college_name", "full_image_path", "rating", "total_reviews", "total_notes", "total_queries",
 * "is_new", "is_review", "preferred_language", "other_information", "role": {"title"},
 * "stream": {"title"}, "city": {"title"}, "subject": {"uuid", "title", "is_purchased"}}],
 * "meta": {"total", "last_page"}}}.
 */
public class StudGet_Set {
    /**
     * Boxed, so it stays null when the key is absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    /**
     * Null when the key is absent, so getStudentData() needs a check before its list is read.
     */
    @SerializedName("data")
    public StudentData studentData;

    public Boolean getSuccess() {
        return success;
    }

    public StudentData getStudentData() {
        return studentData;
    }

    public class StudentData {
        @SerializedName("data")
        public ArrayList<Data> data;

        /**
         * Reuses the notification model's meta type, so paging here parses only the keys that
         * class maps, "total" and "last_page" in the shape above.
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
         * One student row.
         */
        public class Data {
            /**
             * The JSON uuid lands in a field named id; getId() returns that uuid string.
             */
            @SerializedName("uuid")
            public String id;

            @SerializedName("name")
            public String name;

            @SerializedName("university_name")
            public String university_name;

            @SerializedName("college_name")
            public String college_name;

            @SerializedName("full_image_path")
            public String full_image_path;

            /**
             * Primitive fields keep 0 when the key is missing or null, since Gson does not set a
             * primitive from JSON null; a row with no rating reads as 0.0.
             */
            @SerializedName("rating")
            public float rating;

            /**
             * Field names differ from the keys: total_reviews is review, total_notes is
             * total_note, total_queries is total_query.
             */
            @SerializedName("total_reviews")
            public int review;

            @SerializedName("total_notes")
            public int total_note;

            @SerializedName("total_queries")
            public int total_query;

            /**
             * Flags arrive as integers, not booleans; an absent flag reads 0.
             */
            @SerializedName("is_new")
            public int is_new;

            @SerializedName("is_review")
            public int is_review;

            @SerializedName("preferred_language")
            public String preferred_language;

            @SerializedName("other_information")
            public String other_information;

            /**
             * Role, stream and city all use the one title class; an absent object leaves the field
             * null, so getRoledata().getTitle() needs a null check first.
             */
            @SerializedName("role")
            public title roledata;

            @SerializedName("stream")
            public title streamdata;

            @SerializedName("city")
            public title citydata;

            /**
             * The subject object carries its own uuid, separate from the row's id.
             */
            @SerializedName("subject")
            public subject subjectdata;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUniversity_name() {
                return university_name;
            }

            public String getCollege_name() {
                return college_name;
            }

            public String getFull_image_path() {
                return full_image_path;
            }

            public float getRating() {
                return rating;
            }

            public int getReview() {
                return review;
            }

            public int getTotal_note() {
                return total_note;
            }

            public int getTotal_query() {
                return total_query;
            }

            public int getIs_new() {
                return is_new;
            }

            public int getIs_review() {
                return is_review;
            }

            public String getPreferred_language() {
                return preferred_language;
            }

            public String getOther_information() {
                return other_information;
            }

            public title getRoledata() {
                return roledata;
            }

            public title getStreamdata() {
                return streamdata;
            }

            public title getCitydata() {
                return citydata;
            }

            public subject getSubjectdata() {
                return subjectdata;
            }

            /**
             * Role, stream or city of the row: {"title"}.
             */
            public class title {
                @SerializedName("title")
                public String title;

                public String getTitle() {
                    return title;
                }
            }

            public class subject {
                @SerializedName("uuid")
                public String uuid;

                @SerializedName("title")
                public String title;

                /**
                 * An integer flag; an absent key reads as 0, the same as an explicit 0.
                 */
                @SerializedName("is_purchased")
                public int is_purchased;

                public String getUuid() {
                    return uuid;
                }

                public String getTitle() {
                    return title;
                }

                public int getIs_purchased() {
                    return is_purchased;
                }
            }
        }
    }
}
