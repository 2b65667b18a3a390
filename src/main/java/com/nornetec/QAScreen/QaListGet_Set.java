/*
 * Gson fills this tree from the query-list answer. The outer object carries the status, QAData
 * carries the page of rows plus the paging meta, and Data is one query with its author, stream,
 * subject, attachment lists and optional reply. Every nested class is a plain holder of public
 * fields with getters and no logic. A key missing from the JSON leaves an object field null and a
 * number field 0, because no field has an initializer.
 */
package com.nornetec.QAScreen;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

/**
 * Gson model of the api/user-get-query answer (the user's queries, paged):
 * {"success", "message", "data": {"data": [query], "meta": {"total", "last_page"}}}. A query row
 * (QAData.Data) is also the payload of api/get-query-deatils (model.QaDetailResponse):
 * {"uuid", "title", "description", "date", "is_replied" (0/1), "is_blocked" (0/1), "drive_url",
 * "user": {"uuid", "name", "full_image_path", "role", "rating", "total_reviews", "total_notes",
 * "total_queries", "is_review"}, "stream": {"title"}, "subject": {"uuid", "title", "is_purchased"},
 * "image_files"/"audio_files"/"pdf_files": [{"file_path", "file_name"}], "link_files": [{"file_path"}],
 * "reply_data": {"description", "drive_url", "image_files", "audio_files", "pdf_files", "link_files"}}.
 */
public class QaListGet_Set {
    /**
     * success is a boxed Boolean, so it is null when the key is missing. Comparing with
     * Boolean.TRUE.equals avoids the NullPointerException that unboxing null would throw.
     */
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    /**
     * This "data" is the paging wrapper, not the rows. The rows sit one level down, in
     * QAData.data.
     */
    @SerializedName("data")
    public QAData qaData;

    public Boolean getSuccess() {
        return success;
    }

    public QAData getQaData() {
        return qaData;
    }

    public class QAData {
        @SerializedName("data")
        public ArrayList<Data> data;

        /**
         * The notification list's meta type is reused because the paging keys ("total",
         * "last_page") are the same.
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
         * One query.
         */
        public class Data {
            /**
             * The field is named id but is filled from the "uuid" key, and it is the string that
             * identifies the query.
             */
            @SerializedName("uuid")
            public String id;

            @SerializedName("title")
            public String title;

            @SerializedName("description")
            public String description;

            @SerializedName("date")
            public String date;

            /**
             * This stays 0 when the key is absent, which reads the same as not replied.
             */
            @SerializedName("is_replied")
            public int is_replied;

            /**
             * This stays 0 when the key is absent, which reads as not blocked.
             */
            @SerializedName("is_blocked")
            public int is_blocked;

            /**
             * This is null when the answer has no "drive_url" or sends it as null.
             */
            @SerializedName("drive_url")
            public String driveUrl;

            /**
             * The author object is null if the answer leaves out "user".
             */
            @SerializedName("user")
            public user userdata;

            @SerializedName("stream")
            public stream streamdata;

            @SerializedName("subject")
            public subject subjectdata;

            /**
             * Each of the four attachment lists is null, not empty, when its key is missing, so
             * check it before looping or taking its size.
             */
            @SerializedName("image_files")
            public ArrayList<image_files> image_filesdata;

            @SerializedName("audio_files")
            public ArrayList<audio_files> audio_filesdata;

            @SerializedName("pdf_files")
            public ArrayList<pdf_files> pdf_filesdata;

            @SerializedName("link_files")
            public ArrayList<linkFiles> link_files;

            /**
             * This is filled only when the answer contains "reply_data". Otherwise it stays null.
             */
            @SerializedName("reply_data")
            public reply_data replyData;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getDate() {
                return date;
            }

            public int getIs_replied() {
                return is_replied;
            }

            public int getIs_blocked() {
                return is_blocked;
            }

            public String getDriveUrl() {
                return driveUrl;
            }

            public user getUserdata() {
                return userdata;
            }

            public stream getStreamdata() {
                return streamdata;
            }

            public subject getSubjectdata() {
                return subjectdata;
            }

            public ArrayList<image_files> getImage_filesdata() {
                return image_filesdata;
            }

            public ArrayList<audio_files> getAudio_filesdata() {
                return audio_filesdata;
            }

            public ArrayList<pdf_files> getPdf_filesdata() {
                return pdf_filesdata;
            }

            public ArrayList<linkFiles> getLink_files() {
                return link_files;
            }

            public reply_data getReplyData() {
                return replyData;
            }

