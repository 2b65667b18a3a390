package com.nornetec.QAScreen;

import com.google.gson.annotations.SerializedName;

/**
 * The plain answer of the calls that only report success and a message.
 */
public class CommonResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
