/*
 * Holds the parsed api/states answer: Gson fills the success flag, the message and the list of
 * states straight into the annotated public fields, and the getters only read them back.
 */
package com.nornetec.signInUpScreen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the api/states answer: {"success", "message", "data": [{"id", "name"}]}.
 */
public class StateGet_Set {
    @SerializedName("success")
    public Boolean success;

    @SerializedName("message")
    public String message;

    /**
     * Stays null when the answer carries no "data" key, so callers check it before looping.
     */
    @SerializedName("data")
    public ArrayList<Data> data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public class Data {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
