/*
 * Gson model for the document-request list response. The envelope holds success, message and a
 * data object, and that object holds paging meta plus the list of requests under a second "data"
 * key. Each request carries its state flags, sender and receiver, both of one user type, and the
 * requested note with its attachments. The adapter reads these objects through the getters, and
 * the @SerializedName annotations map each JSON key to its field.
 */
package com.nornetec.messageAndRequest;

import com.google.gson.annotations.SerializedName;
import com.nornetec.QAScreen.QaListGet_Set;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level envelope. The request list sits at data.data in the JSON.
 */
public class DocRequestResponse {


    /**
     * A missing "success" key leaves the Java default of false.
     */
    @SerializedName("success")
    boolean success;
    @SerializedName("message")

    String message;
    /**
     * This outer "data" key maps to DocRequestData, whose own "data" key holds the list.
     */
    @SerializedName("data")
    DocRequestData docRequestData;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DocRequestData getDocRequestData() {
        return docRequestData;
    }

    public void setDocRequestData(DocRequestData docRequestData) {
        this.docRequestData = docRequestData;
    }

    public class DocRequestData {

        /**
         * Paging meta reuses the notification model's meta type, so its fields follow that class.
         */
        @SerializedName("meta")
        MyNotificationGet_Set.NotificationData.NotificationMeta meta;
        /**
         * Stays null when the inner "data" key is absent or null; callers that call size on it
         * need a non-null list.
         */
        @SerializedName("data")
        List<DocRequestList> docRequestLists;

        public MyNotificationGet_Set.NotificationData.NotificationMeta getMeta() {
            return meta;
        }

        public void setMeta(MyNotificationGet_Set.NotificationData.NotificationMeta meta) {
            this.meta = meta;
        }

        public List<DocRequestList> getDocRequestLists() {
            return docRequestLists;
        }

        public void setDocRequestLists(List<DocRequestList> docRequestLists) {
            this.docRequestLists = docRequestLists;
        }

        public class DocRequestList {
            /**
             * Held as an int, not a boolean; the adapter treats only the value 1 as accepted.
             */
            @SerializedName("is_accept")
            int isAccept;
            /**
             * Read through isRequested; the adapter shows only the cancel/reject action when this
             * is set.
             */
            @SerializedName("is_request")
            boolean isRequested;
            /**
             * Read through isHasRequest; the adapter shows both accept and reject when this is
             * set.
             */
            @SerializedName("has_request")
            boolean hasRequest;
            @SerializedName("sender")
            SenderInfo senderInfo;
            /**
             * Read from the JSON key "reciver" and parsed into the same SenderInfo type as the
             * sender.
             */
            @SerializedName("reciver")
            SenderInfo receiverInfo;
            @SerializedName("note_data")
            NoteData noteData;
            /**
             * Uuid of the request itself, distinct from the note's uuid and the users' uuids.
             */
            @SerializedName("uuid")
            String requestUuid;
            /**
             * Kept as the raw server string; the adapter formats it with
             * Utils.dateConverterddMMMyyyyhhmma.
             */
            @SerializedName("created_at")
            String createdTime;

            public String getCreatedTime() {
                return createdTime;
            }

            public void setCreatedTime(String createdTime) {
                this.createdTime = createdTime;
            }

            public int getIsAccept() {
                return isAccept;
            }

            public void setIsAccept(int isAccept) {
                this.isAccept = isAccept;
            }

            public boolean isRequested() {
                return isRequested;
            }

            public void setRequested(boolean requested) {
                isRequested = requested;
            }

            public boolean isHasRequest() {
                return hasRequest;
            }

            public void setHasRequest(boolean hasRequest) {
                this.hasRequest = hasRequest;
            }

            public String getRequestUuid() {
                return requestUuid;
            }

            public void setRequestUuid(String requestUuid) {
                this.requestUuid = requestUuid;
            }

            public SenderInfo getSenderInfo() {
                return senderInfo;
            }

            public void setSenderInfo(SenderInfo senderInfo) {
                this.senderInfo = senderInfo;
            }

            public SenderInfo getReceiverInfo() {
                return receiverInfo;
            }

            public void setReceiverInfo(SenderInfo receiverInfo) {
                this.receiverInfo = receiverInfo;
            }

            public NoteData getNoteData() {
                return noteData;
            }

            public void setNoteData(NoteData noteData) {
                this.noteData = noteData;
            }

            /**
             * Describes either party of a request. The adapter compares uuid with the logged-in
             * user id to tell the sides apart.
             */
            public class SenderInfo {
                @SerializedName("created_at")
                String createdAt;
                /**
                 * Both scores are doubles, so absent keys read 0.0 and the adapter shows them as
                 * "0.0".
                 */
                @SerializedName("rating")
                double rating = 0.0;
                @SerializedName("ranking")
                double ranking = 0.0;
                @SerializedName("uuid")
                String uuid;
                @SerializedName("name")
                String name;
                /**
                 * Two image fields are parsed, but the adapter loads only fullImagePath and falls
                 * back to a placeholder when it is null or empty.
                 */
                @SerializedName("image")
                String image;
                @SerializedName("full_image_path")
                String fullImagePath;
                /**
                 * May be absent, so the adapter checks this object and its name for null before
                 * showing a city.
                 */
                @SerializedName("city_detail")
                CityDetail cityDetail;

