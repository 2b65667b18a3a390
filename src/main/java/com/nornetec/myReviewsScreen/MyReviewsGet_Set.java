/*
 * Gson-bound model for the submitted-reviews reply: a success flag and a message around a "data"
 * object holding one page of review rows and the paging meta. The meta reuses the notification
 * reply's meta type, whose total the list screen compares against the rows it holds. Each row
 * carries its own date, rating and description, plus nested reviewer ("user") and subject objects.
 * The screens read these for display and for the profile screen's extras. The getters and setters
 * only read and write the public fields.
 */
package com.nornetec.myReviewsScreen;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

public class MyReviewsGet_Set {
    @SerializedName("message")
    public String message;
    /**
     * Boxed, so a reply without the key leaves it null rather than false.
     */
    @SerializedName("success")
    public Boolean success;
    /**
     * The JSON "data" key maps to the MyNoteData wrapper, whose own "data" key holds the array of
     * rows.
     */
    @SerializedName("data")
    public MyNoteData myNoteData;

    public MyNoteData getMyNoteData() {
        return myNoteData;
    }

    public void setMyNoteData(MyNoteData myNoteData) {
        this.myNoteData = myNoteData;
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
     * Inner class for one page: the rows sit under "data" and the paging counts under "meta".
     */
    public class MyNoteData {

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
         * One review row as the server sends it.
         */
        public class Data {
            @SerializedName("uuid")
            public String id;
            @SerializedName("full_image_path")
            public String full_image_path;
            @SerializedName("date")
            public String date;
            /**
             * Primitive, so a missing rating reads as 0. The adapter passes it to the rating bar.
             */
            @SerializedName("rating")
            public float rating;
            @SerializedName("description")
            public String description;
            /**
             * Reviewer object, used for the avatar, the name, and the uuid and counts sent to the
             * profile screen.
             */
            @SerializedName("user")
            public user userdata;
            /**
             * Subject object: its title fills the row, and its uuid, title and is_purchased go to
             * the profile screen.
             */
            @SerializedName("subject")
            public subject subjectdata;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getFull_image_path() {
                return full_image_path;
            }

            public void setFull_image_path(String full_image_path) {
                this.full_image_path = full_image_path;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public float getRating() {
                return rating;
            }

            public void setRating(float rating) {
                this.rating = rating;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public user getUserdata() {
                return userdata;
            }

            public void setUserdata(user userdata) {
                this.userdata = userdata;
            }

            public subject getSubjectdata() {
                return subjectdata;
            }

            public void setSubjectdata(subject subjectdata) {
                this.subjectdata = subjectdata;
            }

            /**
             * Reviewer fields. The activity sends each count and flag to the profile screen as a
             * string through String.valueOf.
             */
            public class user {
                @SerializedName("name")
                public String name;
                @SerializedName("uuid")
                public String uuid;
                @SerializedName("full_image_path")
                public String full_image_path;
                @SerializedName("is_review")
                public int is_review;
                @SerializedName("total_reviews")
                public int total_reviews;
                @SerializedName("total_notes")
                public int total_notes;
                @SerializedName("total_queries")
                public int total_queries;
                @SerializedName("rating")
                public float rating;

                public float getRating() {
                    return rating;
                }

                public void setRating(float rating) {
                    this.rating = rating;
                }

                public int getIs_review() {
                    return is_review;
                }

                public void setIs_review(int is_review) {
                    this.is_review = is_review;
                }

                public int getTotal_reviews() {
                    return total_reviews;
                }

                public void setTotal_reviews(int total_reviews) {
                    this.total_reviews = total_reviews;
                }

                public int getTotal_notes() {
                    return total_notes;
                }

                public void setTotal_notes(int total_notes) {
                    this.total_notes = total_notes;
                }

                public int getTotal_queries() {
                    return total_queries;
                }

                public void setTotal_queries(int total_queries) {
                    this.total_queries = total_queries;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUuid() {
                    return uuid;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public String getFull_image_path() {
                    return full_image_path;
                }

                public void setFull_image_path(String full_image_path) {
                    this.full_image_path = full_image_path;
                }
            }
            public class subject {
                @SerializedName("title")
                public String title;
                @SerializedName("uuid")
                public String uuid;
                /**
                 * Int flag, passed on as a string through String.valueOf; a missing key reads as
                 * 0.
                 */
                @SerializedName("is_purchased")
                public int is_purchased;

                public int getIs_purchased() {
                    return is_purchased;
                }

                public void setIs_purchased(int is_purchased) {
                    this.is_purchased = is_purchased;
                }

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
        }
    }
}
