/*
 * Gson maps one page of the user's notes into this tree: MyNoteData holds the row list and the
 * paging meta, whose type is borrowed from the notification model. Data is one note row and is
 * reused by another answer, so changing its fields changes both parses. The nested classes hold
 * the subject, the request status and one file or link each. Callers read getMyNoteData, then
 * getData for the rows and getNotificationMeta for total and last_page.
 */
package com.nornetec.myNotesScreen;

import com.google.gson.annotations.SerializedName;
import com.nornetec.notification.MyNotificationGet_Set;

import java.util.ArrayList;

/**
 * Gson model of the api/get-user-notes answer (the user's own notes, paged):
 * {"success", "message", "data": {"data": [note], "meta": {"total", "last_page"}}}. The note row
 * (MyNoteData.Data) is also the payload of api/get-note-deatils (model.NoteDetailResponse):
 * {"uuid", "title", "description", "date", "subject": {"uuid", "title"}, "approve" (0 pending,
 * 1 approved, 2 rejected, 4 pending), "user_uuid" (submitter), "role" (submitter's role,
 * "STUDENT"/"PROFESSOR"), "doc_status": {"is_request": bool, "status": int},
 * "image_files"/"audio_files"/"pdf_files": [{"uuid", "file_path", "file_name"}],
 * "link_files": [{"uuid", "file_path", "file_name"}], "drive_url"}.
 */
public class MyNoteListGet_Set {
    /**
     * Boxed Boolean: an absent key gives null, and getSuccess() used directly in an if would then
     * throw on unboxing.
     */
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public MyNoteData myNoteData;

    public Boolean getSuccess() {
        return success;
    }

    public MyNoteData getMyNoteData() {
        return myNoteData;
    }

    public class MyNoteData {
        @SerializedName("data")
        public ArrayList<Data> data;

        /**
         * Reuses the notification meta class, so editing that class's fields or keys changes how
         * this page count parses too.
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
             * Named id but filled from the JSON "uuid"; Gson goes by the annotation, not the Java
             * name.
             */
            @SerializedName("uuid")
            public String id;

            @SerializedName("title")
            public String title;

            @SerializedName("description")
            public String description;

            /**
             * The date stays the raw server string; no parsing or time zone handling happens here.
             */
            @SerializedName("date")
            public String date;

            @SerializedName("subject")
            public subject subjectdata;

            /**
             * Primitive int, so a missing "approve" key reads as 0, the same as an explicit 0,
             * which the class comment lists as pending.
             */
            @SerializedName("approve")
            public int approve;

            @SerializedName("user_uuid")
            public String submitterUuid;

            @SerializedName("role")
            public String role;

            /**
             * An object, so it is null when doc_status is absent; callers of getDocStatus() have
             * to check before reading status or isRequested.
             */
            @SerializedName("doc_status")
            public DocStatus docStatus;

            @SerializedName("image_files")
            public ArrayList<files> image_filesdata;

            @SerializedName("audio_files")
            public ArrayList<files> audio_filesdata;

            @SerializedName("pdf_files")
            public ArrayList<files> pdf_filesdata;

            @SerializedName("link_files")
            public ArrayList<linkFiles> linkFiles;

            @SerializedName("drive_url")
            public String drive_url;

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

            public subject getSubjectdata() {
                return subjectdata;
            }

            public int getApprove() {
                return approve;
            }

            public String getSubmitterUuid() {
                return submitterUuid;
            }

            public String getRole() {
                return role;
            }

            public DocStatus getDocStatus() {
                return docStatus;
            }

            public ArrayList<files> getImage_filesdata() {
                return image_filesdata;
            }

            public ArrayList<files> getAudio_filesdata() {
                return audio_filesdata;
            }

            public ArrayList<files> getPdf_filesdata() {
                return pdf_filesdata;
            }

            public ArrayList<linkFiles> getLinkFiles() {
                return linkFiles;
            }

            public String getDrive_url() {
                return drive_url;
            }

            public class subject {
                @SerializedName("title")
                public String title;

                public String getTitle() {
                    return title;
                }
            }

            /**
             * Both fields are primitives: an absent status reads 0 and an absent is_request reads
             * false.
             */
            public class DocStatus {
                @SerializedName("status")
                public int status;

                /**
                 * Field and getter share the name isRequested; the field keeps the JSON is_request
                 * value and the getter is its boolean-style accessor.
                 */
                @SerializedName("is_request")
                public boolean isRequested;

                public boolean isRequested() {
                    return isRequested;
                }

                public int getStatus() {
                    return status;
                }
            }

            /**
             * One image, audio or PDF file of the note.
             */
            public class files {
                /**
                 * Only file_path is mapped; uuid and file_name in the JSON are dropped here,
                 * unlike the edit-note model, which also keeps uuid.
                 */
                @SerializedName("file_path")
                public String file_path;

                public String getFile_path() {
                    return file_path;
                }
            }

            /**
             * The YouTube link of the note; its URL comes under "file_path".
             */
            public class linkFiles {
                @SerializedName("file_path")
                public String video_path;

                public String getVideo_path() {
                    return video_path;
                }
            }
        }
    }
}
