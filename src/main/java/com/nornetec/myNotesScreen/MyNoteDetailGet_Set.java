/*
 * Gson parses the edit-note answer into this tree: the outer object carries the status, Data
 * carries the note's text, subject and file lists, and the nested classes hold one subject or one
 * file each. Callers go through getData and then the per-type lists, reading only the keys
 * declared here; file_name and the subject uuid in the JSON are dropped because no field names
 * them.
 */
package com.nornetec.myNotesScreen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the api/get-note-detail answer (one note, opened for editing):
 * {"success", "message", "data": {"title", "description", "subject": {"uuid", "title"},
 * "image_files"/"audio_files"/"pdf_files": [{"uuid", "file_path", "file_name"}],
 * "link_files": [{"uuid", "file_path", "file_name"}], "drive_url"}}.
 */
public class MyNoteDetailGet_Set {
    /**
     * Boxed Boolean, so a missing "success" key leaves null, and unboxing it in a condition would
     * throw.
     */
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public Boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("subject")
        public subject subjectdata;

        /**
         * Image, audio and PDF lists share the files type; each stays null, not empty, when its
         * key is missing, so loops over it need a null check.
         */
        @SerializedName("image_files")
        public ArrayList<files> image_filesdata;

        @SerializedName("audio_files")
        public ArrayList<files> audio_filesdata;

        @SerializedName("pdf_files")
        public ArrayList<files> pdf_filesdata;

        @SerializedName("link_files")
        public ArrayList<linkFiles> linkFiles;

        /**
         * The drive link is a plain string, kept apart from the link_files list.
         */
        @SerializedName("drive_url")
        public String drive_url;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public subject getSubjectdata() {
            return subjectdata;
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
         * One image, audio or PDF file of the note; uuid is needed to delete it.
         */
        public class files {
            @SerializedName("uuid")
            public String uuid;

            @SerializedName("file_path")
            public String file_path;

            public String getUuid() {
                return uuid;
            }

            public String getFile_path() {
                return file_path;
            }
        }

        /**
         * The YouTube link of the note; its URL comes under "file_path".
         */
        public class linkFiles {
            /**
             * Gson matches on the annotation value, not the Java name, so renaming this field
             * keeps parsing intact while changing the "file_path" string stops the URL from being
             * read.
             */
            @SerializedName("file_path")
            public String video_path;

            public String getVideo_path() {
                return video_path;
            }
        }
    }
}
