package com.nornetec.signInUpScreen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the api/subjects answer ({"success", "message", "data": [{"uuid", "title"}]}) and of
 * the api/get-languages answer ({"success", "message", "data": [{"language"}]}, no "title").
 */
public class SubjectGet_Set {
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<SubjectData> data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<SubjectData> getData() {
        return data;
    }

    public class SubjectData {
        @SerializedName("uuid")
        public String uuid;

        @SerializedName("title")
        public String title;

        @SerializedName("language")
        public String language;

        /**
         * Local tick flag of the picker dialogs (1 = ticked); 0 when the server leaves it out.
         */
        @SerializedName("is_selected")
        public int is_selected;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getLanguage() {
            return language;
        }

        public int getIs_selected() {
            return is_selected;
        }

        public void setIs_selected(int is_selected) {
            this.is_selected = is_selected;
        }
    }
}