            /**
             * The author of the query; role is a plain string here.
             */
            public class user {
                @SerializedName("uuid")
                public String uuid;

                @SerializedName("name")
                public String name;

                @SerializedName("full_image_path")
                public String full_image_path;

                @SerializedName("role")
                public String role;

                /**
                 * rating is a float, so a JSON value such as 4.5 keeps its fraction. A missing
                 * rating reads as 0.
                 */
                @SerializedName("rating")
                public float rating;

                /**
                 * These three counters are ints taken as sent, and each is 0 when its key is
                 * absent.
                 */
                @SerializedName("total_reviews")
                public int total_reviews;

                @SerializedName("total_notes")
                public int total_notes;

                @SerializedName("total_queries")
                public int total_queries;

                /**
                 * This keeps the flag as the int the server sends, or 0 when absent.
                 */
                @SerializedName("is_review")
                public int is_review;

                public String getUuid() {
                    return uuid;
                }

                public String getName() {
                    return name;
                }

                public String getFull_image_path() {
                    return full_image_path;
                }

                public String getRole() {
                    return role;
                }

                public float getRating() {
                    return rating;
                }

                public int getTotal_reviews() {
                    return total_reviews;
                }

                public int getTotal_notes() {
                    return total_notes;
                }

                public int getTotal_queries() {
                    return total_queries;
                }

                public int getIs_review() {
                    return is_review;
                }
            }

            /**
             * Only the stream's title is mapped. Any other key under "stream" is skipped by Gson.
             */
            public class stream {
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
                 * This is an int flag as sent. It stays 0 when missing.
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

            /**
             * Only file_path is mapped here and in the audio and pdf classes below, so the
             * "file_name" key in the answer is skipped.
             */
            public class image_files {
                @SerializedName("file_path")
                public String file_path;

                public String getFile_path() {
                    return file_path;
                }
            }

            public class audio_files {
                @SerializedName("file_path")
                public String file_path;

                public String getFile_path() {
                    return file_path;
                }
            }

            public class pdf_files {
                @SerializedName("file_path")
                public String file_path;

                public String getFile_path() {
                    return file_path;
                }
            }

            /**
             * A YouTube link; its URL comes under "file_path".
             */
            public class linkFiles {
                @SerializedName("file_path")
                public String video_path;

                public String getVideo_path() {
                    return video_path;
                }
            }

            /**
             * The professor's reply (read when is_replied is 1). Its file classes are also used by
             * DocRequestResponse for a note's files.
             */
            public class reply_data {
                @SerializedName("description")
                public String description;

                /**
                 * Here the "drive_url" key lands in a field named drive, unlike the query's own
                 * driveUrl.
                 */
                @SerializedName("drive_url")
                public String drive;

                /**
                 * Inside reply_data, the names image_files, audio_files and pdf_files refer to
                 * reply_data's own nested classes, which shadow Data's classes of the same names.
                 * These lists therefore have different types from the query's lists and cannot be
                 * assigned to one another.
                 */
                @SerializedName("image_files")
                public ArrayList<image_files> image_filesdata;

                @SerializedName("audio_files")
                public ArrayList<audio_files> audio_filesdata;

                @SerializedName("pdf_files")
                public ArrayList<pdf_files> pdf_filesdata;

                /**
                 * reply_data declares no linkFiles of its own, so this list uses Data.linkFiles,
                 * the same type as the query's links.
                 */
                @SerializedName("link_files")
                public ArrayList<linkFiles> link_files;

                public String getDescription() {
                    return description;
                }

                public String getDrive() {
                    return drive;
                }

                public ArrayList<image_files> getImage_filesdata() {
                    return image_filesdata;
                }

                public ArrayList<audio_files> getAudio_filesdata() {
                    return audio_filesdata;
                }

                public ArrayList<pdf_files> getPdf_filesdata() {
                    return pdf_filesdata;
                }

                public ArrayList<linkFiles> getLink_files() {
                    return link_files;
                }

                /**
                 * This copy of Data's image class has the same single file_path field. The audio
                 * and pdf copies below follow the same pattern.
                 */
                public class image_files {
                    @SerializedName("file_path")
                    public String file_path;

                    public String getFile_path() {
                        return file_path;
                    }
                }

                public class audio_files {
                    @SerializedName("file_path")
                    public String file_path;

                    public String getFile_path() {
                        return file_path;
                    }
                }

                public class pdf_files {
                    @SerializedName("file_path")
                    public String file_path;

                    public String getFile_path() {
                        return file_path;
                    }
                }
            }
        }
    }
}
