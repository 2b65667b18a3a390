/*
 * Gson model for a response that returns a list of posts. An envelope with a success flag and a
 * message wraps a "data" object. That object holds a meta block, which reuses the notification
 * model's meta type, and a list of post entries. Each entry nests its author, stream, subject,
 * document status and separate lists of image, audio, PDF and link attachments, all as inner
 * classes, so one fromJson call builds the whole tree. Every nested class is non-static, so code
 * that builds one by hand needs an enclosing instance, for example regularPostData.new Data().
 */
package com.nornetec.homeScreen;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

/**
 * Top-level envelope whose three fields come from the JSON keys data, message and success; any key
 * missing from the response leaves its field null.
 */
public class RegularPostGet_Set {
    /**
     * The post payload sits under "data", and its own list sits under a second, nested "data" key,
     * so callers reach the posts through getRegularPostData().getData().
     */
    @SerializedName("data")
    public RegularPostData regularPostData;
    @SerializedName("message")
    public String message;
    /**
     * A boxed Boolean, not a boolean, so it stays null when the key is absent; unboxing it in a
     * plain if test would then throw NullPointerException, so callers should use
     * Boolean.TRUE.equals(...) or check for null first.
     */
    @SerializedName("success")
    public Boolean success;

    /**
     * Holds the meta block and the post list; as an inner class, each instance is tied to the
     * RegularPostGet_Set that contains it.
     */
    public class RegularPostData {
        /**
         * Typed with the notification response's meta class, so any change to that class's fields
         * also changes what is read here.
         */
        @SerializedName("meta")
        public MyNotificationGet_Set.NotificationData.NotificationMeta notificationMeta;
        /**
         * Null rather than empty when the response omits the list, so callers should check for
         * null before iterating.
         */
        @SerializedName("data")
        public ArrayList<Data> data;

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
         * One post entry. Each field is read from the JSON key named in its annotation; the
         * entry's own identifier arrives as "uuid" but is stored in id.
         */
        public class Data {
            /**
             * Author block; null when the entry carries no user object.
             */
            @SerializedName("user")
            public user userdata;
            @SerializedName("date")
            public String date;
            @SerializedName("stream")
            public stream streamdata;
            @SerializedName("subject")
            public subject subjectdata;
            /**
             * The image, audio and PDF lists have separate element types with the same two fields;
             * each list is null when its key is missing.
             */
            @SerializedName("image_files")
            public ArrayList<image_files> image_filesdata;
            @SerializedName("audio_files")
            public ArrayList<audio_files> audio_filesdata;
            @SerializedName("pdf_files")
            public ArrayList<pdf_files> pdf_filesdata;
            /**
             * Read and written through getId and setId, although the JSON name is uuid.
             */
            @SerializedName("uuid")
            public String id;
            @SerializedName("slug")
            public String slug;
            @SerializedName("title")
            public String title;
            @SerializedName("description")
            public String description;
            /**
             * Each link entry stores the JSON file_path value in a field named video_path; see
             * linkFiles.
             */
            @SerializedName("link_files")
            public ArrayList<linkFiles> linkFiles;

            /**
             * Null when the response has no doc_status object, so getDocStatus().getStatus() needs
             * a null check first.
             */
            @SerializedName("doc_status")
            public DocStatus docStatus;
            /**
             * Unlike its neighbours it has no SerializedName; with Gson's default naming it would
             * bind a "hide" key if one were sent, and otherwise it stays false, so it can hold
             * client-side state set through setHide.
             */
            public boolean hide=false;
            /**
             * Kept exactly as sent; nothing in this class checks that it is a well-formed URL.
             */
            @SerializedName("drive_url")
            public String drive_url;

            /**
             * False for every freshly parsed entry unless the response carried a hide key or
             * setHide was called.
             */
            public boolean isHide() {
                return hide;
            }

            public void setHide(boolean hide) {
                this.hide = hide;
            }

            public String getDrive_url() {
                return drive_url;
            }

            public void setDrive_url(String drive_url) {
                this.drive_url = drive_url;
            }

            public ArrayList<linkFiles> getLinkFiles() {
                return linkFiles;
            }

