package com.nornetec.homeScreen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the api/student-purchase-subjects answer (subjects the user may post in; the array
 * sits directly under "data", no meta): {"success", "message", "data": [{"uuid", "title"}]}.
 */
public class PurchaseSubjectListGet_Set {
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<Data> data;

    public Boolean getSuccess() {
        return success;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public class Data {
        /**
         * The subject uuid (sent back as subject_uuid).
         */
        @SerializedName("uuid")
        public String id;

        @SerializedName("title")
        public String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
