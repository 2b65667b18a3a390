/*
 * Holds the professor list response as Gson reads it. The top-level object has a success flag, a
 * message and a data object, and that data object holds the row array under "data" and a meta
 * object under "meta". Each row carries profile text fields and counters, plus nested stream,
 * role, subject and city objects that are read mostly for their titles. The list fragment checks
 * success and reads the meta total to learn how many rows the server has. It appends each page's
 * rows to its list, which the adapter and the profile intent then read through the getters.
 */
package com.nornetec.psList;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

public class ProfStudGet_Set {
    @SerializedName("data")
    public ProfessorData professorData;

    /**
     * The fragment reads this first. When it is true the page's rows are used; when it is false, a
     * first-page load clears the list and shows the no-record text.
     */
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    public ProfessorData getProfessorData() {
        return professorData;
    }

    public void setProfessorData(ProfessorData professorData) {
        this.professorData = professorData;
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
     * The JSON key "data" appears at two levels: at the top level it holds this object, and inside
     * this object it holds the row array.
     */
    public class ProfessorData {

        /**
         * When this key is absent, the fragment leaves its list as it is and only updates the
         * load-more bar. An empty array on a first-page load shows the no-record text.
         */
        @SerializedName("data")
        public ArrayList<Data> data;

        /**
         * This reuses the notification response's meta type. The fragment reads its total as the
         * count of all matching rows, so with total 45 and 20 rows held, reaching the bottom asks
         * for the next page.
         */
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
         * One professor row. The fragment hands it to the adapter for display, and on a tap it
         * copies every field except is_new into the profile screen's intent.
         */
        public class Data {

            /**
             * The JSON uuid, exposed here as id. It reaches the profile screen under the extra
             * "uuid".
             */
            @SerializedName("uuid")
            public String id;

            /**
             * Only the title of the nested stream object is kept; Gson ignores any other keys in
             * it.
             */
            @SerializedName("stream")
            public stream streamdata;

            public stream getStreamdata() {
                return streamdata;
            }

            public void setStreamdata(stream streamdata) {
                this.streamdata = streamdata;
            }

            public class stream {
                @SerializedName("title")
                public String title;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * Only the role's title is read, and it goes to the profile screen as "role".
             */
            @SerializedName("role")
            public role roledata;

            @SerializedName("college_name")
            public String college_name;

            /**
             * The adapter loads this URL with Glide only when it is non-null and not empty;
             * otherwise it clears the image view.
             */
            @SerializedName("full_image_path")
            public String full_image_path;
            public String getFull_image_path() {
                return full_image_path;
            }
            public void setFull_image_path(String full_image_path) {
                this.full_image_path = full_image_path;
            }

            public String getCollege_name() {
                return college_name;
            }

            public void setCollege_name(String college_name) {
                this.college_name = college_name;
            }

            @SerializedName("education_qualification")
            public String education_qualification;

            public String getEducation_qualification() {
                return education_qualification;
            }

            public void setEducation_qualification(String education_qualification) {
                this.education_qualification = education_qualification;
            }

            @SerializedName("research_of_expertise")
            public String research_of_expertise;

            public String getResearch_of_expertise() {
                return research_of_expertise;
            }

            public void setResearch_of_expertise(String research_of_expertise) {
                this.research_of_expertise = research_of_expertise;
            }

            @SerializedName("achievements")
            public String achievements;

            public String getAchievements() {
                return achievements;
            }

            public void setAchievements(String achievements) {
                this.achievements = achievements;
            }

            @SerializedName("preferred_language")
            public String preferred_language;

            public String getPreferred_language() {
                return preferred_language;
            }

            public void setPreferred_language(String preferred_language) {
                this.preferred_language = preferred_language;
            }
            @SerializedName("other_information")
            public String other_information;

            public String getOther_information() {
                return other_information;
            }

            public void setOther_information(String other_information) {
                this.other_information = other_information;
            }

            public class role {
                @SerializedName("title")
                public String title;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }


            /**
             * The adapter shows the average through String.valueOf, so 4.0 prints as "4.0".
             */
            @SerializedName("rating")
            public float rating;

            /**
             * The adapter shows this count with " Ranking" appended, so 12 becomes "12 Ranking".
             */
            @SerializedName("total_reviews")
            public int review;

            @SerializedName("total_notes")
            public int total_note;

            @SerializedName("total_queries")
            public int total_query;

            @SerializedName("name")
            public String name;

            @SerializedName("university_name")
            public String	university_name;

            /**
             * Only the value 1 makes the adapter show the new badge. Any other value hides it,
             * including 0, which the field keeps when the key is missing.
             */
            @SerializedName("is_new")
            public int is_new;

            public int getIs_new() {
                return is_new;
            }

            public void setIs_new(int is_new) {
                this.is_new = is_new;
            }

            /**
             * Sent to the profile screen as a string, so 1 becomes "1".
             */
            @SerializedName("is_review")
            public int is_review;

            public int getIs_review() {
                return is_review;
            }

            public void setIs_review(int is_review) {
                this.is_review = is_review;
            }

            public int getReview() {
                return review;
            }

            public void setReview(int review) {
                this.review = review;
            }

            public int getTotal_note() {
                return total_note;
            }

            public void setTotal_note(int total_note) {
                this.total_note = total_note;
            }

            public int getTotal_query() {
                return total_query;
            }

            public void setTotal_query(int total_query) {
                this.total_query = total_query;
            }

            public role getRoledata() {
                return roledata;
            }

            public void setRoledata(role roledata) {
                this.roledata = roledata;
            }

            public float getRating() {
                return rating;
            }

            public void setRating(float rating) {
                this.rating = rating;
            }

            /**
             * The subject's title fills the row's main-subject text, and its uuid and purchase
             * flag go to the profile screen.
             */
            @SerializedName("subject")
            public subject subjectdata;

            public subject getSubjectdata() {
                return subjectdata;
            }

            public void setSubjectdata(subject subjectdata) {
                this.subjectdata = subjectdata;
            }

            public class subject {
                @SerializedName("title")
                public String title;

                @SerializedName("uuid")
                public String uuid;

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

                /**
                 * Sent on as the string extra "is_purchased"; no range check is made on it.
                 */
                @SerializedName("is_purchased")
                public int is_purchased;

                public int getIs_purchased() {
                    return is_purchased;
                }

                public void setIs_purchased(int is_purchased) {
                    this.is_purchased = is_purchased;
                }
            }

            /**
             * The city's title fills the row's location text and the "city" extra.
             */
            @SerializedName("city")
            public city citydata;

            public city getCitydata() {
                return citydata;
            }

            public void setCitydata(city citydata) {
                this.citydata = citydata;
            }

            public class city {
                @SerializedName("title")
                public String title;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
            public String getUniversity_name() {
                return university_name;
            }

            public void setUniversity_name(String university_name) {
                this.university_name = university_name;
            }
        }

    }
}