            public void setLinkFiles(ArrayList<linkFiles> linkFiles) {
                this.linkFiles = linkFiles;
            }

            public DocStatus getDocStatus() {
                return docStatus;
            }

            public void setDocStatus(DocStatus docStatus) {
                this.docStatus = docStatus;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public user getUserdata() {
                return userdata;
            }

            public void setUserdata(user userdata) {
                this.userdata = userdata;
            }

            public void setStreamdata(stream streamdata) {
                this.streamdata = streamdata;
            }

            public subject getSubjectdata() {
                return subjectdata;
            }

            public void setSubjectdata(subject subjectdata) {
                this.subjectdata = subjectdata;
            }

            public ArrayList<image_files> getImage_filesdata() {
                return image_filesdata;
            }

            public void setImage_filesdata(ArrayList<image_files> image_filesdata) {
                this.image_filesdata = image_filesdata;
            }

            public ArrayList<audio_files> getAudio_filesdata() {
                return audio_filesdata;
            }

            public void setAudio_filesdata(ArrayList<audio_files> audio_filesdata) {
                this.audio_filesdata = audio_filesdata;
            }

            public ArrayList<pdf_files> getPdf_filesdata() {
                return pdf_filesdata;
            }

            public void setPdf_filesdata(ArrayList<pdf_files> pdf_filesdata) {
                this.pdf_filesdata = pdf_filesdata;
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

            public stream getStreamdata() {
                return streamdata;
            }

            /**
             * Element type of image_filesdata; file_path and file_name are stored as sent, and
             * this class joins them to no base path.
             */
            public class image_files {
                @SerializedName("file_path")
                public String file_path;
                @SerializedName("file_name")
                public String file_name;

                public String getFile_name() {
                    return file_name;
                }

                public void setFile_name(String file_name) {
                    this.file_name = file_name;
                }

                public String getFile_path() {
                    return file_path;
                }

                public void setFile_path(String file_path) {
                    this.file_path = file_path;
                }
            }

            /**
             * Same fields as image_files but a distinct type, so a list of one kind cannot be
             * assigned to a field of another.
             */
            public class audio_files {
                @SerializedName("file_path")
                public String file_path;
                @SerializedName("file_name")
                public String file_name;

                public String getFile_name() {
                    return file_name;
                }

                public void setFile_name(String file_name) {
                    this.file_name = file_name;
                }

                public String getFile_path() {
                    return file_path;
                }

                public void setFile_path(String file_path) {
                    this.file_path = file_path;
                }
            }

            /**
             * PDF attachment entry shaped like the image and audio types; the three share no
             * common supertype, so code handling all kinds must treat each type on its own.
             */
            public class pdf_files {
                @SerializedName("file_path")
                public String file_path;
                @SerializedName("file_name")
                public String file_name;

                public String getFile_name() {
                    return file_name;
                }

                public void setFile_name(String file_name) {
                    this.file_name = file_name;
                }

                public String getFile_path() {
                    return file_path;
                }

                public void setFile_path(String file_path) {
                    this.file_path = file_path;
                }
            }

            /**
             * Author of the post as embedded in the entry; the counters and rating are primitives,
             * so a missing key reads as zero rather than null, while the text fields read as null.
             */
            public class user {
                /*user details*/
                @SerializedName("full_image_path")
                public String full_image_path;
                @SerializedName("name")
                public String name;
                @SerializedName("role")
                public String role;
                /**
                 * The three totals are ints read as sent; an absent key gives 0, so a real 0
                 * cannot be told apart from a missing value.
                 */
                @SerializedName("total_reviews")
                public int total_reviews;
                @SerializedName("city")
                public String city;
                @SerializedName("total_notes")
                public int total_notes;
                @SerializedName("total_queries")
                public int total_queries;
                /**
                 * Stored as a float, so a decimal rating such as 4.5 keeps its fraction; a missing
                 * key gives 0.0.
                 */
                @SerializedName("rating")
                public float rating;
                @SerializedName("uuid")
                public String uuid;
                /**
                 * An int, not a boolean, so it cannot be used directly as a condition; a missing
                 * key reads as 0.
                 */
                @SerializedName("is_review")
                public int is_review;
                @SerializedName("university_name")
                public String university_name;
                @SerializedName("college_name")
                public String college_name;
                @SerializedName("preferred_language")
                public String preferred_language;
                @SerializedName("other_information")
                public String other_information;
                @SerializedName("achievements")
                public String achievements;
                @SerializedName("research_of_expertise")
                public String research_of_expertise;
                @SerializedName("education_qualification")
                public String education_qualification;

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getUuid() {
                    return uuid;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getRole() {
                    return role;
                }

                public void setRole(String role) {
                    this.role = role;
                }

                public String getFull_image_path() {
                    return full_image_path;
                }

                public void setFull_image_path(String full_image_path) {
                    this.full_image_path = full_image_path;
                }

                public String getUniversity_name() {
                    return university_name;
                }

                public void setUniversity_name(String university_name) {
                    this.university_name = university_name;
                }

                public String getCollege_name() {
                    return college_name;
                }

                public void setCollege_name(String college_name) {
                    this.college_name = college_name;
                }

                public String getPreferred_language() {
                    return preferred_language;
                }

                public void setPreferred_language(String preferred_language) {
                    this.preferred_language = preferred_language;
                }

                public String getOther_information() {
                    return other_information;
                }

                public void setOther_information(String other_information) {
                    this.other_information = other_information;
                }

                public String getAchievements() {
                    return achievements;
                }

                public void setAchievements(String achievements) {
                    this.achievements = achievements;
                }

                public String getResearch_of_expertise() {
                    return research_of_expertise;
                }

                public void setResearch_of_expertise(String research_of_expertise) {
                    this.research_of_expertise = research_of_expertise;
                }

                public String getEducation_qualification() {
                    return education_qualification;
                }

                public void setEducation_qualification(String education_qualification) {
                    this.education_qualification = education_qualification;
                }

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

                public int getTotal_reviews() {
                    return total_reviews;
                }

                public void setTotal_reviews(int total_reviews) {
                    this.total_reviews = total_reviews;
                }
            }

            /**
             * Subject of the post: its title, its identifier and a purchase flag.
             */
            public class subject {
                @SerializedName("title")
                public String title;
                @SerializedName("uuid")
                public String uuid;
                /**
                 * An int flag like is_review; it is 0 when the key is absent.
                 */
                @SerializedName("is_purchased")
                public int is_purchased;

                public String getUuid() {
                    return uuid;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public int getIs_purchased() {
                    return is_purchased;
                }

                public void setIs_purchased(int is_purchased) {
                    this.is_purchased = is_purchased;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * Only the stream title is mapped; Gson ignores any other keys under "stream".
             */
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
             * Document status. Both fields are package-private, so code outside
             * com.nornetec.homeScreen must go through the accessors.
             */
            public class DocStatus {
                /**
                 * Numeric status code kept exactly as sent; 0 when the key is missing.
                 */
                @SerializedName("status")
                int status;

                /**
                 * The JSON key is_request maps here; the accessors follow the JavaBean boolean
                 * style, isRequested and setRequested.
                 */
                @SerializedName("is_request")
                boolean isRequested;

                public boolean isRequested() {
                    return isRequested;
                }

                public void setRequested(boolean requested) {
                    isRequested = requested;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }

            /**
             * Link attachment; unlike the other file types it also carries its own uuid.
             */
            public class linkFiles {
                /**
                 * The field name differs from the JSON key: file_path is stored here and read back
                 * through getVideo_path.
                 */
                @SerializedName("file_path")
                public String video_path;

                @SerializedName("file_name")
                public String file_name;

                @SerializedName("uuid")
                public String uuid;

                public String getUuid() {
                    return uuid;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public String getFile_name() {
                    return file_name;
                }

                public void setFile_name(String file_name) {
                    this.file_name = file_name;
                }

                public String getVideo_path() {
                    return video_path;
                }

                public void setVideo_path(String video_path) {
                    this.video_path = video_path;
                }
            }
        }
    }

    /**
     * Returns null when the response had no data object, so check it before calling getData.
     */
    public RegularPostData getRegularPostData() {
        return regularPostData;
    }

    public void setRegularPostData(RegularPostData regularPostData) {
        this.regularPostData = regularPostData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * May return null when the key is absent; see the success field.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
