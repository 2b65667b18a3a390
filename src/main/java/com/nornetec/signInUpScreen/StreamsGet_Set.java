/*
 * Holds the parsed api/streams answer: Gson fills the success flag, the message and the list of
 * streams, each a uuid and a title, into the annotated public fields; the getters only read them
 * back.
 */
package com.nornetec.signInUpScreen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the api/streams answer: {"success", "message", "data": [{"uuid", "title"}]}.
 */
public class StreamsGet_Set {
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    /**
     * Null, not empty, when the answer has no "data" key.
     */
    @SerializedName("data")
    public ArrayList<StreamData> data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<StreamData> getData() {
        return data;
    }

    public class StreamData {
        @SerializedName("uuid")
        public String uuid;

        @SerializedName("title")
        public String title;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }
    }
}