                public String getCreatedAt() {
                    return createdAt;
                }

                public void setCreatedAt(String createdAt) {
                    this.createdAt = createdAt;
                }

                public double getRating() {
                    return rating;
                }

                public void setRating(double rating) {
                    this.rating = rating;
                }

                public double getRanking() {
                    return ranking;
                }

                public void setRanking(double ranking) {
                    this.ranking = ranking;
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

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getFullImagePath() {
                    return fullImagePath;
                }

                public void setFullImagePath(String fullImagePath) {
                    this.fullImagePath = fullImagePath;
                }

                public CityDetail getCityDetail() {
                    return cityDetail;
                }

                public void setCityDetail(CityDetail cityDetail) {
                    this.cityDetail = cityDetail;
                }

                /**
                 * Wraps only the city's "name" key.
                 */
                public class CityDetail {

                    @SerializedName("name")
                    String cityName;

                    public String getCityName() {
                        return cityName;
                    }

                    public void setCityName(String cityName) {
                        this.cityName = cityName;
                    }
                }
            }

            /**
             * The note that the request is about; its title, description and subject fill the
             * row's text.
             */
            public class NoteData {
                @SerializedName("uuid")
                String uuid;
                @SerializedName("title")
                String postTitle;
                @SerializedName("description")
                String postDesc;
                /**
                 * Nested object whose "title" key gives the subject name shown in the row.
                 */
                @SerializedName("subject")
                SubjectData subjectData;
                /**
                 * The attachment lists reuse Q&A model types and are exposed both as public fields
                 * and through getters. The adapter shows an icon for each non-empty list.
                 */
                @SerializedName("image_files")
                public ArrayList<QaListGet_Set.QAData.Data.reply_data.image_files> image_filesdata;
                @SerializedName("link_files")
                public ArrayList<QaListGet_Set.QAData.Data.linkFiles> link_files;
                /**
                 * A plain URL string rather than a list. The adapter hides the Drive icon when it
                 * is null or empty.
                 */
                @SerializedName("drive_url")
                public String drive;
                @SerializedName("pdf_files")
                public ArrayList<QaListGet_Set.QAData.Data.reply_data.pdf_files> pdf_filesdata;
                @SerializedName("audio_files")
                public ArrayList<QaListGet_Set.QAData.Data.reply_data.audio_files> audio_filesdata;

                public String getUuid() {
                    return uuid;
                }

                public void setUuid(String uuid) {
                    this.uuid = uuid;
                }

                public String getPostTitle() {
                    return postTitle;
                }

                public void setPostTitle(String postTitle) {
                    this.postTitle = postTitle;
                }

                public String getPostDesc() {
                    return postDesc;
                }

                public void setPostDesc(String postDesc) {
                    this.postDesc = postDesc;
                }

                public SubjectData getSubjectData() {
                    return subjectData;
                }

                public void setSubjectData(SubjectData subjectData) {
                    this.subjectData = subjectData;
                }

                public ArrayList<QaListGet_Set.QAData.Data.reply_data.image_files> getImage_filesdata() {
                    return image_filesdata;
                }

                public void setImage_filesdata(ArrayList<QaListGet_Set.QAData.Data.reply_data.image_files> image_filesdata) {
                    this.image_filesdata = image_filesdata;
                }

                public ArrayList<QaListGet_Set.QAData.Data.linkFiles> getLink_files() {
                    return link_files;
                }

                public void setLink_files(ArrayList<QaListGet_Set.QAData.Data.linkFiles> link_files) {
                    this.link_files = link_files;
                }

                public String getDrive() {
                    return drive;
                }

                public void setDrive(String drive) {
                    this.drive = drive;
                }

                public ArrayList<QaListGet_Set.QAData.Data.reply_data.pdf_files> getPdf_filesdata() {
                    return pdf_filesdata;
                }

                public void setPdf_filesdata(ArrayList<QaListGet_Set.QAData.Data.reply_data.pdf_files> pdf_filesdata) {
                    this.pdf_filesdata = pdf_filesdata;
                }

                public ArrayList<QaListGet_Set.QAData.Data.reply_data.audio_files> getAudio_filesdata() {
                    return audio_filesdata;
                }

                public void setAudio_filesdata(ArrayList<QaListGet_Set.QAData.Data.reply_data.audio_files> audio_filesdata) {
                    this.audio_filesdata = audio_filesdata;
                }

                /**
                 * Holds only the subject's "title".
                 */
                public class SubjectData {
                    @SerializedName("title")
                    String subjectName;

                    public String getSubjectName() {
                        return subjectName;
                    }

                    public void setSubjectName(String subjectName) {
                        this.subjectName = subjectName;
                    }
                }
            }
        }
    }
}
